/*
 * Concrete entry activity named by ComponentClasses; all of its behaviour comes from
 * AssistActivity.
 */
package jp.cyvavex.android.jblocknow;

import jp.cyvavex.android.jblocknow.base.AssistActivity;

public class AssistStarterActivity extends AssistActivity {
}
