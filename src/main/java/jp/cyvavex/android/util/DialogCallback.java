/*
 * Callbacks that AlertDialogFragment reports to, each carrying the dialog fragment's tag.
 */
package jp.cyvavex.android.util;

public interface DialogCallback {
	public void onDialogCancelled(String tag);
	public void onDialogClick(String tag, int buttonId);
}
