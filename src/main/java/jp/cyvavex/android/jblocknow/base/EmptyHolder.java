/*
 * Declares a package-private class with no members.
 */
package jp.cyvavex.android.jblocknow.base;

class EmptyHolder {}
