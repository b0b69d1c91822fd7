/*
 * Reads app settings from the default shared preferences; subclasses reuse getPrefs.
 */
package jp.cyvavex.android.jblocknow.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.cyvavex.android.jblocknow.R;

public class PrefsHelper {
	protected static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getLockMethod(Context context) {
		// The lock method is stored as a numeric string and defaults to a resource value when
		// unset.
		return getPrefs(context).getString("pref_key_lock_method", context.getString(R.string.pref_defval_lock_method));
	}

	public static boolean isDoubleSwipeEnabled(Context context) {
		// Double swipe is off when the key is unset.
		return getPrefs(context).getBoolean("pref_key_double_swipe", false);
	}
}
