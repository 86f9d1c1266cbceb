// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): an update check that always answers
// "no update" (UpdateStatus.No, no response) to the listener, on the main thread after the call returns, as the
// SDK answers; so nothing pops up and showUpdateDialog has nothing to show.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;
	/** Whether a found update pops up its dialog by itself; none is ever found here. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * The context goes unused and no network check is made, unlike the SDK, which asks its update
	 * server.
	 */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	/** Shows the dialog of a found update; with no update found there is none to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
