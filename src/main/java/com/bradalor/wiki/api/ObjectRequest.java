package com.bradalor.wiki.api;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bradalor.wiki.model.GsonHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GET of one JSON object, parsed into T with GsonHelper. Its cache rule, shared with
 * ObjectArrayRequest: every response is kept in the cache as raw JSON, whatever the server's
 * cache headers say, and is stale at once, so each request asks the network again; if the
 * network fails and the cache holds the URL, the cached copy goes to the listener and the error
 * listener hears cacheDelivered = true, else false.
 */
public class ObjectRequest<T> extends Request<T> {

	public interface RequestErrorListener<T> {
		void onRequestError(VolleyError error, boolean cacheDelivered);
	}

	private final Response.Listener<T> mListener;
	private final RequestErrorListener<T> mErrorListener;
	private final Class<T> mClass;

	/**
	 * Params, if any, are appended to the URL as its query.
	 */
	public ObjectRequest(String url, Map<String, String> params, Response.Listener<T> listener,
			RequestErrorListener<T> errorListener, Class<T> clazz) {
		super(Method.GET, params == null ? url : WikiClient.encodeParameters(url, params), null);
		mListener = listener;
		mErrorListener = errorListener;
		mClass = clazz;
	}

	public Class<T> getEntityClass() {
		return mClass;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			T result = parse(text(response.data, response.headers));
			return Response.success(result, cacheEntry(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	private T parse(String json) {
		return GsonHelper.jsonToType(json, mClass);
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		boolean cacheDelivered = false;
		Cache.Entry entry = getCacheEntry();
		if (entry != null && entry.data != null) {
			T cached = null;
			try {
				cached = parse(text(entry.data, entry.responseHeaders));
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

	/**
	 * The body as text, in the charset the headers name, else UTF-8.
	 */
	static String text(byte[] data, Map<String, String> headers) throws UnsupportedEncodingException {
		String charset = headers == null ? "UTF-8" : HttpHeaderParser.parseCharset(headers, "UTF-8");
		return new String(data, charset);
	}

	/**
	 * The cache entry for a response: its raw bytes, kept even when the headers forbid caching,
	 * and stale at once.
	 */
	static Cache.Entry cacheEntry(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		if (entry == null) {
			entry = new Cache.Entry();
			entry.data = response.data;
			entry.responseHeaders = response.headers;
		}
		entry.softTtl = 0;
		entry.ttl = 0;
		return entry;
	}
}
