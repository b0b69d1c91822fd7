/*
 * Locks the screen four times, 500 ms apart, and then stops.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.Intent;
import android.os.Message;

public class AssistLockServiceA extends WakeLockService {
	private int tickCount;

	private void lockAndRepeat() {
		lockScreen();
		tickCount++;
		// Trace: the start makes tickCount 1, three delayed messages take it to 2, 3 and 4, and
		// the fourth call stops the service about 1500 ms after the start.
		if (tickCount < 4) {
			handler.sendEmptyMessageDelayed(1, 500);
		} else {
			stopSelf();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		lockAndRepeat();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lockAndRepeat();
		return super.onStartCommand(intent, flags, startId);
	}
}
