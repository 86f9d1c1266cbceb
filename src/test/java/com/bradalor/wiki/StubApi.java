/*
 * Keeps one ApiServer per JVM for all test classes, and lets tests wait for asynchronous results
 * by pumping the Robolectric main looper. The port is recorded in a system property because system
 * properties are JVM-wide, while a static field in one Robolectric sandbox is not seen from
 * another. waitFor is the common polling loop. waitForRequests reuses it with a condition that
 * counts the shared Volley queue's unfinished requests.
 */
package com.bradalor.wiki;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bradalor.wiki.api.WikiClient;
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
    /**
     * This property, not the server field, marks that a server already runs, since only the
     * sandbox that started it has the field set.
     */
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
                // Rethrown unchecked so that callers such as a @BeforeClass need no throws clause.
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
        // The condition is checked before any idling, so a condition already true returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            // Runs every message that is due on the main looper, which is where Volley hands
            // results to listeners.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees the
                // interruption.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /**
     * Idles the main looper until WikiClient's queue has delivered every request (call it in an
     * {@code @After} of a test that leaves requests running). Robolectric drops the main looper's
     * pending messages between tests; a request whose delivery is dropped stays in flight in the
     * static Volley queue, which then holds back every later request for the same URL.
     */
    public static void waitForRequests() {
        // A null factory means the application has not set up WikiClient, so there is no queue to
        // drain.
        if (WikiClient.getRequestFactory() == null) {
            return;
        }
        final RequestQueue queue = WikiClient.getRequestFactory().getRequestQueue();
        waitFor(() -> {
            // A one-element array, because a lambda cannot assign a local variable; it restarts at
            // 0 on every poll.
            final int[] running = { 0 };
            // counts the queue's unfinished requests and cancels none
            queue.cancelAll((RequestQueue.RequestFilter) request -> {
                // cancelAll calls the filter once for each request the queue still holds, and
                // returning false cancels none, so running ends as that count; for example, two
                // requests in flight give 2 and the wait goes on.
                running[0]++;
                return false;
            });
            return running[0] == 0;
        });
    }
}
