/*
 * Detects the SmartBar by calling a hasSmartBar method on Build through reflection, since the
 * standard Build class does not declare one. It hides the bar by adding the hide-navigation flag
 * to the window's decor view.
 */
package com.bradalor.wiki.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * The SmartBar is the bottom bar some Meizu phones have in place of a navigation bar. Those
 * phones answer Build.hasSmartBar(); on any other phone both methods do nothing.
 */
public class SmartBarUtils {

	public static boolean hasSmartBar() {
		try {
			// Any failure is caught and reads as no SmartBar: no such method, a null or
			// non-Boolean result, or an access error.
			return ((Boolean) Build.class.getMethod("hasSmartBar").invoke(null)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hides the SmartBar of the window, where the phone has one; barHeight is its height in dp.
	 */
	public static void hide(Context context, Window window, int barHeight) {
		if (!hasSmartBar() || window == null) {
			return;
		}
		View decor = window.getDecorView();
		// OR-ing keeps the UI flags already set on the decor view.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
