/*
 * Settings screen shared by the app. It inflates the preference XML, wires click and change
 * listeners, and keeps the lock-method summary, admin checkbox and clear-defaults item in step
 * with device state. statusReceiver, an IntentReceiver built with this fragment, is registered for
 * admin-status broadcasts from onCreate to onDestroy, and refreshSummaries runs on every resume. A
 * switch in the menu enables or disables the app's entry components.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.CompoundButton;
import android.widget.Switch;

import jp.cyvavex.android.jblocknow.R;
import jp.cyvavex.android.util.AppSettingsLauncher;
import jp.cyvavex.android.util.ComponentToggle;
import jp.cyvavex.android.util.DefaultActivities;

public class SettingsFragment extends PreferenceFragment
		implements
				Preference.OnPreferenceChangeListener,
				Preference.OnPreferenceClickListener,
				CompoundButton.OnCheckedChangeListener {
	private static final String KEY_VERSION = "pref_key_version";
	private static final String KEY_DEVICE_ADMIN = "pref_key_device_admin";
	private static final String KEY_LOCK_METHOD = "pref_key_lock_method";
	private static final String KEY_APPS = "pref_key_apps";
	private static final String KEY_CLEAR_DEFAULTS = "pref_key_clear_defaults";
	
	 /**
	  * The host activity, cached in onCreate and also used by subclasses.
	  */
	 protected Activity activity;

	 DeviceAdminManager deviceAdmin;
	 /**
	  * Set from the policy manager in onCreate. It decides whether an admin click removes or
	  * requests admin, and what the checkbox shows.
	  */
	 boolean adminActive;

	 private ListPreference lockMethodPref;
	 private CheckBoxPreference deviceAdminPref;
	 private PreferenceScreen clearDefaultsPref;

	 /**
	  * From Android 6.0, the clear-defaults item opens the system assist settings instead of
	  * resetting a preferred activity.
	  */
	 private boolean isMarshmallowOrLater() {
		 return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	 }

	 private final BroadcastReceiver statusReceiver = new IntentReceiver(this);

	 final void refreshSummaries() {
		 // Shows the label of the stored value rather than the raw value.
		 lockMethodPref.setSummary(lockMethodPref.getEntry());
		 deviceAdminPref.setChecked(adminActive);
		 if (!isMarshmallowOrLater()) {
			 updateClearDefaultsPref();
		 }
	 }

	 private void updateClearDefaultsPref() {
		 // With no default handler the item is disabled. Otherwise it is enabled, with a summary
		 // saying whether the default is this app or another one.
		 boolean enabled = false;
		 int msgId = R.string.pref_summary_clear_defaults_disable;
		 String pkg = DefaultActivities.findDefaultPackage(activity,
				 Intent.ACTION_ASSIST);
		 if (pkg != null) {
			 enabled = true;	
			 msgId = DefaultActivities.isOwnPackage(activity, pkg) ?
					 R.string.pref_summary_clear_defaults_enable_this
					 : R.string.pref_summary_clear_defaults_enable_other;
		 }
		 clearDefaultsPref.setEnabled(enabled);
		 clearDefaultsPref.setSummary(msgId);
	 }

	 @Override
	 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // Both components follow the one switch.
		 ComponentToggle.setEnabled(activity, ComponentClasses.getStarterActivity(), isChecked);
		 ComponentToggle.setEnabled(activity, CreateShortcutActivity.class, isChecked);
	 }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 activity = getActivity();
		 deviceAdmin = DeviceAdminManager.getInstance();
		 setHasOptionsMenu(true);
		 addPreferencesFromResource(R.xml.settings);

		 clearDefaultsPref = (PreferenceScreen) findPreference(KEY_CLEAR_DEFAULTS);
		 clearDefaultsPref.setOnPreferenceClickListener(this);		 
		 
		 // On these versions the title and summary are replaced once here, and refreshSummaries
		 // leaves them alone.
		 if (isMarshmallowOrLater()) {
			 SpannableString ss = new SpannableString(getString(R.string.pref_title_select_defaults));
			 ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5722")), 0, ss.length(), 0);
			 clearDefaultsPref.setTitle(ss);
			 clearDefaultsPref.setSummary(R.string.pref_summary_select_defaults);
		 }

		 PreferenceScreen versionPref = (PreferenceScreen) findPreference(KEY_VERSION);
		 versionPref.setSummary("1.1.2");
		 PreferenceScreen appsPref = (PreferenceScreen) findPreference(KEY_APPS);
		 appsPref.setOnPreferenceClickListener(this);

		 lockMethodPref = (ListPreference) findPreference(KEY_LOCK_METHOD);
		 lockMethodPref.setOnPreferenceChangeListener(this);
		 deviceAdminPref = (CheckBoxPreference) findPreference(KEY_DEVICE_ADMIN);
		 deviceAdminPref.setOnPreferenceClickListener(this);

		 // Paired with the unregister call in onDestroy.
		 activity.registerReceiver(statusReceiver, deviceAdmin.getStatusFilter());

		 adminActive = deviceAdmin.isAdminActive();
		 // Admin is requested only on first creation, so recreating the screen does not prompt
		 // again.
		 if (savedInstanceState == null) {
			 if (!adminActive) {
				 deviceAdmin.requestAdmin(activity);
			 }
		 }
	 }

	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.menu.settings, menu);
		 // The menu item's action view is a Switch, and its starting state follows the starter
		 // activity's component state.
		 Switch enableSwitch = (Switch) menu.findItem(R.id.enable).getActionView();
		 enableSwitch.setChecked(ComponentToggle.isEnabled(activity, ComponentClasses.getStarterActivity()));
		 enableSwitch.setOnCheckedChangeListener(this);
		 super.onCreateOptionsMenu(menu, inflater);
	 }

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 activity.unregisterReceiver(statusReceiver);
	 }

	 @Override
	 public boolean onPreferenceChange(Preference pref, Object newValue) {
		 if (KEY_LOCK_METHOD.equals(pref.getKey())) {
			 String value = (String) newValue;
			 // Values are 1-based, so "2" shows entries[1]. The controller is updated at once so
			 // that the next lock uses the new method.
			 lockMethodPref.setSummary(lockMethodPref.getEntries()[Integer.parseInt(value) - 1]);
			 AssistLockController.getInstance().setLockMethod(value);
			 // Returning true lets the preference save the new value.
			 return true;
		 }
		 // Returning false refuses the change for any other key.
		 return false;
	 }

	 @Override
	 public boolean onPreferenceClick(Preference pref) {
		 switch (pref.getKey()) {
		 case KEY_DEVICE_ADMIN:
			 // Removes admin when it is active and requests it otherwise.
			 if (adminActive) {
				 deviceAdmin.removeAdmin();
			 } else {
				 deviceAdmin.requestAdmin(activity);
			 }
			 return true;
		 case KEY_CLEAR_DEFAULTS:
			 if (isMarshmallowOrLater()) {
				 DefaultActivities.openAssistSettings(activity);
			 } else {
				 // Below Android 6.0, the summary is recomputed after the reset because the
				 // default handler may have changed.
				 DefaultActivities.resetDefault(activity,
						 Intent.ACTION_ASSIST,
						 getString(R.string.pref_toast_clear_defaults));
				 refreshSummaries();
			 }
			 return false;
		 case KEY_APPS:
			 AppSettingsLauncher.launch(activity);
			 return false;
		 }
		 return false;
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 // Resuming after the system settings or admin screen picks up any changes made there.
		 refreshSummaries();
	 }
}
