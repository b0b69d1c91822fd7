/*
 * Persists, in default shared preferences, the version of the update message the user dismissed.
 * An unset value reads as 0.
 */
package jp.cyvavex.android.jblocknow;

import android.content.Context;

import jp.cyvavex.android.jblocknow.base.PrefsHelper;

public class MessageVersionStore extends PrefsHelper {
	private static final String KEY_MESSAGE_VERSION = "pref_key_message_version";

	public static int getMessageVersion(Context context) {
		return getPrefs(context).getInt(KEY_MESSAGE_VERSION, 0);
	}

	public static void setMessageVersion(Context context, int version) {
		// commit writes synchronously before returning.
		getPrefs(context).edit().putInt(KEY_MESSAGE_VERSION, version).commit();
	}
}
