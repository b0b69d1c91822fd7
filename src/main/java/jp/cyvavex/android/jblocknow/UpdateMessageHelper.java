/*
 * Decides whether to show the update dialog and acts on its buttons. With VERSION_CODE 1 and a
 * stored default of 0, the check 0 < 1 shows the dialog. Only the negative button stores 1, which
 * hides the dialog on later automatic launches. The positive button opens a store page and a
 * cancel does nothing, so both leave the dialog to reappear next time.
 */
package jp.cyvavex.android.jblocknow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.cyvavex.android.util.AlertDialogFragment;

public class UpdateMessageHelper {
	private static final int VERSION_CODE = 1;

	private static void showUpdateDialog(Activity activity) {
		AlertDialogFragment f = AlertDialogFragment.newInstance();
		f.setMessage(R.string.msg_dialog_message);
		f.setPositiveButton(R.string.msg_dialog_button_positive);
		f.setNegativeButton(R.string.msg_dialog_button_negative);
		// The tag becomes the version string that the callbacks receive, here "1".
		f.show(activity.getFragmentManager(), String.valueOf(VERSION_CODE));
	}
	
	/**
	 * When auto is true the seen-version check applies; when it is false the dialog always shows.
	 */
	public static void showIfNeeded(Activity activity, boolean auto) {
		if (auto) {
			if (shouldShowUpdate(activity)) {
				showUpdateDialog(activity);
			}
		} else {
			showUpdateDialog(activity);
		}
	}
	
	public static void handleDialogCancel(Context context, String version) {
	}

	public static void handleDialogResult(Context context, String version, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			markMessageSeen(context);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			openMarketPage(context);
			break;
		default:
			break;
		}
	}

	private static boolean shouldShowUpdate(Context context) {
		return (MessageVersionStore.getMessageVersion(context) < VERSION_CODE);
	}

	private static void markMessageSeen(Context context) {
		MessageVersionStore.setMessageVersion(context, VERSION_CODE);
	}

	private static void openMarketPage(Context context) {
		try {
			// If no activity handles the view intent, the caught ActivityNotFoundException makes
			// the call do nothing.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=jp.cyvavex.android.jblocknow.expansion"));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
