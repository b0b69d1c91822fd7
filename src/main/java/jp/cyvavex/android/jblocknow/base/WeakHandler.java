/*
 * Handler that forwards messages to a WakeLockService through a weak reference. It drops them
 * before any target is set, or once the target has been collected.
 */
package jp.cyvavex.android.jblocknow.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {
	private WeakReference<WakeLockService> target;

	protected WeakHandler() {}

	public void setTarget(WakeLockService target) {
		this.target = new WeakReference<>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		if (target == null) return;
		WakeLockService obj = target.get();
		if (obj != null) {
			obj.onMessage(msg);
		}
	}
}
