/*
 * Wraps two keyboard calls and a SmartBar check. hideInputMethod and showInputMethod fetch the
 * InputMethodManager and do nothing when it or the view is null. Showing requests focus first,
 * since the keyboard is shown for the focused view.
 */
package com.bradalor.wiki.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	public static boolean hasSmartBar() {
		return SmartBarUtils.hasSmartBar();
	}

	public static void hideInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
