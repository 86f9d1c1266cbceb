/*
 * Robolectric tests of the home screen against the stub API. Each test starts MainActivity_
 * through start, which waits until the loading view is gone. The tests then read the grid's
 * category names through shown and collect, or drive back presses, the options menu and the
 * watermark dialog. Several tests edit the Volley cache entry of the categories request between
 * starts, so the next start first shows the edited cached list and then meets the server's answer.
 * StubApi is started once per class, and after each test waitForRequests lets outstanding requests
 * finish.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.utils.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void api() {
        StubApi.start();
    }

    @After
    public void requestsDelivered() {
        StubApi.waitForRequests();
    }

    /**
     * The key comes from the same request factory, called with null arguments; the tests read and
     * write the screen's cached list under it.
     */
    static String categoriesKey() {
        return WikiClient.getDestinationCategoriesRequest(null, null).getCacheKey();
    }

    static MainActivity start(Intent intent) {
        final MainActivity a = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // setup only drives the lifecycle, and the categories arrive asynchronously, so the helper
        // polls until the loading view is hidden.
        StubApi.waitFor(() -> a.mLoadingView.getVisibility() == View.GONE);
        return a;
    }

    /** The names the home grid shows, after a layout. */
    static List<String> shown(MainActivity a) {
        View root = a.getWindow().getDecorView();
        // The window is laid out 4000 pixels tall so the grid can place every row at once; in a
        // short window, later rows would have no child views and their names would be missed.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<String>();
        collect(root, R.id.destination_category_item_name, names);
        return names;
    }

    static void collect(View v, int id, List<String> into) {
        // isShown skips views that are hidden themselves or sit under a hidden parent. The walk is
        // depth-first, so names come out in view-tree order.
        if (v.getId() == id && v.isShown()) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    @Test
    public void startShowsTheGridAnnouncesNewDestinationsAndOpensOne() throws Exception {
        // With nothing cached, the first start must take its list from the stub API; the entry
        // read below is the one that load left in the cache.
        WikiClient.getCache().remove(categoriesKey());
        MainActivity first = start(null);
        assertEquals(Arrays.asList("日本", "法国"), shown(first));

        // the cached list lacks France: the next start shows the cache, finds France new in the answer
        Cache.Entry entry = WikiClient.getCache().get(categoriesKey());
        JSONArray cached = new JSONArray(new String(entry.data, StandardCharsets.UTF_8));
        // Dropping index 1 removes the second category. The edited bytes go back into the same
        // entry object, so its other cache fields are kept.
        cached.remove(1);
        entry.data = cached.toString().getBytes(StandardCharsets.UTF_8);
        WikiClient.getCache().put(categoriesKey(), entry);
        final MainActivity second = start(null);
        assertEquals(Arrays.asList("日本"), shown(second));
        // The new destination is found only after the cached list is shown and the answer arrives,
        // so the test polls the preference counter until it reaches 1.
        StubApi.waitFor(() -> second.mPref.newDestinationCount().get() == 1);

        MainActivity third = start(null);
        // The third start announces the count saved by the second start in a toast and shows both
        // categories from the refreshed cache.
        assertTrue(ShadowToast.showedToast(third.getString(R.string.new_destination_found, 1)));
        assertEquals(Arrays.asList("日本", "法国"), shown(third));
        GridView grid = (GridView) third.findViewById(R.id.destination_category_list);
        // each category: a row of its header (and a filler), then its destinations (one here, and a filler)
        assertEquals(8, grid.getCount());
        View france = grid.getChildAt(6);
        assertEquals(View.VISIBLE, france.findViewById(R.id.destination_category_item_new).getVisibility());
        // Only the destination found new carries the marker; the one at index 2 was already in the
        // cache.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.destination_category_item_new).getVisibility());

        // Clicking position 6 must start the destination list screen with that destination as a
        // parcelable extra; the stub API serves it with id 2.
        grid.performItemClick(france, 6, grid.getItemIdAtPosition(6));
        Intent opened = shadowOf(third).getNextStartedActivity();
        assertEquals(DestinationListActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(2L, ((Destination) opened.getParcelableExtra("destination")).getId());
    }

    @Test
    public void aDestinationWithoutEnglishNameShowsItsChineseName() throws Exception {
        start(null);
        Cache.Entry entry = WikiClient.getCache().get(categoriesKey());
        JSONArray cached = new JSONArray(new String(entry.data, StandardCharsets.UTF_8));
        // Removes name_en from the first destination of the first category and stores the list
        // back, so the next start shows the edited cached copy.
        cached.getJSONObject(0).getJSONArray("destinations").getJSONObject(0).remove("name_en");
        entry.data = cached.toString().getBytes(StandardCharsets.UTF_8);
        WikiClient.getCache().put(categoriesKey(), entry);
        MainActivity a = start(null);
        assertEquals("日本", shown(a).get(0));
        List<String> english = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), R.id.destination_category_item_name_en, english);
        // A missing English name still yields a shown view with empty text, so the collected list
        // has an entry for it.
        assertEquals("", english.get(0));
    }

    @Test
    public void networkErrorWithNothingCachedShowsTheErrorToast() {
        WikiClient.getCache().remove(categoriesKey());
        // The API base URL is read from a system property. The test points it at a local address
        // where the request fails, and the finally block restores the old value so later tests
        // reach the stub again.
        String api = System.getProperty("wiki.api.url");
        System.setProperty("wiki.api.url", "http://127.0.0.1:1/api/");
        try {
            // The activity is built directly rather than through start, and the test waits for the
            // network error toast, since with the cache emptied there is no list to show.
            final MainActivity a = Robolectric.buildActivity(MainActivity_.class).setup().get();
            StubApi.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.network_error)));
        } finally {
            System.setProperty("wiki.api.url", api);
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainActivity a = start(null);
        // The first press only shows the exit hint and leaves the activity running; a second press
        // right after finishes it.
        a.onBackPressed();
        assertEquals(a.getString(R.string.msg_press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuItemsOpenTheirScreensClearTheCacheAndCheckForUpdates() throws Exception {
        final MainActivity a = start(null);
        // Checking for one item first confirms that setup created the options menu before any item
        // is clicked.
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.action_settings_suggestion) != null);
        Object[][] opens = {
                {R.id.action_settings_suggestion, SuggestionsActivity_.class},
                {R.id.action_settings_share_app, AppShareActivity_.class},
                {R.id.action_settings_view_cache, WikiCacheIntroActivity_.class},
                {R.id.action_settings_recommand_bradalor, WebActivity_.class}};
        // Each pair is a menu item and the generated activity class it must start.
        // getNextStartedActivity consumes the intent, so each click is checked against its own
        // intent.
        for (Object[] o : opens) {
            shadowOf(a).clickMenuItem((Integer) o[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) o[1]).getName(), i.getComponent().getClassName());
        }
        // the help screen and the recommended page open from those intents
        WikiCacheIntroActivity help = Robolectric.buildActivity(WikiCacheIntroActivity_.class).setup().get();
        assertTrue(help.tipView.getText().toString().contains("清空缓存"));
        // The recommend item is clicked again because the loop already consumed its intent; the
        // new intent builds the web screen, whose web view must have loaded the page.
        shadowOf(a).clickMenuItem(R.id.action_settings_recommand_bradalor);
        WebActivity web = Robolectric.buildActivity(WebActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("http://travelapp.example/home/app/travel", shadowOf(web.webview).getLastLoadedUrl());

        // The count is taken before the click so the wait ends on the toast from the update check,
        // not on an earlier one.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(a).clickMenuItem(R.id.action_settings_check_update);
        StubApi.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(a.getString(R.string.settings_version_already_newest), ShadowToast.getTextOfLatestToast());

        // Storage is marked mounted before the cache folder is resolved, and a file is planted in
        // it so the clear action can be seen deleting it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(StorageUtils.getDefaultCacheDir(a), "seen-image");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        shadowOf(a).clickMenuItem(R.id.action_settings_clear_cache);
        StubApi.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.settings_clear_cache_success)));
        assertFalse(cached.exists());
        // Once the clear finishes, the loading view must be hidden again.
        assertEquals(View.GONE, a.mLoadingView.getVisibility());
    }

    @Test
    public void watermarkLongPressPreviewsADestinationAndRestores() {
        final MainActivity a = start(null);
        // A long press on the watermark opens a dialog whose view is an edit text. Entering id 2,
        // the destination opened in the first test, and pressing the positive button reloads the
        // grid with only that destination's category.
        a.findViewById(R.id.wiki_home_watermark).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubApi.waitFor(() -> shown(a).equals(Arrays.asList("法国")));

        a.findViewById(R.id.wiki_home_watermark).performLongClick();
        // The neutral button restores the full list of both categories.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StubApi.waitFor(() -> shown(a).equals(Arrays.asList("日本", "法国")));
    }
}
