/*
 * Robolectric tests that drive the locking flows from the outside: the assist starter activity,
 * the services started for a stored lock method, the double-swipe counter service, the shortcut
 * activity and the device admin receiver. Shared helpers set up shadow state, namely the active
 * admin, the keyguard flag and main looper time. The tests then assert on
 * keyguard.isKeyguardLocked(), on activities finishing and on services stopping themselves.
 * Service tests depend on order: a start request must already be queued before runStartedService
 * takes it, and unlock() must clear the flag before a later lock can be seen.
 */
package jp.cyvavex.android.jblocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import jp.cyvavex.android.jblocknow.base.AssistLockCountService;
import jp.cyvavex.android.jblocknow.base.AssistLockController;
import jp.cyvavex.android.jblocknow.base.AssistLockServiceA;
import jp.cyvavex.android.jblocknow.base.AssistLockServiceB;
import jp.cyvavex.android.jblocknow.base.CreateShortcutActivity;
import jp.cyvavex.android.jblocknow.base.DeviceAdminManager;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The component of DevAdminReceiver, used both to mark the admin active and to address admin
	 * broadcasts to that receiver.
	 */
	private final ComponentName admin = new ComponentName(app, DevAdminReceiver.class);
	private final KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);

	/**
	 * With this admin active, an assist locks at once; without it, the starter first asks for
	 * admin rights.
	 */
	private void setAdminActive() {
		shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
	}

	/**
	 * Moves the main looper clock forward by millis and runs the tasks that fall due; idle(0) runs
	 * only work already queued, such as delivered broadcasts.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Resets the shadow keyguard flag, so a later true from isKeyguardLocked() can only come from
	 * a new lock.
	 */
	private void unlock() {
		shadowOf(keyguard).setKeyguardLocked(false);
	}

	/** Starts the lock through the stored method, as after an app restart. */
	private void lockWithStoredMethod(String method) {
		// commit() is used rather than apply() so the write is finished before app.onCreate()
		// runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_lock_method", method).commit();
		app.onCreate();
		// With NO_SPECIFIC, the service that starts follows the stored value: "2" gives service A
		// and "3" gives service B in the tests below.
		AssistLockController.getInstance().start(AssistLockController.NO_SPECIFIC);
	}

	/**
	 * Takes the oldest queued start request, asserts that it targets cls, then creates the service
	 * and delivers the request as start id 1. If nothing was queued, intent is null and the call
	 * throws.
	 */
	private <T extends Service> ServiceController<T> runStartedService(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
	}

	/**
	 * Runs AssistStarterActivity through setup() with the given action; assist(null) builds an
	 * Intent that has no action.
	 */
	private Activity assist(String action) {
		return Robolectric.buildActivity(AssistStarterActivity.class, new Intent(action)).setup().get();
	}

	@Test
	public void assistLocksAtOnceWhenAdminActive() {
		setAdminActive();
		Activity activity = assist(Intent.ACTION_ASSIST);
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void assistAsksForAdminAndLocksOnEnableOrFinishesOnDecline() {
		Activity activity = assist(Intent.ACTION_ASSIST);
		// The first started activity is the admin request; declining it finishes the starter
		// without locking.
		shadowOf(activity).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertFalse(keyguard.isKeyguardLocked());

		activity = assist(Intent.ACTION_ASSIST);
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertFalse(activity.isFinishing());
		setAdminActive();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertFalse(keyguard.isKeyguardLocked());
		// Locking waits for the enabled broadcast, not for RESULT_OK, and idle(0) is needed to
		// deliver that broadcast.
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		idle(0);
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceALocksFourTimesThenStops() {
		setAdminActive();
		lockWithStoredMethod("2");
		ServiceController<AssistLockServiceA> service = runStartedService(AssistLockServiceA.class);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// Three rounds: after each unlock, 500 ms lets the service lock again. The fourth lock is
		// the last one, and by then the service has stopped itself.
		for (int i = 0; i < 3; i++) {
			assertTrue(keyguard.isKeyguardLocked());
			assertFalse(shadowOf(service.get()).isStoppedBySelf());
			unlock();
			idle(500);
		}
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		unlock();
		idle(500);
		assertFalse(keyguard.isKeyguardLocked());
		// The wake lock is still held after the self-stop and is released only when the service is
		// destroyed.
		assertTrue(wakeLock.isHeld());
		service.destroy();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void serviceBLocksThenStopsAfterScreenOff() {
		setAdminActive();
		lockWithStoredMethod("3");
		ServiceController<AssistLockServiceB> service = runStartedService(AssistLockServiceB.class);
		// Service B does not lock at start; the lock comes within 100 ms, and the service keeps
		// running until the screen-off broadcast.
		assertFalse(keyguard.isKeyguardLocked());
		idle(100);
		assertTrue(keyguard.isKeyguardLocked());
		idle(1000);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(100);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void doubleSwipeLocksOnlyOnSecondAssistWithinTwoSeconds() {
		setAdminActive();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_double_swipe", true).commit();
		assist(Intent.ACTION_ASSIST);
		ServiceController<AssistLockCountService> service = runStartedService(AssistLockCountService.class);
		// The first assist only starts the counter service. Having it still running after 1900 ms
		// shows that the second assist falls inside its window.
		assertFalse(keyguard.isKeyguardLocked());
		idle(1900);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assist(Intent.ACTION_ASSIST);
		// The second start request goes to the same service instance as start id 2, and that
		// request locks and stops the service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		unlock();
		assist(Intent.ACTION_ASSIST);
		service = runStartedService(AssistLockCountService.class);
		// After 2000 ms with no second assist, the counter service stops itself without locking.
		idle(2000);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(keyguard.isKeyguardLocked());

		// An intent with no action locks directly, even with double swipe on, and starts no
		// counter service.
		assist(null);
		assertTrue(keyguard.isKeyguardLocked());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void createShortcutReturnsStarterShortcut() {
		// The result must carry the starter component, the shortcut name and the icon resource,
		// and the activity must finish at once.
		Activity activity = Robolectric.buildActivity(CreateShortcutActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new ComponentName(app, AssistStarterActivity.class), target.getComponent());
		assertEquals(app.getString(R.string.shortcut_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.ic_homescreen_normal), icon.resourceName);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adminReceiverIsDeclaredAndBroadcastsStatus() throws Exception {
		ResolveInfo info = new ResolveInfo();
		// The ResolveInfo is filled by hand because DeviceAdminInfo reads the receiver's policy
		// metadata from it, which needs GET_META_DATA.
		info.activityInfo = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
		assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, info.activityInfo.permission);
		assertTrue(new DeviceAdminInfo(app, info).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

		List<Boolean> statuses = new ArrayList<>();
		DeviceAdminManager manager = DeviceAdminManager.getInstance();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getBooleanExtra("jp.cyvavex.android.jblocknow.intent.extra.UPDATE_ADMIN_STATUS", false));
			}
		}, manager.getStatusFilter());
		// Each admin broadcast yields one status broadcast, true for enabled and false for
		// disabled; idle(0) delivers them in order.
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
		app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
		idle(0);
		assertEquals(List.of(true, false), statuses);
	}
}
