/*
 * Acts as a process-wide singleton that binds to InternalAssistService and forwards offline
 * download commands to it. Commands work only once the bind has completed, and a failed connection
 * check requests a new bind. Progress callbacks from the service arrive in fdListener, which
 * reposts each one as a Message to viewHandler. The handler then updates the download notification
 * and fans the event out to weakly held listeners. initDownload must run first, because binding
 * and analytics both need the stored context.
 */
package com.bradalor.wiki.offline;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bradalor.wiki.R;
import com.bradalor.wiki.manage.CTNNotificationManager;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.DestinationInterface;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.offline.core.InternalAssistService;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.IListener.IDownLoadEventListener;
import com.bradalor.wiki.offline.model.IListener.IInternalFileDownloadListener;
import com.bradalor.wiki.offline.model.ImageSlogan;
import com.bradalor.wiki.offline.model.ImageTask;
import com.bradalor.wiki.utils.LogUtils;
import com.bradalor.wiki.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WikiDownloadAgent {

    /**
     * 开始下载
     */
    public static final int MESSAGE_DOWNLOAD_START = 0;

    /**
     * 下载中
     */
    public static final int MESSAGE_DOWNLOAD_PROCESSING = 1;

    /**
     * 下载完毕
     */
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 2;


    /**
     * 下载失败
     */
    public static final int MESSAGE_DOWNLOAD_FAILED = 3;

    /**
     * 暂停
     */
    public static final int MESSAGE_DOWNLOAD_PAUSE = 4;

    /**
     * 等待下载
     */
    public static final int MESSAGE_DOWNLOAD_PENDING = 5;

    /**
     * Created by the first getInstance call. That call also creates viewHandler on the calling
     * thread's looper and reads the external storage state.
     */
    private static WikiDownloadAgent instance;

    /**
     * Assigned only in onServiceConnected, so it stays null until a bind succeeds; a disconnect or
     * unbind does not reset it.
     */
    private InternalAssistService internalCoreService;

    /**
     * Listeners are held through WeakReference, so registering does not keep a listener alive.
     * Cleared references are pruned on every add and every dispatch.
     */
    public HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>();


    private Context mContext;

    /**
     * The event is dropped silently until initDownload has set the context.
     */
    public void statisticsDownload(String cmd) {
        if (mContext != null) {
            MobclickAgent.onEvent(mContext, cmd);
        }
    }

    /**
     * Requires a completed bind; before that, getInternalCoreService returns null and this call
     * dereferences it.
     */
    public Handler getHandler() {

        return getInternalCoreService().getWorkerThreadHandler();

    }


    public static WikiDownloadAgent getInstance() {

        if (instance == null) {

            instance = new WikiDownloadAgent();

        }

        return instance;
    }

    /**
     * Stores the context that startService, statisticsDownload and the notification texts depend
     * on, then requests the bind.
     */
    public void initDownload(Context context) {

        mContext = context;

        startService();

    }

    /**
     * 查询下载队列
     */
    public ArrayList<DestinationChild> getDestinationDownloadList() {

        // Checks only the service reference, not the connection flag. An empty list is returned
        // instead of null, so callers can addAll without checking.
        if (getInternalCoreService() == null) {

            return new ArrayList<DestinationChild>();
        }

        return getInternalCoreService().getDestinationDownloadList();


    }

    /**
     * 下载地点
     */
    public void operateDownloadTask(DestinationInterface destination, int state) {


        // Toggles a destination's download: a missing task is added, a pending or downloading one
        // is paused, and a paused or failed one is requeued as pending.
        if (!checkServiceConnectedState()) return;

        // Fixed when the agent is constructed, so storage mounted later does not enable downloads.
        if (!isSDCardAvailable)
            return;

        DownloadTask task = getInternalCoreService().findTaksByUUID(destination.getId());

        // A destination with no task is treated as not queued, which routes it to addDownLoadTask.
        int taskState = ((task == null) ? DownloadTask.STATE_NOT_IN_QUEUE : task.getState());

        switch (taskState) {
            case DownloadTask.STATE_NOT_IN_QUEUE:
                addDownLoadTask(destination);
                break;
            case DownloadTask.STATE_PENDING:
                getInternalCoreService().pauseDownloadTask(task);

                break;
            case DownloadTask.STATE_DOWNLOADING:
                getInternalCoreService().pauseDownloadTask(task);
                break;
            case DownloadTask.STATE_PAUSE:
                // Resuming does not start the transfer directly; the task goes back to pending and
                // the service schedules it.
                getInternalCoreService().updateDownLoadTaskByState(task, DownloadTask.STATE_PENDING);
                break;
            case DownloadTask.STATE_FAILED:

                getInternalCoreService().updateDownLoadTaskByState(task, DownloadTask.STATE_PENDING);
                break;
            // Any other state value leaves the task unchanged.
            default:
                break;


        }


    }

    /**
     * Adds the task only if no task exists for this id, so repeated calls do nothing.
     */
    private void addDownLoadTask(DestinationInterface destination) {

        if (!checkServiceConnectedState()) return;

        //不存就添加,在就不变
        DownloadTask task = getInternalCoreService().findTaksByUUID(destination.getId());
        if (task == null) {
            DestinationChild destinationChild;
            // A Destination is copied into a new DestinationChild with its id, both names and
            // image URL. Any other input is cast, so it must already be a DestinationChild.
            if (destination instanceof Destination) {

                destinationChild = new DestinationChild();
                destinationChild.setId(destination.getId());
                destinationChild.setNameEn(destination.getNameEn());
                destinationChild.setNameZhCn(destination.getNameZhCn());
                destinationChild.setImageUrl(destination.getImageUrl());
            } else {
                destinationChild = (DestinationChild) destination;
            }
            //添加一个地点
            String downloadInfo = GsonHelper.getGsonInstance().toJson(destinationChild);
            DownloadTask downloadTask = new DownloadTask(destination.getId(), downloadInfo, "destination");
            //设置名字
            downloadTask.setTaskName(destination.getNameZhCn());

            // The task is handed to the service before its list-item image is queued; the image
            // key is the image URL with the ImageSlogan suffix appended.
            getInternalCoreService().addDownloadTask(downloadTask);
            //添加一个图片下载任务
            downloadTask.getImageGetQueue().addDownloadImageTask(destinationChild.getImageUrl() + ImageSlogan.DESTINATION_LIST_ITEM_IMG);

        }


    }

    /**
     * Deletion runs in this order: remove the task from the service, cancel its notification,
     * notify listeners, and drop the cached rows. Image files are then removed on a separate
     * thread. The delete event is dispatched here on the caller's thread, not through viewHandler.
     */
    public void deleteDownloadTask(long taskid) {

        if (!checkServiceConnectedState()) return;

        getInternalCoreService().deleteDownloadTask(taskid);
        //取消通知
        CTNNotificationManager.getInstance().cancelNotification((int) taskid);

        dispatchonDownloadDeletedEvent(taskid);

        RequestUrlCacheDB.getInstance().deleteDestination(taskid);
        //根据地点ID,获得下面的所有图片生成文件路径删除
        List<ImageTask> imageTasks = RequestUrlCacheDB.getInstance().getImageTaskListByID(taskid);
        RequestUrlCacheDB.getInstance().deleteImageTask(taskid);

        //删除文件的线程
        StringBuilder sb = new StringBuilder();
        sb.append(getPictureRootPath()).append("/");
        // A new thread is started for each deletion, so file removal does not block the caller;
        // the rows are already gone when it runs.
        Thread deleteThread = new Thread(new DeleteRunnable(sb.toString(), imageTasks), "deletefile");
        deleteThread.start();
    }


    public void pauseDownloadTask(long taskid) {
        if (!checkServiceConnectedState()) return;
        getInternalCoreService().pauseDownloadTask(taskid);
    }

    public int getTaskState(long id) {
        // While unbound, every id reports STATE_NOT_IN_QUEUE, and the check also requests a new
        // bind.
        if (!checkServiceConnectedState()) return DownloadTask.STATE_NOT_IN_QUEUE;
        return getInternalCoreService().queryDownloadTaskState(id);
    }


    /**
     * Assigned only in the constructor.
     */
    private boolean isSDCardAvailable;

    public boolean isSDCardAvailable() {
        return isSDCardAvailable;
    }

    /**
     * Returns the default cache directory, where queued images are written, or an empty string
     * when external storage was not mounted at construction.
     */
    public String getPictureRootPath() {
        String result = "";
        if (isSDCardAvailable()) {
            StringBuilder sb = new StringBuilder();
            // the folder ImagesQueue writes the images to
            sb.append(StorageUtils.getDefaultCacheDir(mContext).getAbsolutePath());
            result = sb.toString();
        }
        return result;

    }

    /**
     * Compares by identity against the referents, so registering the same listener twice keeps
     * only one entry. Cleared references are pruned before the new one is added.
     */
    public void addListener(IDownLoadEventListener listener) {
        // 查找是否已经添加
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> ref = iter.next();
            if (ref.get() == listener) {
                return;
            }
        }
        removeUnavailableListener();
        // 添加进去
        listeners.add(new WeakReference<IDownLoadEventListener>(listener));
    }

    /**
     * Every dispatch method follows the same pattern: prune cleared references, copy the set, then
     * call each live listener.
     */
    public void dispatchonDownloadProcessingEvent(long uuid, int progress) {
        removeUnavailableListener();
        // Listeners are called on a copy, so a callback that adds a listener does not change the
        // set being iterated.
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadProcessing(uuid, progress);
            }
        }
    }

    public void dispatchonDownloadSuccessEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadSuccess(uuid);
            }
        }
    }


    /**
     * Called from deleteDownloadTask as well as by other callers; it is not driven by viewHandler.
     */
    public void dispatchonDownloadDeletedEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadDeleted(uuid);
            }
        }
    }


    public void dispatchononDownloadFailedEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadFailed(uuid);
            }
        }
    }


    public void dispatchononDownloadPauseEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadPaused(uuid);
            }
        }
    }

    public void dispatchononDownloadStartEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadStart(uuid);
            }
        }
    }

    public void dispatchononDownloadPendingEvent(long uuid) {
        removeUnavailableListener();
        HashSet<WeakReference<IDownLoadEventListener>> listeners = new HashSet<WeakReference<IDownLoadEventListener>>(
                this.listeners);
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> r = iter.next();
            IDownLoadEventListener listener = r.get();
            if (listener != null) {
                listener.onDownloadPending(uuid);
            }
        }
    }

    /**
     * Uses Iterator.remove, which is the way to delete entries from the HashSet while iterating
     * it.
     */
    public void removeUnavailableListener() {
        Iterator<WeakReference<IDownLoadEventListener>> iter = listeners
                .iterator();
        while (iter.hasNext()) {
            WeakReference<IDownLoadEventListener> ref = iter.next();
            IDownLoadEventListener listener = ref.get();
            if (listener == null) {
                iter.remove();
            }
        }
    }

    /**
     * Only stored and returned through the getters and setters below.
     */
    private long deleteID;
    private Destination destination;

    /**
     * The no-argument Handler binds to the looper of the thread that first called getInstance. All
     * fdListener callbacks are reposted here, so notifications and listener callbacks run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_START:

                    // msg.obj is always a MsgObject, since fdListener builds every message this
                    // handler receives.
                    MsgObject msgObject = (MsgObject) msg.obj;

                    StringBuilder sb = new StringBuilder();

                    // If the task was deleted before this message was handled, no notification is
                    // shown and no start event is sent.
                    DownloadTask task = getInternalCoreService().findTaksByUUID(msgObject.id);

                    if (task != null) {
                        sb.append("正在下载").append(task.getTaskName());
                        CTNNotificationManager.getInstance().createDownloadNotification(task.getDownloadID(), sb.toString(), mContext.getString(R.string.app_name), sb.toString(), task.getDownloadType(), MESSAGE_DOWNLOAD_START);
                        dispatchononDownloadStartEvent(msgObject.id);
                    }


                    break;
                case MESSAGE_DOWNLOAD_PROCESSING:
                    msgObject = (MsgObject) msg.obj;

                    // Progress arrives in arg1 as a percentage; for example, 42 produces
                    // notification text with "42%" followed by the task name.
                    int progress = msg.arg1;
                    task = getInternalCoreService().findTaksByUUID(msgObject.id);

                    String contentInfo = "";

                    if (task != null) {
                        contentInfo = "已经下载 " + String.valueOf(progress) + "% " + task.getTaskName();

                        CTNNotificationManager.getInstance().createDownloadNotification(task.getDownloadID(), null, mContext.getString(R.string.app_name), contentInfo, task.getDownloadType(), MESSAGE_DOWNLOAD_PROCESSING);
                    }

                    // Unlike the start case, listeners get progress even when the task is no
                    // longer found.
                    dispatchonDownloadProcessingEvent(msgObject.id, progress);

                    break;
                case MESSAGE_DOWNLOAD_COMPLETE:

                    msgObject = (MsgObject) msg.obj;

                    task = getInternalCoreService().findTaksByUUID(msgObject.id);
                    contentInfo = "";
                    // type is never filled in, so the ticker text is the completion prefix plus
                    // the task name.
                    String type = "";
                    if (task != null) {
                        contentInfo = "已下载" + task.getTaskName() + "，点击查看";

                        String ticket = "完成下载" + task.getTaskName() + type;

                        CTNNotificationManager.getInstance().createDownloadNotification(task.getDownloadID(), ticket, mContext.getString(R.string.app_name), contentInfo, task.getDownloadType(), MESSAGE_DOWNLOAD_COMPLETE);
                    }
                    dispatchonDownloadSuccessEvent(msgObject.id);
                    break;
                case MESSAGE_DOWNLOAD_FAILED:

                    msgObject = (MsgObject) msg.obj;
                    // Uses the message id as the notification id and a null download type, and
                    // does not look the task up first.
                    CTNNotificationManager.getInstance().createDownloadNotification(msgObject.id, null, mContext.getString(R.string.app_name), "网络连接异常，请重试下载", null, MESSAGE_DOWNLOAD_FAILED);

                    dispatchononDownloadFailedEvent(msgObject.id);

                    break;
                case MESSAGE_DOWNLOAD_PAUSE:

                    msgObject = (MsgObject) msg.obj;
                    dispatchononDownloadPauseEvent(msgObject.id);
                    // Cancels the notification under the id cast to int, the same key
                    // deleteDownloadTask uses.
                    CTNNotificationManager.getInstance().cancelNotification((int) msgObject.id);
                    break;
                case MESSAGE_DOWNLOAD_PENDING:

                    msgObject = (MsgObject) msg.obj;
                    // The pending notification is shown only when the service reports a positive
                    // pending count for this id; listeners are notified in either case.
                    int count = getInternalCoreService().getPendingTaskCount(msgObject.id);
                    if (count > 0) {

                        task = getInternalCoreService().findTaksByUUID(msgObject.id);
                        if (task != null) {

                            sb = new StringBuilder();
                            sb.append(notificationPendingTitle).append(task.getTaskName());

                            CTNNotificationManager.getInstance().createDownloadNotification(task.getDownloadID(), sb.toString(), mContext.getString(R.string.app_name), sb.toString(), task.getDownloadType(), MESSAGE_DOWNLOAD_PENDING);
                        }

                    }

                    dispatchononDownloadPendingEvent(msgObject.id);

                    Log.d("Handler", "MESSAGE_DOWNLOAD_PENDING");
                    break;
            }
        }
    };

    /**
     * Carries the task id inside a Message, because arg1 holds the progress and a long id does not
     * fit in an int argument.
     */
    class MsgObject {
        public long id;

        public MsgObject(long id) {
            this.id = id;
        }

    }

    private static String notificationPendingTitle = "等待下载";


    /**
     * Registered with the service on each connection. Each callback only builds a Message and
     * posts it, so handling moves to viewHandler's thread. The transferred callback is reported as
     * MESSAGE_DOWNLOAD_COMPLETE.
     */
    private IInternalFileDownloadListener fdListener = new IInternalFileDownloadListener() {

        @Override
        public void onDownloadProcessing(long uuid, int progress) {
            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_PROCESSING;
            msg.obj = new MsgObject(uuid);
            msg.arg1 = progress;
            viewHandler.sendMessage(msg);

        }

        @Override
        public void onDownloadTransferred(long uuid) {
            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_COMPLETE;
            msg.obj = new MsgObject(uuid);
            viewHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadFailed(long uuid) {

            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_FAILED;
            msg.obj = new MsgObject(uuid);
            viewHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadPaused(long uuid) {


            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_PAUSE;
            msg.obj = new MsgObject(uuid);
            viewHandler.sendMessage(msg);


        }

        @Override
        public void onDownloadStart(long uuid) {
            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_START;
            msg.obj = new MsgObject(uuid);
            viewHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadPending(long uuid) {

            Message msg = new Message();
            msg.what = MESSAGE_DOWNLOAD_PENDING;
            msg.obj = new MsgObject(uuid);
            viewHandler.sendMessage(msg);

        }

    };

//	Connection
    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("serviceConn", "onServiceDisconnected");
            // Clears only the flag; checkServiceConnectedState will request a new bind on its next
            // call.
            isconnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d("serviceConn", "onServiceConnected");
            // The flag is set before the binder cast. If the cast or the registration throws, the
            // flag is reset, and internalCoreService keeps whatever value it already had.
            isconnected = true;
            try {
                internalCoreService = ((InternalAssistService.MyLocalBinder) service)
                        .getService();

                // Registers fdListener again on every connection, including reconnects to a new
                // service instance.
                internalCoreService.addDownloadListener(fdListener);
            } catch (Exception e) {
                isconnected = false;

                Log.d("serviceConn", "onServiceConnected  Error");
            }

        }
    };

    private boolean isconnected = false;

    /**
     * Resets the flag before calling bindService, so commands fail until onServiceConnected runs.
     * Without a context, nothing is bound.
     */
    public void startService() {

        isconnected = false;
        if (mContext != null) {
            LogUtils.i("InternalAssistService", "startService");
            Intent it = new Intent(mContext, InternalAssistService.class);
            mContext.bindService(it, serviceConn, Context.BIND_AUTO_CREATE);
        }


    }

    public void releasebindService() {


        LogUtils.i("InternalAssistService", "releasebindService");

        // unbindService throws IllegalArgumentException when this connection is not bound; that
        // case is only logged.
        try {
            if (mContext != null)
                mContext.unbindService(serviceConn);
        } catch (IllegalArgumentException e) {
            LogUtils.i("InternalAssistService", "unbindService Error");
        }

        // Listeners and all notifications are cleared. As on a disconnect, only the flag is
        // cleared: checkServiceConnectedState then returns false and binds again, while messages
        // still queued for viewHandler can look tasks up in the old service.
        isconnected = false;
        listeners.clear();

        CTNNotificationManager.getInstance().cancelAllNotification();


    }

    private boolean connected() {
        return isconnected;
    }

    /**
     * Returns true only when the flag is set and the service reference is non-null. Every false
     * result issues a new bind request; for example, a call made before the first connection
     * returns false and calls bindService again.
     */
    public boolean checkServiceConnectedState() {

        boolean result = false;
        if (connected()) {

            if (getInternalCoreService() != null)
                result = true;
            else
                startService();
        } else
            startService();
        return result;

    }


    public void checkOfflineDownloadUpdate() {

    }

    /**
     * Private, so getInstance is the only way to create the agent. The storage state is read once
     * here and never refreshed.
     */
    private WikiDownloadAgent() {
        String sdStatus = Environment.getExternalStorageState();
        isSDCardAvailable = sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    public long getDeleteID() {
        return deleteID;
    }

    public void setDeleteID(long deleteID) {
        this.deleteID = deleteID;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }


    public InternalAssistService getInternalCoreService() {
        return internalCoreService;
    }


    /**
     * Deletes each image file at the root path plus the image key. Exceptions are caught per file,
     * so one failure does not stop the rest, and a null list or path deletes nothing.
     */
    class DeleteRunnable implements Runnable {


        private String path;
        private List<ImageTask> imageTasks;

        public DeleteRunnable(String path, List<ImageTask> imageTasks) {
            this.path = path;
            this.imageTasks = imageTasks;
        }

        @Override
        public void run() {

            if (imageTasks != null && path != null) {
                for (ImageTask task : imageTasks) {


                    String filePath = path + task.getImageKey();
                    File file = new File(filePath);
                    try {
                        if (file.exists()) {
                            // The boolean result of delete is ignored, so files that fail to
                            // delete are not reported and the success log below is still written.
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.d("Task", "files delete success");
            }


        }
    }

}
