/*
 * Process-wide singleton that wraps DevicePolicyManager for this app's admin component. init must
 * run before any other method, because each one uses the stored context, component or policy
 * manager. Status changes travel as an app broadcast: notifyAdminStatus sends it, getStatusFilter
 * matches it, and isAdminActiveInUpdate reads its boolean.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DeviceAdminManager {
	private static final DeviceAdminManager instance = new DeviceAdminManager();
	
	private static final String ACTION_UPDATE_ADMIN_STATUS = "jp.cyvavex.android.jblocknow.intent.action.UPDATE_ADMIN_STATUS";
	private static final String EXTRA_UPDATE_ADMIN_STATUS = "jp.cyvavex.android.jblocknow.intent.extra.UPDATE_ADMIN_STATUS";
	
	private Context context;
	private ComponentName adminComponent;
	private DevicePolicyManager policyManager;

	public static DeviceAdminManager getInstance() {
		return instance;
	}

	public void requestAdmin(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
		// The request code is 0; isResultOk ignores it and checks only the result code.
		activity.startActivityForResult(intent, 0);
	}

	public void init(Context context) {
		this.context = context;
		adminComponent = new ComponentName(context, ComponentClasses.getAdminReceiver());
		policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	public void notifyAdminStatus(boolean active) {
		Intent intent = new Intent(ACTION_UPDATE_ADMIN_STATUS);
		intent.putExtra(EXTRA_UPDATE_ADMIN_STATUS, active);
		// Sent through the context stored in init, which MainApplication supplies.
		context.sendBroadcast(intent);
	}

	public boolean isResultOk(int requestCode, int resultCode) {
		return resultCode == Activity.RESULT_OK;
	}

	public boolean isAdminActiveInUpdate(Intent intent) {
		// A missing extra reads as false, so it never counts as activation.
		return intent.getBooleanExtra(EXTRA_UPDATE_ADMIN_STATUS, false);
	}

	public boolean isAdminActive() {
		return policyManager.isAdminActive(adminComponent);
	}

	public void lockNow() {
		// Exceptions, such as the SecurityException thrown when admin is not active, are caught
		// and ignored.
		try {
			policyManager.lockNow();
		} catch (Exception e) {
		}
	}
	
	public void removeAdmin() {
		try {
			// Exceptions from removing the admin are likewise caught and ignored.
			policyManager.removeActiveAdmin(adminComponent);
		} catch (Exception e) {
		}
	}

	public IntentFilter getStatusFilter() {
		return new IntentFilter(ACTION_UPDATE_ADMIN_STATUS);
	}
}
