/*
 * Holds the destination download tasks and runs at most one at a time, fetching each task's
 * articles, plans, destination entities and tips through four parts that share one handler. Public
 * calls change the task list under its own lock, save states through RequestUrlCacheDB, tell
 * registered listeners and then call startResourceDownload to pick the next pending task. Parts
 * report back through iTaskDownloadListener, which acts only while the task is still downloading,
 * frees the single worker slot on finish or failure and starts the next task. Once one call has
 * started it, the queue keeps draining by itself.
 */
package com.bradalor.wiki.offline.core;

import android.os.Handler;

import com.bradalor.wiki.app.WikiApplication_;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.offline.WikiDownloadAgent;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.IListener.IInternalFileDownloadListener;
import com.bradalor.wiki.offline.model.IListener.IPartDownloadListener;
import com.bradalor.wiki.offline.model.part.ArticlePart;
import com.bradalor.wiki.offline.model.part.BasePart;
import com.bradalor.wiki.offline.model.part.POIPart;
import com.bradalor.wiki.offline.model.part.PlanPart;
import com.bradalor.wiki.offline.model.part.TipPart;
import com.bradalor.wiki.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description 目的地下载队列，每个任务整体下载文章、计划、目的地实体和指南。
 * 任务状态：0 等待下载，1 下载中，2 暂停，4 下载完成
 */
public class ApisQueue {

    /**
     * Only ever set to 0 or 1. getOnePendingTask sets it to 1 when it hands out a task, and
     * finishing, failing, deleting or pausing a downloading task (or pausing all) sets it back to
     * 0, which lets startResourceDownload start another.
     */
    private int currentWorker_Count = 0;// 当前工作的任务数
    /**
     * Static, so it is shared by every queue. Both checks compare the worker count with it for
     * equality, so with 1 a second task waits until the slot is freed.
     */
    private static int Max_Download_Worker_Count = 1;// 最大并行任务数
    /**
     * External listeners told of pending, start, progress, pause, finish and failure. addListener,
     * removeListener and removeAllListeners lock this vector, not the task list.
     */
    private Vector<IInternalFileDownloadListener> listeners = null;
    /**
     * Also serves as the lock for every queue operation. New tasks go in at index 0 and
     * getOnePendingTask scans from index 0, so the most recently added pending task starts first:
     * add A and then B while another task is downloading, and B runs before A.
     */
    private List<DownloadTask> downloadObjectsList = null;

    /**
     * 各个Part的代理Listener，只处理下载中的任务，并通知外部监听器
     */
    private IPartDownloadListener iTaskDownloadListener = new IPartDownloadListener() {

        // Called when the task's parts are done. A report for a task no longer downloading, e.g.
        // after a pause, a delete or an earlier failure, is ignored, so a late part cannot mark it
        // finished.
        @Override
        public void onTransferred(long uuid, DownloadTask item) {

            if (item.getState() == DownloadTask.STATE_DOWNLOADING) {
                // A failure flagged by any part ends the task failed, like a failed list page, so
                // it is not saved as downloaded and can be started again.
                if (item.isErrorOccurs()) {
                    onTransError(uuid, item);
                    return;
                }

                // The task is marked, timestamped and saved, listeners are told, and only then is
                // the slot freed and the next pending task started. Listeners therefore hear of
                // this completion before the next task's start.
                item.setState(DownloadTask.STATE_FINISHED);
                item.setUpdate_time(System.currentTimeMillis());
                RequestUrlCacheDB.getInstance().updateDownloadObject(item);

                notifyTransferred(uuid);
                currentWorker_Count = 0;
                startResourceDownload();

            }

        }

        // Also called directly by startResourceDownload when there is no network. The state check
        // means the first error of a run fails the task once; later errors for the same run find
        // STATE_FAILED and do nothing.
        @Override
        public void onTransError(long uuid, DownloadTask item) {
            if (item.getState() == DownloadTask.STATE_DOWNLOADING) {
                    item.setState(DownloadTask.STATE_FAILED);
                    RequestUrlCacheDB.getInstance().updateDownloadObject(item);
                    notifyTransError(uuid);
                    currentWorker_Count = 0;
                    startResourceDownload();
            }
        }

        @Override
        public void onTransProgress(long uuid, int progress, DownloadTask item) {
            if (item.getState() == DownloadTask.STATE_DOWNLOADING) {
                // Progress may only rise. With preProgress at 40, a report of 30 is dropped, while
                // 40 or 55 is passed on and stored, so listeners never see it go back.
                if (progress >= item.preProgress) {
                    item.preProgress = progress;
                    notifyProgressing(uuid, progress);
                }
            }

        }
    };

    public ApisQueue(){
    	currentWorker_Count=0;
    	downloadObjectsList = new ArrayList<DownloadTask>();
    	listeners = new Vector<IInternalFileDownloadListener>();
    }
    
    /**
     * Replaces the contents in place, so the same list object stays the lock. It neither notifies
     * listeners nor starts a download, and the tasks keep whatever states they carry.
     */
    public void setDownloadObjectList(ArrayList<DownloadTask> list){
    	synchronized (downloadObjectsList) {
    		downloadObjectsList.clear();
    		downloadObjectsList.addAll(list);
		}
    }
    
    /**
     * Collects each task's destination object in list order, whatever the task's state, into a new
     * list that callers can change without touching the queue.
     */
    public ArrayList<DestinationChild> getDestinationDownloadList(){
    	synchronized (downloadObjectsList) {
    		ArrayList<DestinationChild> returnlist = new ArrayList<DestinationChild>();
    		for (DownloadTask item : downloadObjectsList) {
    			returnlist.add(item.getDestinationObject());
    		}
    		return returnlist;
    	}
    	
    }
    
    public ArrayList<DownloadTask> getDownloadedList(){
    	synchronized (downloadObjectsList) {
    		ArrayList<DownloadTask> returnlist = new ArrayList<DownloadTask>();
    		for (DownloadTask item : downloadObjectsList) {
    			if(item.getState()==DownloadTask.STATE_FINISHED){
    				returnlist.add(item);
    			}
    		}
    		return returnlist;
    	}
    }
    
    /**
     * Picks tasks whose download type is "destination" in any letter case. getDownloadType must
     * not return null, or the call throws.
     */
    public ArrayList<DownloadTask> getDestinationDownloadTaskList(){
    	synchronized (downloadObjectsList) {
    		ArrayList<DownloadTask> returnlist = new ArrayList<DownloadTask>();
    		for (DownloadTask item : downloadObjectsList) {
    			if(item.getDownloadType().equalsIgnoreCase("destination")){
    				returnlist.add(item);
    			}
    		}
    		return returnlist;
    	} 
    }
    /**
     * 获取所有Pending和Downloading的Task数量，不包括ID为excludeuuid的task 
     * @param excludeuuid
     * @return
     */
    public int getPendingTaskCount(long excludeuuid){
    	// Example: A is pending, B downloading and C finished. Excluding B's id gives 1; excluding
    	// an id not in the list gives 2.
    	synchronized (downloadObjectsList) {
    		int pendingCount = 0;
        	for (DownloadTask item : downloadObjectsList) {
    			if(item.getState()==DownloadTask.STATE_PENDING||item.getState()==DownloadTask.STATE_DOWNLOADING){
    				if(excludeuuid!=item.getDownloadID()) pendingCount = pendingCount + 1;
    			}
    		}
    		return pendingCount;
    	}
    	
    }
	 /**
     * @Description: 根据taskid 查找task，有则返回该task，没有返回null
     * @param taskID
     */
    public DownloadTask findTaksByUUID(long taskID) {
		
		// Java monitors are reentrant, so addDownloadTask can call this while it already holds the
		// same lock. The first match by download id is returned.
		synchronized (downloadObjectsList) {
			if(downloadObjectsList.size()==0) return null;
			for (DownloadTask item : downloadObjectsList) {
				if(taskID== item.getDownloadID()){
					return item;
				}
				
			}
		}    	
		return null;

	}
    
    /**
     * @Description: 更新任务状态并保存，然后继续下载队列
     * @param item
     * @param state
     */
    public void updateDownLoadTaskByState(DownloadTask item,int state) {
    	// The item need not be in the list. A null item does nothing, and the queue is not started
    	// either.
    	synchronized (downloadObjectsList) {
    		if (item != null) {
    			item.setState(state);
    			if(state==DownloadTask.STATE_FINISHED){//如果为下载完成
    				item.setUpdate_time(System.currentTimeMillis());
    			}else if (state == DownloadTask.STATE_PENDING) {//如果为待下载
    				// Only the pending state gets a listener notice here; finished and stopped
    				// states are saved without one.
    				notifyTransPending(item.getDownloadID());
    			}else{
    				// Any other state, such as STATE_PAUSE or STATE_FAILED, stops the task's work.
    				item.stopTask();
    			}
    			RequestUrlCacheDB.getInstance().updateDownloadObject(item);
    			// Runs after saving, so a task just set to pending can start at once when no task
    			// holds the slot.
    			startResourceDownload();
    		}

    		

		}
    }
    /**
     * @Description: 更新Task的下载信息，并置为暂停
     * @param taskToBeUpdate
     */
    public void updateDownloadTask(DownloadTask taskToBeUpdate) {
    	// Copies the download info onto the queued task with the same id, not onto the argument,
    	// then pauses it, saves it and notifies listeners. An id that is not in the list changes
    	// nothing, and startResourceDownload is not called.
    	synchronized (downloadObjectsList) {
    		for (final DownloadTask item : downloadObjectsList) {
    			if(taskToBeUpdate.getDownloadID() == item.getDownloadID()){
    				item.setDownload_info(taskToBeUpdate.getDownload_info());
    				item.setState(DownloadTask.STATE_PAUSE);
    				RequestUrlCacheDB.getInstance().updateDownloadObject(item);
    				notifyTransPause(taskToBeUpdate.getDownloadID());
    				break;
    			}

    		}

		}
		
	}
    /**
     * @Description: 添加任务
     * @param downloadObject
     */
    public void addDownloadTask(DownloadTask downloadObject) {
    	
    	// A duplicate id is not added, saved or announced again, but the queue is still started,
    	// so re-adding a pending task can start it.
    	synchronized (downloadObjectsList) {
    		DownloadTask taskInQueue = findTaksByUUID(downloadObject.getDownloadID());
        	if(taskInQueue==null){
        		downloadObjectsList.add(0, downloadObject);
        		RequestUrlCacheDB.getInstance().insertDownloadObject(downloadObject);
        		notifyTransPending(downloadObject.getDownloadID());
        	}
        	startResourceDownload();
		}
    	
	}
    
    /**
     * @Description: 删除
     * @param uuid
     */
    public void deleteDownloadTask(long uuid) {
		// Removing inside the for-each loop works only because the loop breaks right after, before
		// the iterator could detect the change. A downloading task is stopped, frees the slot and
		// is reported as paused, so startResourceDownload below can start the next task.
		synchronized (downloadObjectsList) {
				for (final DownloadTask item : downloadObjectsList) {
					if(uuid==item.getDownloadID()){
						if (item.getState() == DownloadTask.STATE_DOWNLOADING) {//如果为下载中
							item.stopTask();
							currentWorker_Count = 0;
							notifyTransPause(uuid);
						} 
						downloadObjectsList.remove(item);
						break;
					}
					
				}
				startResourceDownload();
		}
		
	}
    
    /**
     * @Description: 查询指定taskid的状态
     * @param uuid
     * @return
     */
    public int queryDownloadTaskState(long uuid) {
    	// Returns the state of the first task with this id, or STATE_NOT_IN_QUEUE when none
    	// matches.
    	synchronized (downloadObjectsList) {

    		for (DownloadTask item : downloadObjectsList) {
    			if(item.getDownloadID() == uuid){
    				return item.getState();
    			}

    		}
    		return DownloadTask.STATE_NOT_IN_QUEUE;
		}
	}
    
    /**
     * @Description: 暂停指定
     * @param uuid
     */
    public void pauseDownloadTask(long uuid) {
    	// stopTask and the pause notice apply to a matching task in any state, but the slot is
    	// freed only if that task was downloading. Pausing a pending task therefore leaves the
    	// running one alone.
    	synchronized (downloadObjectsList) {
    		for (final DownloadTask item : downloadObjectsList) {
    			if(item.getDownloadID() == uuid){
    				if (item.getState() == DownloadTask.STATE_DOWNLOADING) {//如果为下载中
    					currentWorker_Count = 0;
    				}
    				item.stopTask();
    				notifyTransPause(uuid);
    				break;
    			}

    		}
    		startResourceDownload();
		}
    	
	}
    
    /**
     * @Description: 暂停指定
     * @param task
     */
    public void pauseDownloadTask(DownloadTask task) {
		// Same as pausing by id, but it acts on the given object directly instead of looking it up
		// in the list.
		synchronized (downloadObjectsList) {
			
			if (task.getState() == DownloadTask.STATE_DOWNLOADING) {//如果为下载中
				currentWorker_Count = 0;
			}
			task.stopTask();
			notifyTransPause(task.getDownloadID());
			startResourceDownload();
		}
		
	}
    
    /**
     * @Description: 暂停所有任务
     */
    public void pauseAllTask() {
    	// Stops and saves every unfinished task and frees the slot, but it sends no listener
    	// notices and does not call startResourceDownload. Nothing restarts until another queue
    	// call.
    	synchronized (downloadObjectsList) {
    		for (final DownloadTask item : downloadObjectsList) {
    			if (item.getState() != DownloadTask.STATE_FINISHED) {
    				item.stopTask();
    				RequestUrlCacheDB.getInstance().updateDownloadObject(item);
    			}
    		}
    		currentWorker_Count = 0;
		}
    }
    /**
     * @Description: 开始下载队列
     */
    public void startResourceDownload() {

		// Takes no lock of its own: a part's completion calls this without the list lock, and a
		// second lock taken before the list's would deadlock with an add, pause or delete holding
		// the list. The same check is repeated under the list lock in getOnePendingTask.
		if (currentWorker_Count == Max_Download_Worker_Count) {
			return;
		}
		// Reserves the slot under the list lock. Null means the slot is taken or no task is
		// pending.
		DownloadTask downloadTaskToBeDownloading = getOnePendingTask();
		if (downloadTaskToBeDownloading != null) {

			// Listeners hear of the start before the network check, so with no network they get a
			// start and then a failure for the same task.
			notifyTransStart(downloadTaskToBeDownloading.getDownloadID());

			// Clears any requests still queued from earlier work before this task's parts add
			// theirs.
			DownloadClient.cancelAllRequest();
			// Set before the network check so that onTransError's state check accepts the failure.
			// With no network, that call fails this task, frees the slot and calls back into this
			// method, so each pending task fails in turn until none remain.
			downloadTaskToBeDownloading.setState(DownloadTask.STATE_DOWNLOADING);

			if (!NetworkUtils.isNetworkConnected(WikiApplication_
					.getInstance())) {
				iTaskDownloadListener
						.onTransError(downloadTaskToBeDownloading.getDownloadID(),
								downloadTaskToBeDownloading);
				return;
			}
			// The handler is shared by all parts and also delivers Volley's answers, so nothing
			// queued on it is dropped: a cancelled request finishes only when its answer is
			// delivered, and until then Volley holds back every later request for the same URL.
			final Handler handler = WikiDownloadAgent.getInstance().getHandler();

			downloadTaskToBeDownloading.setListener(iTaskDownloadListener);
			// Clearing both flags keeps a previous run's error or success from deciding this run.
			downloadTaskToBeDownloading.setErrorOccurs(false);
			downloadTaskToBeDownloading.setPartsGetSuccess(false);
			// Reports progress 1 so listeners see the task moving before any part answers.
			iTaskDownloadListener.onTransProgress(downloadTaskToBeDownloading.getDownloadID(), 1, downloadTaskToBeDownloading);
			
			//文章
			BasePart articlePart = new ArticlePart(downloadTaskToBeDownloading, BasePart.Part_Type_Article, handler);
			downloadTaskToBeDownloading.getParts().add(articlePart);
			//计划
			BasePart plansPart = new PlanPart(downloadTaskToBeDownloading, BasePart.Part_Type_Plan, handler);
			downloadTaskToBeDownloading.getParts().add(plansPart);
			//目的地实体
			BasePart destinationPart = new POIPart(downloadTaskToBeDownloading, BasePart.Part_Type_Destination, handler);
			downloadTaskToBeDownloading.getParts().add(destinationPart);
			//指南
			BasePart tipPart = new TipPart(downloadTaskToBeDownloading, BasePart.Part_Type_Tip, handler);
			downloadTaskToBeDownloading.getParts().add(tipPart);

			// All four parts start here; completion, errors and progress come back through
			// iTaskDownloadListener. They start from a copy: a part that fails at once clears the
			// task's parts on the worker thread.
			for (BasePart downloadTaskPart : new ArrayList<BasePart>(downloadTaskToBeDownloading.getParts())) {
				downloadTaskPart.exec();
			}
		}
	}
    
    /**
     * @Description: 获取等待队列中的一个Task进行下载，没有空闲或没有等待的Task时返回null
     */
    private DownloadTask getOnePendingTask() {
    	// Repeats the unlocked check inside the lock. Two threads that both passed it arrive here
    	// one at a time, and only the first finds the slot free and takes a task.
    	synchronized (downloadObjectsList) {
    		if (currentWorker_Count == Max_Download_Worker_Count) {
    			return null;
    		}
			int size = downloadObjectsList.size();
			for (int i = 0; i < size; i++) {
				DownloadTask item = downloadObjectsList.get(i);
				if (item.getState() == DownloadTask.STATE_PENDING) {
					// Setting it to 1 rather than adding keeps the count at 0 or 1.
					currentWorker_Count = 1;
					return item;
				}
			}
		}

		return null;
    }
    
    /**
     * @Description: 下载进度处理
     * @param uuid
     * @param progress
     */
    private void notifyProgressing(long uuid, int progress) {
		// Each notify method runs on the calling thread and calls the listeners in the order they
		// were added.
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadProcessing(uuid, progress);
		}

	}
    /**
     * @Description: 下载完成结果处理
     * @param uuid
     */
	private void notifyTransferred(long uuid) {
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadTransferred(uuid);
		}

	}
	/**
     * @Description: 下载暂停结果处理
     * @param uuid
     */
    private void notifyTransPause(long uuid) {
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadPaused(uuid);
		}

	}
	/**
     * @Description: 开始下载结果
     * @param uuid
     */
	private void notifyTransStart(long uuid) {
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadStart(uuid);
		}
		
	}
	/**
     * @Description: 等待下载处理
     * @param uuid
     */
	private void notifyTransPending(long uuid) {
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadPending(uuid);
		}
	}
	/**
     * @Description: 下载失败结果处理
     * @param uuid
     */
	private void notifyTransError(long uuid) {
		for (IInternalFileDownloadListener l : listeners) {
			l.onDownloadFailed(uuid);
		}
		
	}

	 /**
     * @Description: 添加监听器
     * @param listener
     */
    public void addListener(IInternalFileDownloadListener listener) {
		synchronized (listeners) {
			// contains compares with equals, so registering an equal listener twice has no effect.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
    
    /**
     * @Description: 删除监听器 
     * @param listener
     */
    public void removeListener(IInternalFileDownloadListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
    
    /**
     * @Description: 删除所有的监听器
     */
    public void removeAllListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
	
	
}
