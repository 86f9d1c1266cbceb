/*
 * Callbacks for a download's lifecycle, keyed by its long id: start, progress, success, failure,
 * deletion, pending and pause.
 */
package com.bradalor.wiki.offline.model.IListener;

/**
 * 下载事件的监听事件,供下载进度管理，完成通知时使用
 */
public interface IDownLoadEventListener {

    /**
     * 下载开始
     *
     * @param downloadId
     */
    public void onDownloadStart(long downloadId);

    /**
     * 下载传输中
     *
     * @param downloadId
     * @param progress
     */
    public void onDownloadProcessing(long downloadId, int progress);


    /**
     * 下载完成
     *
     * @param downloadId
     */
    public void onDownloadSuccess(long downloadId);


    public void onDownloadFailed(long downloadId);

    /**
     * Deletion, pending and pause pass only the id, with no progress value.
     */
    public void onDownloadDeleted(long downloadId);
    public void onDownloadPending(long downloadId);
    public void onDownloadPaused(long downloadId);
}
