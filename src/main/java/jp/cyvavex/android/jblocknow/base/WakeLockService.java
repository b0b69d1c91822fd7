/*
 * Base for the lock services. It holds a partial wake lock from onCreate to onDestroy, so the CPU
 * stays up while timed messages are pending. Messages from one static handler go to onMessage of
 * the most recently created service.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

public abstract class WakeLockService extends Service {
	protected static final WeakHandler handler = new WeakHandler();

	private PowerManager.WakeLock wakeLock;
	private DeviceAdminManager deviceAdmin;
	
	private void acquireWakeLock() {
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jp.cyvavex.android.jblocknow");
		wakeLock.acquire();
	}
	
	private void releaseWakeLock() {
		wakeLock.release();
		wakeLock = null;
	}
	
	protected void lockScreen() {
		deviceAdmin.lockNow();
	}
	
	protected abstract void onMessage(Message msg);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		acquireWakeLock();
		super.onCreate();
		deviceAdmin = DeviceAdminManager.getInstance();
		// The shared handler now targets this instance.
		handler.setTarget(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	@Override
   public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not restarted if killed, and subclasses return this value through super.
		return Service.START_NOT_STICKY;
   }
}
