/*
 * Dialog fragment that stores resource ids in its arguments and builds the alert from them. Button
 * clicks and cancels go to a DialogCallback along with the fragment's tag, so one listener can
 * tell several dialogs apart.
 */
package jp.cyvavex.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	public static AlertDialogFragment newInstance() {
		AlertDialogFragment f = new AlertDialogFragment();
		f.setArguments(new Bundle());
		return f;
	}
	
	/**
	 * The setters write into the argument bundle that onCreateDialog reads, so they must be called
	 * before the dialog is created.
	 */
	private void putIntArgument(String key, int resId) {
		getArguments().putInt(key, resId);
	}
	
	public void setMessage(int resId) {
		putIntArgument("message", resId);
	}
	
	public void setPositiveButton(int resId) {
		putIntArgument("positive", resId);
	}
	
	public void setNegativeButton(int resId) {
		putIntArgument("negative", resId);
	}

	private DialogCallback listener;
	
	@Override
	public void onCancel(DialogInterface dialog) {
		listener.onDialogCancelled(getTag());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.onDialogClick(getTag(), which);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A target fragment that implements DialogCallback takes precedence over the hosting
		// activity.
		if (getTargetFragment() != null && getTargetFragment() instanceof DialogCallback) { 
			listener = (DialogCallback) getTargetFragment();
		} else if (getActivity() instanceof DialogCallback) {
			listener = (DialogCallback) getActivity();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle args = getArguments();
		// Each key maps to a different builder call, so the bundle's iteration order does not
		// matter, and unknown keys are skipped.
		for (String key: args.keySet()) {
			int resId = args.getInt(key);
			switch (key) {
			case "title":
				builder.setTitle(resId);
				break;
			case "message":
				builder.setMessage(resId);
				break;
			case "positive":
				builder.setPositiveButton(resId, this);
				break;
			case "negative":
				builder.setNegativeButton(resId, this);
				break;				
			case "neutral":
				builder.setNeutralButton(resId, this);
				break;
			default:
				break;
			}
		}
		
		return builder.create();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Allows the dialog to be added even after the host has saved its state, where a plain
		// commit would throw.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}
}
