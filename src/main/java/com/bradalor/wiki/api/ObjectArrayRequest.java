package com.bradalor.wiki.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.model.GsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GET of a JSON array, parsed into a list of T with GsonHelper; the cache rule is
 * ObjectRequest's.
 */
public class ObjectArrayRequest<T> extends Request<List<T>> {

	public interface ObjectArrayListener<T> {
		void onResponse(List<T> response);
	}

	public interface RequestErrorListener<T> {
		void onRequestError(VolleyError error, boolean cacheDelivered);
	}

	private final Map<String, String> mHeaders;
	private final ObjectArrayListener<T> mListener;
	private final RequestErrorListener<T> mErrorListener;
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
		super(Method.GET, params == null ? url : WikiClient.encodeParameters(url, params), null);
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
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
		try {
			List<T> result = parse(ObjectRequest.text(response.data, response.headers));
			return Response.success(result, ObjectRequest.cacheEntry(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	private List<T> parse(String json) throws JSONException {
		return GsonHelper.jsonArrayToTypeList(new JSONArray(json), mClass);
	}

	@Override
	protected void deliverResponse(List<T> response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		boolean cacheDelivered = false;
		Cache.Entry entry = getCacheEntry();
		if (entry != null && entry.data != null) {
			List<T> cached = null;
			try {
				cached = parse(ObjectRequest.text(entry.data, entry.responseHeaders));
				cacheDelivered = true;
			} catch (Exception e) {
				cacheDelivered = false;
			}
			if (cacheDelivered && mListener != null) {
				mListener.onResponse(cached);
			}
		}
		if (mErrorListener != null) {
			mErrorListener.onRequestError(error, cacheDelivered);
		}
	}
}
