/*
 * Default handlers for a binary download that only log; callers subclass it and override onSuccess
 * or onFailure to use the bytes or the error.
 */
package com.bradalor.wiki.manage;

import com.bradalor.wiki.utils.LogUtils;

public class BinaryResponseCallback {
	private final static String TAG = "ResponseCallback";

	public void onSuccess(byte[] binaryData) {
		LogUtils.i(TAG, "onSuccess with object returned");
	}

	public void onFailure(int statusCode, Throwable error, byte[] responseBody) {
		LogUtils.i(TAG, "onFailure  error: " + error.getMessage());
	}
}
