package com.bradalor.wiki.offline.model.part;

import android.os.Handler;

import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.utils.LogUtils;

/**
 * Info: 下载模型的某一部分
 */
public abstract class BasePart  implements Runnable{

    //任务类型的标记的常量
    public static int Part_Type_Plan = 0x01;
    public static int Part_Type_Article = 0x02;
    public static int Part_Type_Destination = 0x03;
    public static int Part_Type_Trip = 0x04;
    public static int Part_Type_Tip = 0x05;

    private DownloadTask downloadTask;
    /**
     * Set when list paging ends. checkPagedDataEnd waits for this flag on every part before
     * fetching details. notifyProgressing ignores calls until it is set.
     */
    public boolean finished = false;
    public int currentPage = 1;
    public int partType;

    Handler mHandler;

    public BasePart(DownloadTask task,int partType,Handler handler){
        setTask(task);
        this.partType=partType;
        mHandler = handler;
    }

    public void setTask(DownloadTask t) {
        this.downloadTask = t;
    }

    /**
     * A part without a task is never ongoing, so its requests and callbacks are all skipped. So is a
     * part of an earlier run: a stopped task drops its parts, and a resumed one starts new parts.
     */
    public boolean isOngoing(){
        // 状态 1 表示正在下载
        return downloadTask !=null ? (downloadTask.getState()== DownloadTask.STATE_DOWNLOADING && downloadTask.getParts().contains(this)) : false;
    }

    public DownloadTask getTask() {
        return downloadTask;
    }

    public long getDownloadID(){
        // 0 is returned when there is no task.
        return downloadTask ==null ? 0 : downloadTask.getDownloadID();
    }

    public abstract int getDetailCount();

    public void notifyPartListTransError(){
        if(isOngoing()&&getTask().getListener()!=null){
            getTask().getListener().onTransError(getDownloadID(), getTask());
        }
    }

    public void notifyTransError(){
        downloadTask.setErrorOccurs(true);
    }

    /**
     * Progress is currentCount over totalCount as a whole percent, capped at 100. For example, 7
     * of 20 gives 35. The count rises only while a listener is attached.
     */
    public void notifyProgressing(){
        if(isOngoing()&&finished) {
            if(getTask().hasListener()) {
                getTask().currentCount++;
                printLog("Current Progress  "+String.valueOf(downloadTask.currentCount) +"_____"+String.valueOf(downloadTask.totalCount));
                float progress = (((float)getTask().currentCount)/getTask().totalCount);
                if(progress>1){
                    progress = 1.0f;
                }
                int p=(int)(progress*100);
                getTask().getListener().onTransProgress(getDownloadID(), p ,downloadTask);
                // Completion also waits for the image queue to empty, not just for finishedAll.
                if(getTask().finishedAll()&&getTask().getImageGetQueue().isEmpty()){
                    notifyTransferred();
                }
            }
        }
    }

    public void notifyTransferred(){
        if(getTask().hasListener()){
            getTask().getListener().onTransferred(downloadTask.getDownloadID(), downloadTask);
        }
    }

    public abstract void getDetailMessage();

    public void downloadImage(String imageurl){
        if(getTask()!=null&&isOngoing()){
            if(getTask().getImageGetQueue()!=null) {
                getTask().getImageGetQueue().addDownloadImageTask(imageurl);
            }
        }
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public String getName(){
        return partType+"-"+downloadTask.getTaskName();
    }

    /**
     * Each part calls this when its paging ends. The last part to finish starts getDetailMessage
     * on every part, so totalCount is complete before any progress ticks. Any exception is
     * swallowed, and the part stays marked finished. A part of a stopped run adds nothing.
     */
    public void checkPagedDataEnd(){
        if (!isOngoing()) return;
        try {
            finished = true;
            downloadTask.totalCount += getDetailCount();
            printLog("Current Count  " + String.valueOf(downloadTask.totalCount));
            boolean pageFinished = true;
            for (BasePart part : downloadTask.getParts()) {
                if (part.finished == false) {
                    pageFinished = false;
                    break;
                }
            }
            if (pageFinished) {
                printLog("Total Count  " + String.valueOf(downloadTask.totalCount));
                getTask().setPartsGetSuccess(true);
                for (BasePart part : downloadTask.getParts()) {
                    part.getDetailMessage();
                }
            }
        }catch (Exception e){}
    }

    public void exec(){
        // run() executes on the handler's thread, not on the caller's.
        mHandler.post(this);
    }

    public void printLog(String log){
        LogUtils.i("PartProgress",log);
    }
}
