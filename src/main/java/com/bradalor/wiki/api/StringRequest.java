/*
 * A Volley request that posts its params as a form body and returns the reply as text, decoded
 * with the charset named in the response headers and UTF-8 when none is named.
 */
package com.bradalor.wiki.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs its params as a form and delivers the response body as text. Not cached.
 */
public class StringRequest extends Request<String> {

	private final Map<String, String> mParams;
	private final Response.Listener<String> mListener;

	public StringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = params;
		mListener = listener;
		// With caching off, a POST reply is never stored in the shared disk cache or served from
		// it.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name falls back to the platform default charset instead of
			// failing the request.
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener means the text is discarded.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
