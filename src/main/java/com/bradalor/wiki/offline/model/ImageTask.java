/*
 * Downloads one image from its request URL into a local file and reports the outcome to one
 * listener by image name. startDownload, which run also calls so the task can be handed to an
 * executor, marks the task as downloading and passes a file response handler to
 * ImageDownloadClient. The handler's success or failure callback then sets the final state and
 * notifies the listener. The two-argument constructor builds the owner-id and image-name pair read
 * from the database, with no file or url.
 */
package com.bradalor.wiki.offline.model;

import android.util.Log;

import com.bradalor.wiki.offline.core.ImageDownloadClient;
import com.bradalor.wiki.offline.model.IListener.IImageDownloadListener;
import com.bradalor.wiki.utils.LogUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class ImageTask implements Runnable {

	private long ownerId;
	private String imageName;
	private String requestUrl;
	private File file;

	private int state = STATE_PENDING;
	public static final int STATE_PENDING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_FINISHED = 3;

	private IImageDownloadListener listener;
	public long mRequestID;

	public ImageTask(long id, String imageKey) {
		ownerId = id;
		imageName = imageKey;
	}

	public ImageTask(long id, String imageKey, File file, String requestUrl) {
		ownerId = id;
		imageName = imageKey;
		this.file = file;
		this.requestUrl = requestUrl;
	}

	/**
	 * Wraps the path in a File and delegates to the four-argument constructor.
	 */
	public ImageTask(long id, String imageKey, String filepath, String requestUrl) {
		this(id, imageKey, new File(filepath), requestUrl);
	}

	public void setConnectListener(IImageDownloadListener listener) {
		this.listener = listener;
	}

	private boolean hasListener() {
		return listener != null;
	}

	public String getImageKey() {
		return imageName;
	}

	public void setImageKey(String imageKey) {
		this.imageName = imageKey;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void startDownload() {
		state = STATE_DOWNLOADING;
		// The handler writes the response body into file; a null file in the success callback is
		// still reported as an error.
		ImageDownloadClient.downloadPhoto(requestUrl,
				new FileAsyncHttpResponseHandler(file) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File response) {
						LogUtils.i("Test.java", "ImageTask****onSuccess___" + Thread.currentThread().getName());
						if (response == null) {
							state = STATE_FAILED;
							notifyTransError(imageName);
						} else {
							state = STATE_FINISHED;
							notifyTransferred(imageName);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, File response) {
						Log.i("Test.java", "ImageTask****onFailure___" + Thread.currentThread().getName());
						// drop the partially written file
						if (response != null && response.exists())
							response.delete();
						state = STATE_FAILED;
						notifyTransError(imageName);
					}
				});

	}

	/**
	 * The image name doubles as the task id and is the value listeners receive.
	 */
	public String getTaskID() {
		return imageName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	private void notifyTransferred(String uuid) {
		setState(DownloadTask.STATE_FINISHED);
		// With no listener set, the state still changes but the result is not reported anywhere.
		if (hasListener()) {
			listener.onTransferred(uuid);
		}
	}

	private void notifyTransError(String uuid) {
		setState(DownloadTask.STATE_FAILED);
		if (hasListener()) {
			listener.onTransError(uuid);
		}
	}

	@Override
	public void run() {
		startDownload();
	}

}
