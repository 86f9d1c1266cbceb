/*
 * Callbacks for one file download's states, keyed by long download id, with progress given as an
 * int.
 */
package com.bradalor.wiki.offline.model.IListener;

/**
 * 图片下载进度的监听器
 */
public interface IInternalFileDownloadListener {

    public void onDownloadStart(long downloadId);
    public void onDownloadProcessing(long downloadId, int progress);
    public void onDownloadTransferred(long downloadId);
    public void onDownloadPending(long downloadId);
    public void onDownloadPaused(long downloadId);
    public void onDownloadFailed(long downloadId);

}
