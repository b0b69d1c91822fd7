/*
 * Concrete device-admin receiver named by ComponentClasses; all of its behaviour comes from
 * AdminReceiver.
 */
package jp.cyvavex.android.jblocknow;

import jp.cyvavex.android.jblocknow.base.AdminReceiver;

public class DevAdminReceiver extends AdminReceiver {
}
