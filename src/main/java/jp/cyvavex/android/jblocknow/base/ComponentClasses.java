/*
 * Lets base-package code refer to the app's concrete activity and admin receiver classes without
 * naming them directly.
 */
package jp.cyvavex.android.jblocknow.base;

import jp.cyvavex.android.jblocknow.AssistStarterActivity;
import jp.cyvavex.android.jblocknow.DevAdminReceiver;

public class ComponentClasses {
	public static Class getStarterActivity() {
		return AssistStarterActivity.class;
	}
	
	public static Class getAdminReceiver() {
		return DevAdminReceiver.class;
	}
}
