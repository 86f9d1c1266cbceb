/*
 * Volley's cache dispatcher finds the stored entry expired, attaches it to the request and sends
 * the request to the network, and parseNetworkResponse stores the new body with lifetimes of 0
 * again. A failure, whether from the network or from parsing a fresh body, reaches deliverError,
 * which parses the attached entry and delivers it before telling the error listener.
 */
package com.bradalor.wiki.api;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET whose JSON body is parsed into R, with the cache rule ObjectRequest and ObjectArrayRequest
 * share: every response is kept in the cache as raw JSON, whatever the server's cache headers say,
 * and is stale at once, so each request asks the network again; if the network fails and the cache
 * holds the URL, the cached copy goes to the listener and the error listener hears
 * cacheDelivered = true, else false.
 */
abstract class CacheFallbackRequest<R> extends Request<R> {

	/**
	 * Params, if any, are appended to the URL as its query.
	 */
	CacheFallbackRequest(String url, Map<String, String> params) {
		// No error listener is given to Volley; deliverError is overridden and reports through
		// deliverRequestError instead.
		super(Method.GET, params == null ? url : WikiClient.encodeParameters(url, params), null);
	}

	/**
	 * The JSON text as R.
	 */
	abstract R parse(String json) throws Exception;

	/**
	 * Tells the error listener, if any.
	 */
	abstract void deliverRequestError(VolleyError error, boolean cacheDelivered);

	@Override
	protected Response<R> parseNetworkResponse(NetworkResponse response) {
		try {
			R result = parse(text(response.data, response.headers));
			return Response.success(result, cacheEntry(response));
		} catch (Exception e) {
			// A body that doesn't parse becomes an error, so deliverError may still answer from
			// the cache.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		boolean cacheDelivered = false;
		Cache.Entry entry = getCacheEntry();
		if (entry != null && entry.data != null) {
			R cached = null;
			try {
				cached = parse(text(entry.data, entry.responseHeaders));
				cacheDelivered = true;
			} catch (Exception e) {
				// An unreadable cached copy is skipped and reported as not delivered.
				cacheDelivered = false;
			}
			if (cacheDelivered) {
				// The cached result arrives before the error, so a listener can show it first.
				deliverResponse(cached);
			}
		}
		deliverRequestError(error, cacheDelivered);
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
		// parseCacheHeaders returns null when the headers forbid caching. The entry is then built
		// from the raw response.
		if (entry == null) {
			entry = new Cache.Entry();
			entry.data = response.data;
			entry.responseHeaders = response.headers;
		}
		entry.softTtl = 0;
		// Zero lifetimes make the entry expired at once, so the next request still goes to the
		// network with the entry attached.
		entry.ttl = 0;
		return entry;
	}
}
