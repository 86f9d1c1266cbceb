/*
 * Answers two device questions. A package counts as installed when the package manager finds it,
 * and NameNotFoundException is read as absent. The device model comes straight from Build.
 */
package com.bradalor.wiki.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PackageUtils {

	/**
	 * Whether the app with this package name is installed.
	 */
	public static boolean isPackageAvailable(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The device model, e.g. "SM-N9009".
	 */
	public static String getMobileVersion() {
		return Build.MODEL;
	}
}
