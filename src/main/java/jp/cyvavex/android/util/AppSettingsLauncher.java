/*
 * Starts the system app-details settings screen for the calling context's own package, addressed
 * by a "package" URI.
 */
package jp.cyvavex.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsLauncher {
	/**
	 * Opens this app's details screen in the system settings.
	 */
	public static void launch(Context context) {
		// If no activity handles the action, the exception is caught and the call returns without
		// showing anything.
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
