/*
 * Finds and resets the app that is the preferred handler for an action, and opens the system
 * assist settings. findDefaultPackage feeds both resetDefault and the settings screen's summary.
 */
package jp.cyvavex.android.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DefaultActivities {
	public static void resetDefault(Context context, String action, String msg) {
		String pkg = findDefaultPackage(context, action);
		if (pkg != null) {
			// Only this app's own preferences are cleared directly. For another app, the user is
			// sent to that app's details screen along with a toast.
			if (isOwnPackage(context, pkg)) {
				context.getPackageManager().clearPackagePreferredActivities(pkg);
			} else {
				try {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", pkg, null));
					context.startActivity(intent);
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				} catch (ActivityNotFoundException e) {
				}
			}			
		}
	}
	
	public static boolean openAssistSettings(Context context) {
		try {
			Intent intent = new Intent();
			// Uses an explicit component and returns false when that activity does not exist.
			intent.setClassName("com.android.settings", "com.android.settings.Settings$ManageAssistActivity");
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
		}
		return false;
	}
	
	public static boolean isOwnPackage(Context context, String pkg) {
		return context.getPackageName().equals(pkg);
	}

	public static String findDefaultPackage(Context context, String action) {
		List<ComponentName> activities = new ArrayList<ComponentName>();
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		// getPreferredActivities fills both lists in parallel, so filters.get(i) belongs to
		// activities.get(i).
		context.getPackageManager().getPreferredActivities(filters, activities, null);
		for (int i = 0, N = activities.size(); i < N; ++i) {
			ComponentName component = activities.get(i);
			IntentFilter filter = filters.get(i);
			for (int j = 0, M = filter.countActions(); j < M; ++j) {
				if (filter.getAction(j).equals(action)) {
					// A match needs both the action and CATEGORY_DEFAULT. The first matching
					// package is returned, or null when there is none.
					for (int k = 0, L = filter.countCategories(); k < L; ++k) {
						if (filter.getCategory(k).equals(Intent.CATEGORY_DEFAULT)) {
							return component.getPackageName();
						}
					}
				}
			}
		}
		return null;
	}
}
