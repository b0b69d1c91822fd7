/*
 * Process-wide singleton that turns a lock-method code into an action: a direct device-admin lock,
 * or the start of one of two lock services. init must run first, as MainApplication does, because
 * start uses the stored context and admin manager.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.Context;
import android.content.Intent;

public class AssistLockController {
	private static final AssistLockController instance = new AssistLockController();

	public static AssistLockController getInstance() {
		return instance;
	}

	public static final int NO_SPECIFIC = 0;
	public static final int LOCK_NOW = 1;
	public static final int USE_SERVICE_A = 2;
	public static final int USE_SERVICE_B = 3;

	private int lockMethod;

	private Context context;
	private DeviceAdminManager deviceAdmin;

	public void start(int method) {
		if (method == NO_SPECIFIC) {
			// NO_SPECIFIC falls back to the method parsed from preferences; for example, a stored
			// "3" gives USE_SERVICE_B.
			method = lockMethod;
		}
		if (method == LOCK_NOW) {
			deviceAdmin.lockNow();
		} else {
			Class target = null;
			if (method == USE_SERVICE_A) {
				target = AssistLockServiceA.class;
			} else if (method == USE_SERVICE_B) {
				target = AssistLockServiceB.class;
			}
			context.startService(new Intent(context, target));
		}
	}

	public void init(Context context) {
		this.context = context;
		deviceAdmin = DeviceAdminManager.getInstance();
		setLockMethod(PrefsHelper.getLockMethod(context));
	}

	public void setLockMethod(String method) {
		// A non-numeric string throws NumberFormatException.
		lockMethod = Integer.parseInt(method);
	}
}
