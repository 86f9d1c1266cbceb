/*
 * Holds one downloadable destination: persisted fields (id, type, JSON info, update time, state,
 * force-expired flag) plus transient progress that lives only while the task is active. setState
 * is the control point. Each call first wipes the transient data, dropping the listener, the image
 * queue and the parts list, and only STATE_DOWNLOADING then sets up a fresh queue and counters.
 * The task listens to its own ImagesQueue and forwards completion to its outside listener once
 * parts are fetched and the counters show everything done.
 */
package com.bradalor.wiki.offline.model;

import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.offline.core.ImagesQueue;
import com.bradalor.wiki.offline.model.IListener.IPartDownloadListener;
import com.bradalor.wiki.offline.model.part.BasePart;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements IPartDownloadListener {

	public static final int STATE_NOT_IN_QUEUE = -1;
	public static final int STATE_PENDING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_FINISHED = 4;
	public static final int STATE_LOCKED = 5;
	private int state = STATE_PENDING;
	private long download_id = 0;
	private String download_type = "";
	private String download_info;
	private long update_time = 0;
	private boolean forceExpired = false;
	private List<BasePart> parts = null;
	
	public DownloadTask(){
		parts = new ArrayList<BasePart>();
	}

	public DownloadTask(long download_id, String download_type) {
		this.download_id = download_id;
		this.download_type = download_type;
		update_time = System.currentTimeMillis();
		parts = new ArrayList<BasePart>();
	}

	public DownloadTask(long download_id, String download_info,
			String download_type) {
		this.download_id = download_id;
		this.download_info = download_info;
		this.download_type = download_type;
		update_time = System.currentTimeMillis();
		parts = new ArrayList<BasePart>();
	}

	/**
	 * Hands back the list object itself, not a copy.
	 */
	public List<BasePart> getParts() {
		synchronized (parts) {
			return parts;
		}

	}

	// clear the temp data
	public void clearTask() {
		// The listener is dropped first, so after any setState a caller has to register its
		// listener again.
		setListener(null);
		finishDownload();
		parts.clear();
	}

	public void stopTask() {
		setState(STATE_PAUSE);
	}

	public boolean isExpired() {
		// 7 * 24 * 3600 * 1000 = 604,800,000 ms, seven days, which still fits in an int; a task
		// last updated exactly seven days ago already counts as expired.
		return System.currentTimeMillis() - getUpdate_time() >= 7 * 24 * 3600 * 1000;
	}

	public boolean isForceExpired() {
		return forceExpired;
	}

	public void setForceExpired(boolean forceExpired) {
		this.forceExpired = forceExpired;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public String getDownloadType() {
		return download_type;
	}

	public void setDownloadType(String download_type) {
		this.download_type = download_type;
	}

	public String getDownload_info() {
		return download_info;
	}

	public void setDownload_info(String download_info) {

		this.download_info = download_info;

	}

	public long getDownloadID() {
		return download_id;
	}

	public void setDownloadID(long downloadID) {
		download_id = downloadID;
	}

	public int getState() {
		return state;
	}

	/**
	 * Every call clears the task, even when the state does not change; only STATE_DOWNLOADING goes
	 * on to initDownload.
	 */
	public void setState(int state) {
		this.state = state;
		clearTask();
		switch (state) {
		case STATE_DOWNLOADING:
			initDownload();
			break;
		}
	}

	public DestinationChild getDestinationObject() {
		Type destinationType = new TypeToken<DestinationChild>() {
		}.getType();
		// Parses download_info as JSON into a DestinationChild using the shared Gson instance.
		return GsonHelper.getGsonInstance().fromJson(
				download_info, destinationType);
	}

	// ==========================download
	private ImagesQueue imageGetQueue;
	private IPartDownloadListener listener;
	private String taskName;
	public int totalCount, currentCount, preProgress;
	boolean errorOccurs = false;
	
	private boolean partsGetSuccess = false;
	
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For id 42 and update time 1000 this gives "42":1000.
		sb.append("\"").append(getDownloadID()).append("\"").append(":")
				.append(getUpdate_time());
		return sb.toString().trim();
	}

	private void initDownload() {
		// totalCount starts at 1 and currentCount at 0, the same values finishDownload restores.
		totalCount = 1;
		currentCount = 0;
		preProgress = 0;
		getImageGetQueue();
		setPartsGetSuccess(false);
	}

	private void finishDownload() {
		totalCount = 1;
		currentCount = 0;
		preProgress = 0;
		setPartsGetSuccess(false);
		if (imageGetQueue != null) {
			imageGetQueue.clearAllDownloading();
			imageGetQueue = null;

		}

	}

	public ImagesQueue getImageGetQueue() {
		if (imageGetQueue == null) {
			// Created lazily and bound to this task, which also registers as its listener;
			// finishDownload clears it and sets it back to null.
			imageGetQueue = new ImagesQueue(this);
			imageGetQueue.setConnectListener(this);
		}
		return imageGetQueue;
	}

	public boolean finishedAll() {
		// Done when currentCount reaches totalCount - 1; with the reset values 1 and 0 this is
		// already true.
		return (currentCount == totalCount - 1);
	}

	public IPartDownloadListener getListener() {
		return listener;
	}

	public void setListener(IPartDownloadListener listener) {
		this.listener = listener;
	}

	public boolean hasListener() {
		return getListener()!=null;
	}

	@Override
	public void onTransError(long uuid, DownloadTask task) {
	}

	@Override
	public void onTransferred(long uuid, DownloadTask task) {
		// Forwards to the outside listener only when parts were fetched and finishedAll holds, and
		// always reports this task's own id rather than the incoming uuid.
		if (isPartsGetSuccess() && finishedAll()) {
			if (hasListener())
				getListener().onTransferred(getDownloadID(), this);
		}
	}

	@Override
	public void onTransProgress(long uuid, int progress, DownloadTask task) {
	}

	public boolean isErrorOccurs() {
		return errorOccurs;
	}

	public void setErrorOccurs(boolean errorOccurs) {
		this.errorOccurs = errorOccurs;
	}

	public boolean isPartsGetSuccess() {
		return partsGetSuccess;
	}

	public void setPartsGetSuccess(boolean partsGetSuccess) {
		this.partsGetSuccess = partsGetSuccess;
	}
	
}
