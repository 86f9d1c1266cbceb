/*
 * Runs its own JDK HttpServer on loopback and sends ObjectArrayRequest through a fresh
 * RequestFactory to it. Every path is answered with the status currently held in the static field
 * and a one-pair JSON list that echoes the request's query string. The test makes three loads in
 * order. A 200 delivers the parsed list. A 500 on the same URL delivers the earlier copy with
 * fromCache true. A 500 on a URL never loaded gives fromCache false and no list.
 */
package com.bradalor.wiki.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.model.TransResult;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request rules against a local server: the parse, and the cached copy on an error. */
@RunWith(RobolectricTestRunner.class)
public class ObjectArrayRequestTest {

	private static HttpServer server;
	private static String base;
	/** Status the server answers with; it echoes the query as a one-pair list, marked no-cache. */
	private static volatile int status;

	/**
	 * Each load() resets this field and cacheDelivered to null, so null means the matching
	 * listener has not run for the current load.
	 */
	private List<TransResult> delivered;
	private Boolean cacheDelivered;

	@BeforeClass
	public static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The query is echoed as src, so the expected "q=tea&" shows the request put its
			// parameter map into the URL's query string.
			byte[] body = ("[{\"src\":\"" + exchange.getRequestURI().getQuery() + "\",\"dst\":\"茶\"}]")
					.getBytes("UTF-8");
			// Marked no-cache, so the second load of the same URL reaches the server and gets the
			// 500 instead of being answered from an HTTP cache entry.
			exchange.getResponseHeaders().add("Cache-Control", "no-cache");
			// The body length is sent up front, so the response uses a fixed Content-Length.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void responseIsParsedAndAnErrorDeliversTheCachedCopyIfAny() {
		RequestFactory factory = new RequestFactory(RuntimeEnvironment.getApplication());
		// The nanoTime suffix makes the URL new to this run, so nothing is saved under it before
		// the first load.
		String url = base + "/words/" + System.nanoTime();

		status = 200;
		load(factory, url, true);
		assertNull(cacheDelivered);
		assertEquals(1, delivered.size());
		assertEquals("q=tea&", delivered.get(0).getSrcInfo());
		assertEquals("茶", delivered.get(0).getDstInfo());

		status = 500;
		load(factory, url, false);
		// The copy from the successful load comes back on the error path, both as the list and as
		// the fromCache flag.
		assertEquals(Boolean.TRUE, cacheDelivered);
		assertEquals("q=tea&", delivered.get(0).getSrcInfo());

		// This URL never had a successful answer, so the error carries fromCache false and the
		// response listener is not called.
		load(factory, url + "/never", false);
		assertEquals(Boolean.FALSE, cacheDelivered);
		assertNull(delivered);
	}

	private void load(RequestFactory factory, String url, final boolean good) {
		delivered = null;
		cacheDelivered = null;
		factory.addToRequestQueue(new ObjectArrayRequest<TransResult>(url,
				Collections.singletonMap("q", "tea"), response -> delivered = response,
				(error, fromCache) -> cacheDelivered = fromCache, TransResult.class), "test");
		// A success is awaited on the response listener and a failure on the error listener, since
		// only the error listener runs in both failing cases.
		StubApi.waitFor(() -> good ? delivered != null : cacheDelivered != null);
	}
}
