/*
 * Locks the screen 100 ms after the start, then stops 100 ms after a screen-off broadcast arrives,
 * keeping its wake lock until then.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

public class AssistLockServiceB extends WakeLockService {
	/**
	 * The receiver is static, so it reaches the service only through the shared handler.
	 */
	private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// Clearing pending 0 messages first collapses repeated screen-off events into one
				// stop, 100 ms after the last.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	@Override
	protected void onMessage(Message msg) {
		// Message 1 is the initial lock; message 0 ends the service.
		if (msg.what == 1) {
			lockScreen();
		} else {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onStartCommand.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter f = new IntentFilter(Intent.ACTION_SCREEN_ON);
		f.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, f);
		handler.sendEmptyMessageDelayed(1, 100);
		return super.onStartCommand(intent, flags, startId);
	}
}
