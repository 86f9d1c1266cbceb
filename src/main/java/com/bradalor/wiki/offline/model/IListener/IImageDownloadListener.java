/*
 * Callbacks keyed by image URL for a transfer that ended or failed.
 */
package com.bradalor.wiki.offline.model.IListener;

/**
 * 图片传传输结束的回调监听器
 */
public interface IImageDownloadListener {
    public void onTransferred(String url);
    public void onTransError(String url);
}
