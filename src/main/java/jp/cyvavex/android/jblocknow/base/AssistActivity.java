/*
 * Activity that makes one lock request and then finishes. If admin is already active it locks at
 * once. Otherwise it asks for admin and waits for the status broadcast, finishing early if the
 * request comes back without RESULT_OK.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AssistActivity extends Activity {
	DeviceAdminManager deviceAdmin;

	private AdminStatusReceiver statusReceiver;

	/**
	 * With double swipe on and an assist launch, locking is left to AssistLockCountService, which
	 * locks only on a second start within 2000 ms. Any other launch locks right away with the
	 * stored method.
	 */
	final void lockOrFinish() {
		if (PrefsHelper.isDoubleSwipeEnabled(this) && Intent.ACTION_ASSIST.equals(getIntent().getAction())) {
			startService(new Intent(this, AssistLockCountService.class));
		} else {
			AssistLockController.getInstance().start(AssistLockController.NO_SPECIFIC);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A granted request is not acted on here; the lock follows from AdminStatusReceiver.
		if (!deviceAdmin.isResultOk(requestCode, resultCode)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceAdmin = DeviceAdminManager.getInstance();
		if (deviceAdmin.isAdminActive()) {
			lockOrFinish();
		} else {
			deviceAdmin.requestAdmin(this);
			statusReceiver = new AdminStatusReceiver(this);
			registerReceiver(statusReceiver, deviceAdmin.getStatusFilter());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is non-null only when onCreate registered it.
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
	}
}
