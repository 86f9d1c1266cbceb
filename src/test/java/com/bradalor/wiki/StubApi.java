package com.bradalor.wiki;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradalor.wiki.server.ApiServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The API stub for tests: one ApiServer per JVM on a free 127.0.0.1 port, serving
 * src/test/resources/api-data.json, with wiki.api.url and wiki.translate.url pointing at it. Call
 * start() before the first request is built (a @BeforeClass, or first thing in the test).
 */
public final class StubApi {
    public static final String DATA = "src/test/resources/api-data.json";
    private static final String PORT = "wiki.stub.port";
    private static ApiServer server;

    private StubApi() {
    }

    /** Starts the server unless this JVM already runs one (also from another Robolectric sandbox). */
    public static synchronized void start() {
        if (System.getProperty(PORT) == null) {
            try {
                server = new ApiServer(new File(DATA), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stub API did not start", e);
            }
            int port = server.getPort();
            System.setProperty(PORT, String.valueOf(port));
            System.setProperty("wiki.api.url", "http://127.0.0.1:" + port + "/api/");
            System.setProperty("wiki.translate.url", "http://127.0.0.1:" + port + "/translate");
        }
    }

    /** Idles the main looper (where Volley delivers) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
