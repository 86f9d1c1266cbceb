/*
 * Sends info-level messages to the Android log, first turning a null message into the text "null"
 * through String.valueOf.
 */
package com.bradalor.wiki.utils;

import android.util.Log;

/**
 * Log helper: info lines go to the Android log.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
