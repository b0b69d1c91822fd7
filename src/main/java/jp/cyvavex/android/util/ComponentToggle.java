/*
 * Enables or disables one of this app's manifest components through PackageManager.
 */
package jp.cyvavex.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentToggle {
	public static void setEnabled(Context context, Class cls, boolean enable) {
		// DONT_KILL_APP keeps the process running when the setting changes.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls),
				enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static boolean isEnabled(Context context, Class cls) {
		int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, cls));
		// The DEFAULT state, meaning the manifest's own setting, counts as enabled.
		return (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
				|| state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
	}
}
