/*
 * Initializes both singletons at process start, before any activity, service or receiver uses
 * them.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Application;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AssistLockController.getInstance().init(this);
		DeviceAdminManager.getInstance().init(this);
	}
}
