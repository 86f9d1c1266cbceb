/*
 * Sends WikiClient's prebuilt requests through its shared queue to the JVM-wide stub API and
 * checks the models the listeners receive. load() queues a request and polls until the listener
 * has stored a list in the AtomicReference it was given. The first test walks both attraction
 * pages of destination 101 and a search; the second checks that an unknown article id ends on the
 * error listener.
 */
package com.bradalor.wiki.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.model.DestinationArticle;
import com.bradalor.wiki.model.DestinationPOIItem;
import com.bradalor.wiki.model.WikiPageChild;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WikiClient's requests reach the stub API through wiki.api.url and come back as models. */
@RunWith(RobolectricTestRunner.class)
public class WikiClientStubTest {

    @BeforeClass
    public static void startServer() {
        StubApi.start();
    }

    /**
     * The request's listener must write into the same reference passed here, which is why callers
     * build it with into::set.
     */
    private static <T> List<T> load(ObjectArrayRequest<T> request, final AtomicReference<List<T>> into) {
        WikiClient.addToRequestQueue(request, "test");
        StubApi.waitFor(() -> into.get() != null);
        return into.get();
    }

    private static ObjectArrayRequest<DestinationPOIItem> attractions(int page,
            final AtomicReference<List<DestinationPOIItem>> into) {
        // The error listener is null, so a failing page leaves the reference empty and waitFor
        // fails after 10 seconds.
        return WikiClient.getAttractionListRequest(101, page, into::set, null);
    }

    @Test
    public void attractionsComePagedAndSearchFindsPageParts() {
        // 11 attractions: a first page of 10 (more than 5, so the list asks again), then the last one
        AtomicReference<List<DestinationPOIItem>> first = new AtomicReference<>();
        assertEquals(10, load(attractions(1, first), first).size());
        assertEquals("浅草寺", first.get().get(0).getName());
        AtomicReference<List<DestinationPOIItem>> second = new AtomicReference<>();
        // Page 2 holds only the eleventh attraction, id 511.
        List<DestinationPOIItem> last = load(attractions(2, second), second);
        assertEquals(1, last.size());
        assertEquals(511, last.get(0).getId());

        AtomicReference<List<WikiPageChild>> hits = new AtomicReference<>();
        // The search hit is a page of destination 101, with the matching part as its first
        // section.
        List<WikiPageChild> found = load(WikiClient.search(101, "suica", hits::set, null), hits);
        assertEquals(1, found.size());
        assertEquals("市内交通", found.get(0).getTitle());
        assertEquals("交通卡", found.get(0).getSections().get(0).getTitle());
    }

    @Test
    public void unknownArticleGivesTheErrorPath() {
        final AtomicReference<DestinationArticle> article = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        // Starts as true, so assertFalse below proves the error listener really ran and passed
        // false.
        final boolean[] cacheDelivered = {true};
        WikiClient.addToRequestQueue(WikiClient.getArticleRequest(999, article::set,
                (e, cached) -> {
                    cacheDelivered[0] = cached;
                    error.set(e);
                }), "test");
        StubApi.waitFor(() -> error.get() != null);
        // The stub answers 404 for article 999, and Volley attaches that response to the error.
        assertEquals(404, error.get().networkResponse.statusCode);
        assertFalse(cacheDelivered[0]);
        assertNull(article.get());
    }
}
