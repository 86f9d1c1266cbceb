/*
 * Builds a Volley queue over a disk cache, an HTTP stack and a delivery, starts it when the
 * factory is constructed, and adds tagged requests to it. The disk cache is a static, created
 * lazily for the first factory and reused by every later one, so all queues read and write the
 * same entries. Each factory still has its own queue, so cancelPendingRequests reaches only the
 * requests added through that factory.
 */
package com.bradalor.wiki.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Owns a started Volley queue. Every factory in the process shares one disk cache, so what the
 * offline service downloads through its own factory is read by WikiClient's.
 */
public class RequestFactory {
	private static final String TAG = RequestFactory.class.getSimpleName();

	private static final String CACHE_DIR = "volley";
	/** Offline destinations keep their whole text here. */
	private static final int CACHE_SIZE = 100 * 1024 * 1024;
	private static final int DEFAULT_THREAD_POOL_SIZE = 4;

	/**
	 * Null until the first factory is built, then set once in getCache under the class lock.
	 */
	private static Cache sCache;

	private final RequestQueue mRequestQueue;

	/**
	 * Responses are delivered on the main thread.
	 */
	public RequestFactory(Context context) {
		this(context, DEFAULT_THREAD_POOL_SIZE,
				new ExecutorDelivery(new Handler(Looper.getMainLooper())));
	}

	public RequestFactory(Context context, int threadPoolSize, ResponseDelivery delivery) {
		// The application context is passed so building the cache never holds the caller. Only the
		// first factory's context decides the cache folder.
		mRequestQueue = new RequestQueue(getCache(context.getApplicationContext()),
				new BasicNetwork(new HurlStack()), threadPoolSize, delivery);
		// Requests added to a queue that was never started wait forever. Starting it here lets
		// addToRequestQueue be used right after construction.
		mRequestQueue.start();
	}

	/**
	 * Read once here so the entries are known before the first lookup of a screen.
	 */
	private static synchronized Cache getCache(Context context) {
		// Being synchronized means two factories built on different threads share one cache
		// instead of each creating and initializing its own.
		if (sCache == null) {
			sCache = new DiskBasedCache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE);
			sCache.initialize();
		}
		return sCache;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Tags the request (an empty tag becomes this class's name) and queues it.
	 */
	public <T> Request<T> addToRequestQueue(Request<T> req, String tag) {
		// A null tag gets the default as well, since TextUtils.isEmpty treats null as empty.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		return mRequestQueue.add(req);
	}

	/**
	 * Cancels every request of this factory's queue.
	 */
	public void cancelPendingRequests() {
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Matches every request regardless of its tag.
				return true;
			}
		});
	}
}
