/*
 * Downloads the images of one DownloadTask and reports when they are all done.
 * addDownloadImageTask turns each http or https URL into a cache file name and records the image
 * through RequestUrlCacheDB. If that file is not already cached, it stores an ImageTask under the
 * name and posts it to this queue's own HandlerThread. Each task calls back into connListener on
 * success or error, which removes its entry, and once the map is empty the part listener gets
 * onTransferred with the owner id. clearAllDownloading ends the thread, so tasks posted after it
 * do not run.
 */
package com.bradalor.wiki.offline.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.bradalor.wiki.app.WikiApplication_;
import com.bradalor.wiki.offline.WikiDownloadAgent;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.IListener.IImageDownloadListener;
import com.bradalor.wiki.offline.model.IListener.IPartDownloadListener;
import com.bradalor.wiki.offline.model.ImageTask;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.LogUtils;
import com.bradalor.wiki.utils.StorageUtils;
import com.bradalor.wiki.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.HashMap;

public class ImagesQueue {
	/**
	 * Keyed by the generated cache file name. Access locks on the map itself, except isEmpty,
	 * which this class calls only while holding that lock.
	 */
	private HashMap<String, ImageTask> taskes = null;
	/**
	 * Raised by each failed image. A failed image still leaves the map, so completion is reported
	 * even when this is above zero.
	 */
	public int imageTaskErrorCount = 0;
	private IPartDownloadListener listener;
	private long ownerID;
	private DownloadTask task;

	/**
	 * The queued and one-off paths share these, so a URL always names the same file in the same
	 * directory.
	 */
	static FileNameGenerator fileNameGenerator = ImageLoaderUtils
			.getDefaultFileNameGenerator();
	static File cacheDir = StorageUtils.getDefaultCacheDir(WikiApplication_
			.getInstance());

	private HandlerThread imageHandlerThread;
	private Handler imageHandler;
	private int count = 0;

	public ImagesQueue(DownloadTask task) {
		this.task = task;
		imageTaskErrorCount = 0;
		this.ownerID = task.getDownloadID();
		taskes = new HashMap<String, ImageTask>();
		// Each queue gets its own single looper thread, so its posted tasks run one after another
		// in posting order.
		imageHandlerThread = new HandlerThread("ImagesQueue");
		imageHandlerThread.start();
		imageHandler = new Handler(imageHandlerThread.getLooper());
	}

	public void setConnectListener(IPartDownloadListener listener) {
		this.listener = listener;
	}

	private boolean hasListener() {
		return listener != null;
	}

	/**
	 * Pending posts are removed first so nothing queued starts during teardown, and the queue's
	 * thread is ended. The per-task listeners are detached before the map is cleared, so later
	 * callbacks find no owner.
	 */
	public void clearAllDownloading() {
		synchronized (taskes) {
			try {
				imageHandler.removeCallbacksAndMessages(null);
			} catch (Exception e) {

			}
			imageHandlerThread.quit();
			
			// The cancel call takes no owner, so it is not limited to this queue's images.
			ImageDownloadClient.cancelAllRequests();
			setConnectListener(null);
			pauseAllTask();
			taskes.clear();
		}
	}

	public synchronized boolean addDownloadImageTask(String requstUrl) {
		boolean isExists = true;

		synchronized (taskes) {

			// Empty or non-http(s) URLs do nothing and return true, as if already cached.
			boolean isUrlEmpty = StringUtils.isEmpty(requstUrl);
			if (!isUrlEmpty
					&& (requstUrl.startsWith("http://") || requstUrl
							.startsWith("https://"))) {
				// Example: a URL whose generated name already exists under cacheDir is recorded in
				// the database and returns true, but is never queued.
				String fileName = fileNameGenerator.generate(requstUrl);
				File file = new File(cacheDir, fileName);
				isExists = file.exists();
				ImageTask task = new ImageTask(ownerID, fileName, file,
						requstUrl);
				saveImageToDB(task);
				// The same URL always maps to the same file name, so a duplicate already queued
				// is not posted again.
				if (!isExists && !taskes.containsKey(fileName)) {
					taskes.put(fileName, task);
					task.setConnectListener(connListener);

					imageHandler.post(task);
				}
			}

		}
		return isExists;
	}

	/**
	 * Returns false without doing anything when the download service is not connected. Otherwise
	 * the task starts directly on the calling thread, is not queued and gets no listener here, so
	 * it never affects any queue's completion.
	 */
	public static boolean addDownloadImage(String requstUrl) {
		boolean isExists = true;
		if (!WikiDownloadAgent.getInstance().checkServiceConnectedState()) {
			isExists = false;
		} else {
			boolean isUrlEmpty = StringUtils.isEmpty(requstUrl);
			if (!isUrlEmpty
					&& (requstUrl.startsWith("http://") || requstUrl
							.startsWith("https://"))) {
				String fileName = fileNameGenerator.generate(requstUrl);
				File file = new File(cacheDir, fileName);
				isExists = file.exists();
				ImageTask task = new ImageTask(-99L, fileName, file, requstUrl);
				saveImageToDB(task);
				if (!isExists) {
					task.startDownload();
				}
			}
		}
		return isExists;
	}

	private static synchronized void saveImageToDB(ImageTask task) {
		RequestUrlCacheDB.getInstance().insertImageTask(task);
	}

	public synchronized void startAll() {
		synchronized (taskes) {
			// Calls startDownload on the caller's thread for each task still in the map,
			// separately from the posts made when the tasks were added.
			for (ImageTask task : taskes.values()) {
				task.startDownload();
			}
		}
	}

	private IImageDownloadListener connListener = new IImageDownloadListener() {
		@Override
		public void onTransError(String uuid) {
			LogUtils.i("Test.java", "onTransError___"
					+ Thread.currentThread().getName());
			// An error also removes the entry, so a failed image still lets the queue finish.
			imageTaskErrorCount++;
			deleteImageTask(uuid);
		}

		@Override
		public void onTransferred(String uuid) {
			LogUtils.i("Test.java", "onTransferred___"
					+ Thread.currentThread().getName());
			deleteImageTask(uuid);
		}
	};

	int addCount;

	/**
	 * The id must be the file-name key. Notification fires whenever the map is empty after a
	 * removal, including when the id was never present. It fires after the lock is released: the
	 * completion it may start takes the download list's lock, which a pause or delete holds while
	 * it clears this queue.
	 */
	public void deleteImageTask(String imgid) {
		boolean empty = false;
		synchronized (taskes) {
			if (imgid != null) {
				taskes.remove(imgid);
				empty = isEmpty();
			}
		}
		if (empty) {
			notifyTransferred(ownerID);
		}
	}

	/**
	 * Only detaches each task's listener. The entries stay in the map, and their callbacks no
	 * longer reach deleteImageTask.
	 */
	public void pauseAllTask() {
		synchronized (taskes) {
			for (ImageTask task : taskes.values()) {
				task.setConnectListener(null);
			}
		}
	}

	public int getTaskSize() {
		synchronized (taskes) {
			return taskes.size();
		}
	}

	/**
	 * Returns the same map size as getTaskSize.
	 */
	public int getDownloadingSize() {
		synchronized (taskes) {
			return taskes.size();
		}
	}

	public long getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(long ownerID) {
		this.ownerID = ownerID;
	}

	/**
	 * Sends the owner id together with the owning DownloadTask. After clearAllDownloading has
	 * cleared the listener, it does nothing.
	 */
	private void notifyTransferred(long uuid) {
		if (hasListener()) {
			listener.onTransferred(uuid, task);
		}
	}

	private void notifyTransError(long uuid) {
		if (hasListener()) {
			listener.onTransError(uuid, task);
		}
	}

	/**
	 * Takes no lock itself; deleteImageTask calls it while holding the map's lock.
	 */
	public boolean isEmpty() {
		return taskes.size() <= 0;
	}

}
