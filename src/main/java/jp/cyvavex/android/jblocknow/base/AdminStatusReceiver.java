/*
 * Listens for the admin-status broadcast on behalf of an AssistActivity waiting for admin
 * approval. It locks or finishes that activity only when the broadcast reports admin as active;
 * false is ignored.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdminStatusReceiver extends BroadcastReceiver {
	final AssistActivity activity;

	AdminStatusReceiver(AssistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		if (activity.deviceAdmin.isAdminActiveInUpdate(intent)) {
			activity.lockOrFinish();
		}
	}
}
