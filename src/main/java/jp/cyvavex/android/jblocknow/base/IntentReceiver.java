/*
 * Broadcast receiver tied to one SettingsFragment: each received intent sets the fragment's
 * adminActive flag from the intent, then asks the fragment to refresh its summaries.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 受け取ったintentから状態を取り出し、表示を更新するintent受取クラス
 *
 */
class IntentReceiver extends BroadcastReceiver {
	final SettingsFragment owner;
	
	IntentReceiver(SettingsFragment owner){
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		owner.adminActive = owner.deviceAdmin.isAdminActiveInUpdate(intent);
		// Runs only after the flag is stored, so the refresh happens after the new state is set.
		owner.refreshSummaries();
	}
}
