/*
 * Extends the shared settings screen with one extra item, titled in a fixed color. Each click on
 * it opens the update dialog and skips the seen-version check.
 */
package jp.cyvavex.android.jblocknow;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import jp.cyvavex.android.jblocknow.base.SettingsFragment;

public class LocknowxSettingsFragment extends SettingsFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen pref = (PreferenceScreen) findPreference("pref_key_locknowx");
		pref.setOnPreferenceClickListener(this);
		SpannableString ss = new SpannableString(getString(R.string.pref_title_locknowx));
		// The span covers the whole title, from index 0 to its length.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5722")), 0, ss.length(), 0);
		pref.setTitle(ss);
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// Other keys fall through to the base handler, while this key returns false after showing
		// the dialog.
		if ("pref_key_locknowx".equals(pref.getKey())) {
			UpdateMessageHelper.showIfNeeded(activity, false);
		} else {
			return super.onPreferenceClick(pref);
		}
		return false;
	}
}
