package jp.cyvavex.android.jblocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.cyvavex.android.jblocknow.base.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	private static PreferenceFragment settings(MainActivity activity) {
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void launcherShowsSettingsAndAsksForAdmin() {
		assertTrue(app instanceof MainApplication);
		MainActivity activity = launch().get();
		assertEquals("1.1.2", settings(activity).findPreference("pref_key_version").getSummary());
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(new ComponentName(app, DevAdminReceiver.class),
				request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
	}
}
