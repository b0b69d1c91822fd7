package jp.cyvavex.android.jblocknow.base;

import android.content.Intent;
import android.os.Message;

public class AssistLockCountService extends WakeLockService {
	private int startCount;

	@Override
	protected void onMessage(Message msg) {
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start within the delay counts as a double swipe and locks
		if (startCount >= 1) {
			handler.removeMessages(0);
			AssistLockController.getInstance().start(AssistLockController.NO_SPECIFIC);
			stopSelf();
		} else {
			// Message 0 stops the service after 2000 ms unless a second start removes it first.
			handler.sendEmptyMessageDelayed(0, 2000);
			startCount++;
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
