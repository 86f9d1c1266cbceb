/*
 * Checks that the new-destination check broadcast compares a previously cached
 * destination-categories answer with the stub server's current answer, and posts one notification
 * for each new destination or guide. It also checks that tapping a notification leads through the
 * home screen to that destination's list. The test seeds the cache under the categories request's
 * own key, sends the broadcast and waits for two notifications before reading them. The stub
 * server is started once for the class, and its requests are awaited after every test.
 */
package com.bradalor.wiki.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Cache;
import com.bradalor.wiki.DestinationListActivity_;
import com.bradalor.wiki.MainActivity_;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.Destination;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalMsgBroadcastReceiverTest {

    @BeforeClass
    public static void api() {
        // Started once before any test, so every request the class makes goes to the stub server.
        StubApi.start();
    }

    @After
    public void requestsDelivered() {
        // Waits until the requests a test started are delivered, so none of them spill into the
        // next test.
        StubApi.waitForRequests();
    }

    @Test
    public void newDestinationsAndGuidesAreNotifiedAndATapOpensTheirList() {
        Application app = RuntimeEnvironment.getApplication();
        // cached before: Japan with Tokyo only; the server now has Japan with Osaka too, and France
        Cache.Entry old = new Cache.Entry();
        old.data = ("[{\"category\":\"1\",\"destinations\":[{\"id\":1,\"name_zh_cn\":\"日本\",\"name_en\":\"Japan\","
                + "\"children\":[{\"id\":101,\"name_zh_cn\":\"东京\"}]}]}]").getBytes(StandardCharsets.UTF_8);
        old.responseHeaders = new HashMap<String, String>();
        // The entry is stored under the cache key of the categories request built with null
        // arguments; the test relies on the check reading its previous answer from that key.
        WikiClient.getCache().put(WikiClient.getDestinationCategoriesRequest(null, null).getCacheKey(), old);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // setPackage makes the broadcast explicit, so it reaches this app's receiver.
        app.sendBroadcast(new Intent("com.bradalor.wiki.action.CHECK_NEW_DESTINATIONS").setPackage(app.getPackageName()));
        // Two notifications are expected: France as a new destination and Osaka as a new guide
        // under Japan. Tokyo was already cached, so it yields none. The count is polled because
        // the fetch does not finish inside sendBroadcast.
        StubApi.waitFor(() -> shadowOf(nm).size() == 2);

        // Notification ids follow the destination ids: Osaka's tap carries Japan's id 1, and
        // France's tap leads to a list for id 2.
        Notification france = shadowOf(nm).getNotification(2);
        assertEquals("法国攻略发布！", france.extras.getString(Notification.EXTRA_TITLE));
        Notification osaka = shadowOf(nm).getNotification(1);
        assertEquals("大阪攻略发布！", osaka.extras.getString(Notification.EXTRA_TITLE));
        // each notification keeps its own tap (one does not cancel the other's)
        assertFalse(shadowOf(osaka.contentIntent).isCanceled());
        // The extra is the parent destination's id (Japan, 1), not the guide's own id 101.
        assertEquals(1L, shadowOf(osaka.contentIntent).getSavedIntent().getLongExtra("destinationid", 0));

        Intent tap = shadowOf(france.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
        // The tap intent is handed to a real MainActivity_, which must forward it to the
        // destination list.
        ShadowActivity home = shadowOf(Robolectric.buildActivity(MainActivity_.class, tap).setup().get());
        // Polled rather than read at once, since the list may be started after setup returns.
        StubApi.waitFor(() -> home.peekNextStartedActivity() != null);
        Intent list = home.getNextStartedActivity();
        assertEquals(DestinationListActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals(2L, ((Destination) list.getParcelableExtra("destination")).getId());
    }
}
