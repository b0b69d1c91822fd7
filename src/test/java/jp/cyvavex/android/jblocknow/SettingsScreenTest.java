/*
 * Robolectric tests of the settings screen reached through the package's launcher intent. Each
 * test launches MainActivity and works the PreferenceFragment in android.R.id.content by
 * preference key. It then checks stored preferences, started activities, dialogs or component
 * enabled states. Application preferences persist across launches within a test, so a later launch
 * sees what an earlier one stored. Clicks and broadcasts are followed by draining the main looper
 * so their effects are in place before the asserts. Tests clear the queue of started activities
 * after launch when the next started activity must come from a click.
 */
package jp.cyvavex.android.jblocknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.cyvavex.android.jblocknow.base.AssistLockController;
import jp.cyvavex.android.jblocknow.base.AssistLockServiceB;
import jp.cyvavex.android.jblocknow.base.CreateShortcutActivity;
import jp.cyvavex.android.jblocknow.base.MainApplication;
import jp.cyvavex.android.jblocknow.base.PrefsHelper;
import jp.cyvavex.android.util.DefaultActivities;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName admin = new ComponentName(app, DevAdminReceiver.class);

	/**
	 * Builds MainActivity through setup() with the launcher intent; each call makes a new activity
	 * that shares the same application state.
	 */
	private MainActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * The settings fragment is whatever fills android.R.id.content; the cast fails if that is not
	 * a PreferenceFragment.
	 */
	private static PreferenceFragment settings(MainActivity activity) {
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Clicks the preference inside its screen, then drains the main looper so posted work such as
	 * dialogs or stored values is done before asserting. Returns the preference for later checks.
	 */
	private static Preference click(MainActivity activity, String key) {
		PreferenceFragment f = settings(activity);
		Preference pref = f.findPreference(key);
		pref.performClick(f.getPreferenceScreen());
		shadowOf(activity.getMainLooper()).idle();
		return pref;
	}

	/**
	 * The update dialog lives in the DialogFragment tagged "1"; returns null when that fragment is
	 * not present.
	 */
	private static AlertDialog updateDialog(MainActivity activity) {
		DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("1");
		return f == null ? null : (AlertDialog) f.getDialog();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Sends a broadcast addressed to DevAdminReceiver and drains the looper so the receiver and
	 * the screen's listeners run.
	 */
	private void adminBroadcast(String action) {
		app.sendBroadcast(new Intent(action).setComponent(admin));
		shadowOf(app.getMainLooper()).idle();
	}

	@Test
	public void launcherShowsSettingsAndAsksForAdmin() {
		assertTrue(app instanceof MainApplication);
		MainActivity activity = launch();
		assertEquals("1.1.2", settings(activity).findPreference("pref_key_version").getSummary());
		assertEquals("Lock now", settings(activity).findPreference("pref_key_lock_method").getSummary());
		// Launching without an active admin starts an admin request that names DevAdminReceiver.
		Intent request = nextStarted();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
	}

	@Test
	public void updateDialogShowsUntilNegativeButton() {
		MainActivity activity = launch();
		updateDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		// Cancelling the dialog does not suppress it: the next launch shows it again with the same
		// message.
		activity = launch();
		updateDialog(activity).cancel();
		activity = launch();
		assertEquals(app.getString(R.string.msg_dialog_message),
				shadowOf(updateDialog(activity)).getMessage());
		// Only the negative button stops the dialog on later launches, and clicking
		// pref_key_locknowx brings it back.
		updateDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();

		activity = launch();
		assertNull(updateDialog(activity));
		click(activity, "pref_key_locknowx");
		assertNotNull(updateDialog(activity));
	}

	@Test
	public void lockMethodChoiceIsShownStoredAndUsed() {
		MainActivity activity = launch();
		click(activity, "pref_key_lock_method");
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// List position 2 is stored as "3", and the summary shows the entry at index 2.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(app.getResources().getStringArray(R.array.lock_method_entries)[2],
				settings(activity).findPreference("pref_key_lock_method").getSummary());
		assertEquals("3", PrefsHelper.getLockMethod(app));
		// The controller then starts service B, taken from the stored value.
		AssistLockController.getInstance().start(AssistLockController.NO_SPECIFIC);
		assertEquals(AssistLockServiceB.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void doubleSwipeCheckboxIsStored() {
		MainActivity activity = launch();
		assertFalse(PrefsHelper.isDoubleSwipeEnabled(app));
		click(activity, "pref_key_double_swipe");
		assertTrue(PrefsHelper.isDoubleSwipeEnabled(app));
	}

	@Test
	public void adminCheckboxRequestsRemovesAndFollowsBroadcast() {
		MainActivity activity = launch();
		// Drops the admin request made at launch so the next started activity is the one caused by
		// the click.
		shadowOf(app).clearNextStartedActivities();
		CheckBoxPreference box = (CheckBoxPreference) click(activity, "pref_key_device_admin");
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextStarted().getAction());

		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		// The checkbox follows the enabled broadcast, not the click; the admin is marked active on
		// the shadow first.
		shadowOf(dpm).setActiveAdmin(admin);
		adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
		assertTrue(box.isChecked());

		// A second click with the admin active removes it at once, while the box stays checked
		// until the disabled broadcast arrives.
		click(activity, "pref_key_device_admin");
		assertFalse(dpm.isAdminActive(admin));
		adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);
		assertFalse(box.isChecked());
	}

	@Test
	public void defaultsEntryOpensAssistSettings() {
		MainActivity activity = launch();
		shadowOf(app).clearNextStartedActivities();
		Preference pref = click(activity, "pref_key_clear_defaults");
		assertEquals(app.getString(R.string.pref_title_select_defaults), pref.getTitle().toString());
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageAssistActivity"),
				nextStarted().getComponent());
	}

	@Test
	public void defaultActivitiesFindsAndClearsAssistDefault() {
		MainActivity activity = launch();
		shadowOf(app).clearNextStartedActivities();
		PackageManager pm = app.getPackageManager();
		IntentFilter filter = new IntentFilter(Intent.ACTION_ASSIST);
		assertNull(DefaultActivities.findDefaultPackage(app, Intent.ACTION_ASSIST));

		// A preferred activity whose filter lacks CATEGORY_DEFAULT is not reported as the default.
		pm.addPreferredActivity(filter, 0, null, new ComponentName("other.pkg", "other.pkg.Assist"));
		assertNull(DefaultActivities.findDefaultPackage(app, Intent.ACTION_ASSIST));
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addPreferredActivity(filter, 0, null, new ComponentName("other.pkg", "other.pkg.Assist"));
		// For another package's default, resetDefault opens that package's details screen and
		// shows the hint as a toast.
		DefaultActivities.resetDefault(activity, Intent.ACTION_ASSIST, "hint");
		assertEquals(Uri.fromParts("package", "other.pkg", null), nextStarted().getData());
		assertEquals("hint", ShadowToast.getTextOfLatestToast());
		pm.clearPackagePreferredActivities("other.pkg");

		// For this app's own default, resetDefault clears it directly and starts no activity.
		pm.addPreferredActivity(filter, 0, null, new ComponentName(app, AssistStarterActivity.class));
		assertEquals(app.getPackageName(), DefaultActivities.findDefaultPackage(app, Intent.ACTION_ASSIST));
		DefaultActivities.resetDefault(activity, Intent.ACTION_ASSIST, "hint");
		assertNull(DefaultActivities.findDefaultPackage(app, Intent.ACTION_ASSIST));
		assertNull(nextStarted());
	}

	@Test
	public void appsEntryOpensAppDetails() {
		MainActivity activity = launch();
		shadowOf(app).clearNextStartedActivities();
		click(activity, "pref_key_apps");
		Intent details = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.getData());
	}

	@Test
	public void enableSwitchTogglesStarterAndShortcut() {
		PackageManager pm = app.getPackageManager();
		ComponentName starter = new ComponentName(app, AssistStarterActivity.class);
		ComponentName shortcut = new ComponentName(app, CreateShortcutActivity.class);
		// The enable switch is the action view of R.id.enable; it reflects the stored component
		// state on each new launch, and toggling it sets both components.
		Switch toggle = (Switch) shadowOf(launch()).getOptionsMenu().findItem(R.id.enable).getActionView();
		assertTrue(toggle.isChecked());
		toggle.setChecked(false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(starter));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(shortcut));

		toggle = (Switch) shadowOf(launch()).getOptionsMenu().findItem(R.id.enable).getActionView();
		assertFalse(toggle.isChecked());
		toggle.setChecked(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(starter));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(shortcut));
	}
}
