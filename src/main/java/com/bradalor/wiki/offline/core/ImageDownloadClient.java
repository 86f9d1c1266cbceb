/*
 * Wraps one shared AsyncHttpClient for image GETs. One overload hands the caller's own response
 * handler straight to the client. The other adapts the byte-based callback: it passes the body on
 * success, and the status, error and body on failure. cancelAllRequests stops every request made
 * through either overload.
 */
package com.bradalor.wiki.offline.core;

import com.bradalor.wiki.manage.BinaryResponseCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

/**
 * Downloads images over android-async-http: into a file for the offline image queue, as bytes
 * for sharing.
 */
public class ImageDownloadClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void downloadPhoto(String url, ResponseHandlerInterface handler) {
		client.get(url, handler);
	}

	public static void downloadPhoto(String url, final BinaryResponseCallback callback) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callback.onSuccess(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onFailure(statusCode, error, responseBody);
			}
		});
	}

	public static void cancelAllRequests() {
		// true lets running requests be interrupted, not only queued ones dropped.
		client.cancelAllRequests(true);
	}
}
