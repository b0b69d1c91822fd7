/*
 * Relays the system's device-admin enabled and disabled callbacks as an app broadcast through
 * DeviceAdminManager, carrying true or false, so open screens can react.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminReceiver extends DeviceAdminReceiver {
	@Override
	public void onDisabled(Context context, Intent intent) {
		DeviceAdminManager.getInstance().notifyAdminStatus(false);
	}
	
	@Override
	public void onEnabled(Context context, Intent intent) {
		DeviceAdminManager.getInstance().notifyAdminStatus(true);
	}
}
