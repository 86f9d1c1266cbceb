/*
 * Callbacks keyed by destination id that hand back the DownloadTask for completion, progress or an
 * error.
 */
package com.bradalor.wiki.offline.model.IListener;

import com.bradalor.wiki.offline.model.DownloadTask;

/**
 * 下载部分数据的监听器
 */
public interface IPartDownloadListener {
    public void onTransferred(long destinationId, DownloadTask downloadTask);
    /**
     * BasePart passes a percentage here, clamped to 100 once currentCount passes totalCount.
     */
    public void onTransProgress(long destinationId, int progress, DownloadTask downloadTask);
    public void onTransError(long destinationId, DownloadTask downloadTask);
}
