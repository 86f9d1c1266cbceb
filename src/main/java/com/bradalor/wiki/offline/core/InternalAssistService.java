/*
 * Foreground Android service that hosts the offline download engine. onCreate goes to the
 * foreground and calls startCore. startCore starts a worker HandlerThread, builds an InternalCore
 * that loads saved downloads, and gives DownloadClient a RequestFactory whose Volley responses are
 * delivered on that worker thread. Bound clients get the service through MyLocalBinder and call
 * its synchronized methods, which forward to the core's ApisQueue. onDestroy terminates the core
 * before quitting the worker thread.
 */
package com.bradalor.wiki.offline.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.android.volley.ExecutorDelivery;
import com.bradalor.wiki.api.RequestFactory;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.IListener.IInternalFileDownloadListener;
import com.bradalor.wiki.utils.LogUtils;

import java.util.ArrayList;

public class InternalAssistService extends Service {

	/**
	 * Must not be 0; ids from 1 up are those of the destinations' and guides' notifications.
	 */
	private static final int FOREGROUND_ID = -1;

	private InternalCore internalCore;
	HandlerThread mWorkerThread;
	Handler mHanlder;

	public class MyInternalBinder extends Binder {
		public InternalCore getInternalCore() {
			if (internalCore == null) {
				internalCore = new InternalCore();
			}
			return internalCore;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.i("InternalAssistService", "onCreate");
		avoidKilled();
		startCore();
	}

	/**
	 * Foreground status makes the system far less likely to kill the process while downloads run.
	 * The notification posted is an empty one.
	 */
	private void avoidKilled() {
		Notification notification = new Notification();
		startForeground(FOREGROUND_ID, notification);
	}

	public class MyLocalBinder extends Binder {

		public InternalAssistService getService() {
			LogUtils.i("InternalAssistService", "getService");
			return InternalAssistService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return new MyLocalBinder();
	}

	@Override
	public void onDestroy() {

		LogUtils.i("InternalAssistService", "onDestroy");
		stopCore();
		if (mWorkerThread != null) {
			mWorkerThread.quit();
		}
		super.onDestroy();
	}

	/**
	 * Replaces any existing internalCore with a fresh one and loads its saved downloads before
	 * injecting the request factory. The worker thread must exist first, because the delivery
	 * posts to its handler.
	 */
	public synchronized void startCore() {
		createWorkThread();

		internalCore = new InternalCore();
		internalCore.startCore();
		DownloadClient.injectRequestFactory(new RequestFactory(this, 4,
				new ExecutorDelivery(getWorkerThreadHandler())));
	}

	/**
	 * A core created lazily here skips startCore, so it starts without the saved download list.
	 */
	private InternalCore getInternalCore() {
		if (internalCore == null)
			internalCore = new InternalCore();
		return internalCore;
	}

	private void createWorkThread() {
		if (mWorkerThread == null) {
			mWorkerThread = new HandlerThread("Wiki Offline Worker Thread");
			mWorkerThread.start();

		}
		// Both checks let this be called repeatedly while creating the thread and the handler only
		// once.
		if (mHanlder == null) {
			mHanlder = new Handler(mWorkerThread.getLooper());
		}
	}

	public Handler getWorkerThreadHandler() {
		createWorkThread();
		return mHanlder;
	}

	public ApisQueue getFileDownloadManager() {
		return getInternalCore().getApiAutoGetQueue();
	}

	public synchronized void stopCore() {

		if (internalCore != null) {
			internalCore.terminate();
		}
	}

	/**
	 * Unlike the methods below, this one is not synchronized on the service.
	 */
	public void addDownloadListener(IInternalFileDownloadListener listener) {
		getFileDownloadManager().addListener(listener);
	}

	/**
	 * Each of these forwarding methods is synchronized on the service, so calls from different
	 * threads reach ApisQueue one at a time.
	 */
	public synchronized DownloadTask findTaksByUUID(long uuid) {
		return getFileDownloadManager().findTaksByUUID(uuid);
	}

	public synchronized void updateDownLoadTaskByState(DownloadTask task,
			int state) {
		getFileDownloadManager().updateDownLoadTaskByState(task, state);

	}

	public synchronized void pauseDownloadTask(DownloadTask task) {
		getFileDownloadManager().pauseDownloadTask(task);
	}

	public synchronized void addDownloadTask(DownloadTask task) {
		getFileDownloadManager().addDownloadTask(task);
	}

	public synchronized void deleteDownloadTask(long downloadID) {
		getFileDownloadManager().deleteDownloadTask(downloadID);
	}

	public synchronized void pauseDownloadTask(long downloadID) {
		getFileDownloadManager().pauseDownloadTask(downloadID);

	}

	public synchronized int queryDownloadTaskState(long downloadID) {
		return getFileDownloadManager().queryDownloadTaskState(downloadID);
	}

	public synchronized int getPendingTaskCount(long downloadID) {
		return getFileDownloadManager().getPendingTaskCount(downloadID);
	}

	public synchronized ArrayList<DestinationChild> getDestinationDownloadList() {
		return getFileDownloadManager().getDestinationDownloadList();
	}
}
