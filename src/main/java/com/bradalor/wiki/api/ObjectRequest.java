/*
 * Fetches one JSON object and turns it into an instance of the given class. The superclass passes
 * the body text to parse, then sends the result to deliverResponse or a failure to
 * deliverRequestError. Both listeners may be null, and then that outcome is dropped.
 */
package com.bradalor.wiki.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.model.GsonHelper;

import java.util.Map;

/**
 * GET of one JSON object, parsed into T with GsonHelper, under CacheFallbackRequest's cache rule.
 */
public class ObjectRequest<T> extends CacheFallbackRequest<T> {

	public interface RequestErrorListener<T> {
		void onRequestError(VolleyError error, boolean cacheDelivered);
	}

	private final Response.Listener<T> mListener;
	private final RequestErrorListener<T> mErrorListener;
	/**
	 * The class Gson builds from the body. getEntityClass hands it back to callers that need the
	 * target type.
	 */
	private final Class<T> mClass;

	/**
	 * Params, if any, are appended to the URL as its query.
	 */
	public ObjectRequest(String url, Map<String, String> params, Response.Listener<T> listener,
			RequestErrorListener<T> errorListener, Class<T> clazz) {
		super(url, params);
		mListener = listener;
		mErrorListener = errorListener;
		mClass = clazz;
	}

	public Class<T> getEntityClass() {
		return mClass;
	}

	@Override
	T parse(String json) {
		return GsonHelper.jsonToType(json, mClass);
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	void deliverRequestError(VolleyError error, boolean cacheDelivered) {
		if (mErrorListener != null) {
			mErrorListener.onRequestError(error, cacheDelivered);
		}
	}
}
