/*
 * Opens the destination tools screen for a country and one of its cities with the stub API behind
 * it. openTools() waits until the weather chest shows a high temperature, and open() clicks a tool
 * and checks which activity it started. The tests cover each tool's extras, recreation and a
 * failure that arrives after the screen is gone, and the six-hour exchange rate refresh kept in
 * SharedPreferencesManager. The @After drains the shared Volley queue and restores
 * AndroidAnnotations' executor, because both outlive a single test.
 */
package com.bradalor.wiki.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bradalor.wiki.DestinationAllAttractionsMapActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.WebActivity_;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.toolbox.WikiAccountActivity_;
import com.bradalor.wiki.toolbox.WikiExchangeRateActivity_;
import com.bradalor.wiki.voice.WikiVoiceActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DestinationToolsActivityTest {

    /**
     * Destination ids in the stub data: the country and its city 101.
     */
    private static final long JAPAN = 1;
    private static final long TOKYO = 101;

    @BeforeClass
    public static void startServer() {
        StubApi.start();
    }

    @After
    public void backgroundThreads() {
        // the exchange rates may still be on their way when a test ends
        StubApi.waitForRequests();
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * The child's id picks the chest data; the names are only what the screen displays.
     */
    private static Intent intent(long child) {
        DestinationChild tokyo = new DestinationChild();
        tokyo.setId(child);
        tokyo.setNameZhCn("东京");
        tokyo.setNameEn("Tokyo");
        return DestinationToolsActivity_.intent(RuntimeEnvironment.getApplication()).destinationId(JAPAN)
                .destinationChild(tokyo).get();
    }

    private static Activity openTools() {
        Activity tools = Robolectric.buildActivity(DestinationToolsActivity_.class, intent(TOKYO)).setup().get();
        final TextView high = tools.findViewById(R.id.chest_temp_high);
        // A non-empty high temperature is the sign that the chest's answer has been delivered.
        StubApi.waitFor(() -> high.getText().length() > 0);
        return tools;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent open(Activity activity, int tool, Class<?> screen) {
        activity.findViewById(tool).performClick();
        // getNextStartedActivity removes the intent it returns, so each open() sees only the
        // activity its own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void chestShowsTheDestinationAndOpensEachToolWithItsCountryCurrencyAndLanguage() {
        Activity tools = openTools();
        assertEquals("21℃", text(tools, R.id.chest_temp_high));
        assertEquals("12℃", text(tools, R.id.chest_temp_low));
        // The time line must be a fixed label followed by a two-digit hour and minute; the actual
        // text is the failure message.
        assertTrue(text(tools, R.id.chest_time), text(tools, R.id.chest_time).matches("当地时间 \\d\\d:\\d\\d"));

        Intent account = open(tools, R.id.text_account_book, WikiAccountActivity_.class);
        assertEquals(JAPAN, account.getLongExtra("destinationid", -1));
        assertEquals("日本", account.getStringExtra("country_name"));
        assertEquals("JPY", account.getStringExtra("currency_code"));
        assertEquals("日元", account.getStringExtra("currency_display"));
        Intent exchange = open(tools, R.id.text_exchange, WikiExchangeRateActivity_.class);
        assertEquals("JPY", exchange.getStringExtra("currency_code"));
        assertEquals("jp", open(tools, R.id.text_translate, WikiVoiceActivity_.class).getStringExtra("fromcode"));
        // The weather tool opens the web screen at a URL ending in the city id.
        assertTrue(open(tools, R.id.text_weather, WebActivity_.class).getStringExtra("url").endsWith("/weather/101"));
        assertTrue(open(tools, R.id.text_service, WebActivity_.class).getStringExtra("url").contains("/urls/101"));
        assertEquals(TOKYO, open(tools, R.id.text_map, DestinationAllAttractionsMapActivity_.class)
                .getLongExtra("destination_id", -1));
    }

    @Test
    public void aRecreatedScreenShowsOneChestAndALateFailureAfterLeavingIsDropped() {
        ActivityController<DestinationToolsActivity_> controller = Robolectric.buildActivity(
                DestinationToolsActivity_.class, intent(TOKYO)).setup();
        StubApi.waitFor(() -> text(controller.get(), R.id.chest_temp_high).length() > 0);
        // After recreation the list must hold exactly one chest, not one from each instance.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.list_content)).getChildCount());

        // no chest for 103: the network answers (fails) only after the user has left
        RequestQueue queue = WikiClient.getRequestFactory().getRequestQueue();
        // The stopped queue holds the request for city 103 while the screen is built and
        // destroyed; once restarted, its failure can only arrive after the screen is gone, and the
        // test passes if that late delivery causes no exception.
        queue.stop();
        Robolectric.buildActivity(DestinationToolsActivity_.class, intent(103)).setup().pause().stop().destroy();
        queue.start();
        StubApi.waitForRequests();
    }

    @Test
    public void exchangeRatesAreStoredAndFetchedAgainOnlyAfterSixHours() {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // Seven hours is past the six-hour limit, so the screen fetches again; 7 * 3600 * 1000L is
        // 25,200,000 ms, and the L makes the product a long.
        long sevenHoursAgo = System.currentTimeMillis() - 7 * 3600 * 1000L;
        prefs.setLastRequestCurrencyTime(sevenHoursAgo);
        // A stored value of 1 that is later replaced by 0.052 proves a fresh answer was saved.
        prefs.setExchangeRateByCurrencyCode("JPY&CNY", 1f);
        openTools();
        StubApi.waitFor(() -> prefs.getExchangeRateByCurrencyCode("JPY&CNY") == 0.052f);
        assertEquals(6.2f, prefs.getExchangeRateByCurrencyCode("USD&CNY"), 0);
        assertTrue(prefs.getLastRequestCurrencyTime() > sevenHoursAgo);

        // an hour later, with the answer in the cache, nothing is asked for
        long anHourAgo = System.currentTimeMillis() - 3600 * 1000L;
        // One hour is inside the limit, so no request should be made.
        prefs.setLastRequestCurrencyTime(anHourAgo);
        prefs.setExchangeRateByCurrencyCode("JPY&CNY", 1f);
        // Runnable::run makes background tasks run on the calling thread, so the rate check has
        // finished before the main looper is idled and the unchanged time and rate can be
        // asserted.
        BackgroundExecutor.setExecutor(Runnable::run);
        openTools();
        ShadowLooper.idleMainLooper();
        assertEquals(anHourAgo, prefs.getLastRequestCurrencyTime());
        assertEquals(1f, prefs.getExchangeRateByCurrencyCode("JPY&CNY"), 0);
    }
}
