/*
 * Hosts the settings fragment and forwards the update dialog's callbacks to UpdateMessageHelper.
 * Implementing DialogCallback is what lets AlertDialogFragment pick this activity as its listener.
 */
package jp.cyvavex.android.jblocknow;

import android.app.Activity;
import android.os.Bundle;

import jp.cyvavex.android.util.DialogCallback;

public class MainActivity extends Activity implements DialogCallback {
	@Override
	public void onDialogCancelled(String tag) {
		UpdateMessageHelper.handleDialogCancel(this, tag);
	}

	@Override
	public void onDialogClick(String tag, int buttonId) {
		UpdateMessageHelper.handleDialogResult(this, tag, buttonId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new LocknowxSettingsFragment())
				.commit();
		// The automatic check runs only on a fresh launch, not each time the activity is
		// recreated, for example on rotation.
		if (savedInstanceState == null) {
			UpdateMessageHelper.showIfNeeded(this, true);
		}
	}
}
