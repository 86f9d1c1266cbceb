/*
 * Holds the one ApisQueue created with the core. startCore fills it with the download records
 * stored in RequestUrlCacheDB, and terminate detaches all its listeners before pausing every task,
 * keeping the queue object.
 */
package com.bradalor.wiki.offline.core;

import com.bradalor.wiki.offline.db.RequestUrlCacheDB;

public class InternalCore {
	private ApisQueue apiAutoGetQueue;

	public InternalCore() {
		apiAutoGetQueue = new ApisQueue();
	}

	public void terminate() {

		stopCore();
	}

	public void startCore() {

		apiAutoGetQueue.setDownloadObjectList(RequestUrlCacheDB.getInstance().queryAllDownloadObject());
	}

	public void stopCore() {
		if (apiAutoGetQueue != null) {
			apiAutoGetQueue.removeAllListeners();
			apiAutoGetQueue.pauseAllTask();
		}
	}

	public ApisQueue getApiAutoGetQueue() {
		return apiAutoGetQueue;
	}

}
