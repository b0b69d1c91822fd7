/*
 * Launches the app the way a device would and prints what the first screen shows: the application
 * class, the title, each preference's title and summary, the action bar view, an update dialog
 * message if one is present, and the actions of the queued activity starts.
 */
package jp.cyvavex.android.jblocknow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a device would: the host creates MainApplication from the
 * manifest, and the launcher intent opens MainActivity. Prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the launcher intent's component, so it follows whatever
		// the manifest declares.
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Screen: " + activity.getTitle() + " (" + cls.getName() + ")");
		// Assumes the launched activity holds a PreferenceFragment in android.R.id.content; the
		// cast fails otherwise.
		PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content)).getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			System.out.println("  " + screen.getPreference(i).getTitle() + " | " + screen.getPreference(i).getSummary());
		}
		// getItem(0) assumes the options menu has at least one item.
		System.out.println("Action bar: " + shadowOf(activity).getOptionsMenu().getItem(0).getActionView());
		// Tag "1" is the update dialog fragment, which is printed only when it is shown.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("1");
		if (dialog != null) {
			System.out.println("Dialog: " + ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText());
		}
		Intent next;
		// Drains every queued activity start, such as an admin request made during launch.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("Started: " + next.getAction());
		}
	}
}
