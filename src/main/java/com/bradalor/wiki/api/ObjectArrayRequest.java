/*
 * Fills in CacheFallbackRequest's hooks. parse turns the text into a JSONArray and maps it to a
 * list of mClass through GsonHelper, and the two deliver methods pass results to listeners that
 * may be null. Optional headers replace Volley's defaults.
 */
package com.bradalor.wiki.api;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.bradalor.wiki.model.GsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GET of a JSON array, parsed into a list of T with GsonHelper, under CacheFallbackRequest's cache
 * rule.
 */
public class ObjectArrayRequest<T> extends CacheFallbackRequest<List<T>> {

	public interface ObjectArrayListener<T> {
		void onResponse(List<T> response);
	}

	/**
	 * cacheDelivered is true when the cached list has already reached the ObjectArrayListener for
	 * this request.
	 */
	public interface RequestErrorListener<T> {
		void onRequestError(VolleyError error, boolean cacheDelivered);
	}

	private final Map<String, String> mHeaders;
	private final ObjectArrayListener<T> mListener;
	private final RequestErrorListener<T> mErrorListener;
	/**
	 * Needed at run time, because the generic type is erased and GsonHelper has to be told what to
	 * build.
	 */
	private final Class<T> mClass;

	public ObjectArrayRequest(String url, Map<String, String> params,
			ObjectArrayListener<T> listener, RequestErrorListener<T> errorListener, Class<T> clazz) {
		this(url, params, null, listener, errorListener, clazz);
	}

	/**
	 * Params, if any, are appended to the URL as its query; headers, if any, are sent with it.
	 */
	public ObjectArrayRequest(String url, Map<String, String> params, Map<String, String> headers,
			ObjectArrayListener<T> listener, RequestErrorListener<T> errorListener, Class<T> clazz) {
		super(url, params);
		mHeaders = headers;
		mListener = listener;
		mErrorListener = errorListener;
		mClass = clazz;
	}

	public Class<T> getEntityClass() {
		return mClass;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Given headers replace the default set entirely rather than adding to it.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	List<T> parse(String json) throws JSONException {
		// Text that isn't a JSON array throws JSONException here. That becomes a ParseError, or a
		// skipped copy when reading from the cache.
		return GsonHelper.jsonArrayToTypeList(new JSONArray(json), mClass);
	}

	@Override
	protected void deliverResponse(List<T> response) {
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
