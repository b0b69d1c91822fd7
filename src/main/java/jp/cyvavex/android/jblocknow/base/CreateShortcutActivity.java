/*
 * Returns a launcher shortcut result without showing any UI, then finishes immediately. The
 * shortcut's target intent starts the starter activity and carries a fixed name and icon.
 */
package jp.cyvavex.android.jblocknow.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.cyvavex.android.jblocknow.R;

public class CreateShortcutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_homescreen_normal);
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(this, ComponentClasses.getStarterActivity()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		setResult(RESULT_OK, shortcut);
		finish();
	}
}
