/*
 * Tests Tokyo's wiki against the stub API across four screens: the tips index
 * (DestinationTipsActivity), the paged reader (DestinationWikiDetailActivity) opened from its
 * rows, the related page, and the wiki search. Helpers build each screen from an intent, poll with
 * StubApi.waitFor until its list has loaded, and follow a click by passing the intent the shadow
 * recorded into the next screen. Several tests set up or check values kept in
 * SharedPreferencesManager, such as the last page read, its title and the search history for
 * destination 101. The offline helper points the wiki.api.url property at an unreachable address,
 * so screens fall back on what was put into the Volley cache.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.bradalor.wiki.adapter.DestinationWikiAdapter;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.destination.DestinationTipsActivity;
import com.bradalor.wiki.destination.DestinationTipsActivity_;
import com.bradalor.wiki.fragment.DestinationWikiDetailFragment;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.model.PageObject;
import com.bradalor.wiki.model.WikiPageChild;
import com.bradalor.wiki.span.ClickableUrlSpan;
import com.bradalor.wiki.view.BreakLineViewGroup;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tokyo's wiki of the stub: the tips index, the reader, a related page and the search. */
@RunWith(RobolectricTestRunner.class)
public class DestinationWikiTest {

    @BeforeClass
    public static void startServer() {
        // The stub API is started once before any test of the class.
        StubApi.start();
    }

    private static Intent next(Activity activity) {
        // Consumes the next started intent. The result is null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DestinationTipsActivity openTips() {
        return tipsOf(101, "东京", "Tokyo").get();
    }

    private static ActivityController<DestinationTipsActivity_> tipsOf(long id, String name, String nameEn) {
        return tipsOf(id, name, nameEn, true);
    }

    private static ActivityController<DestinationTipsActivity_> tipsOf(long id, String name, String nameEn, boolean loaded) {
        DestinationChild guide = new DestinationChild();
        guide.setId(id);
        guide.setNameZhCn(name);
        guide.setNameEn(nameEn);
        // The image URL uses the stub's port from wiki.stub.port and the lower-cased English name,
        // so "Tokyo" gives /img/tokyo.jpg.
        guide.setImageUrl("http://127.0.0.1:" + System.getProperty("wiki.stub.port") + "/img/" + nameEn.toLowerCase() + ".jpg");
        Intent intent = DestinationTipsActivity_.intent(RuntimeEnvironment.getApplication()).destinationChild(guide).get();
        // setup drives the screen through create, start and resume before the test waits for its
        // list.
        ActivityController<DestinationTipsActivity_> tips = Robolectric.buildActivity(DestinationTipsActivity_.class, intent).setup();
        ListView list = tips.get().findViewById(R.id.destination_wiki_list);
        // When loaded is false, the condition is true at once and nothing is awaited. Otherwise
        // the test polls until the list's adapter counts more than one entry.
        StubApi.waitFor(() -> !loaded || list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return tips;
    }

    /** The tips index's row of pages at position, as the list shows it. */
    private static View tipsRow(DestinationTipsActivity tips, int position) {
        ListView list = tips.findViewById(R.id.destination_wiki_list);
        // The header-wrapping adapter is unwrapped, so positions count wiki rows only. A fresh row
        // is built with no view to recycle.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
    }

    private static DestinationWikiDetailActivity openReaderAtTraffic() {
        DestinationTipsActivity tips = openTips();
        // Position 3 is the traffic row of pages, under its header at 2. Its first cell opens page
        // index 1 of the reader.
        tipsRow(tips, 3).findViewById(R.id.destination_wiki_item_1).performClick();
        return Robolectric.buildActivity(DestinationWikiDetailActivity_.class, next(tips)).setup().get();
    }

    private static Menu menu(Activity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Fails here, and not with a later NullPointerException, when the screen created no
        // options menu.
        assertNotNull(menu);
        return menu;
    }

    private static void pinch(View view) {
        // Every event shares this down time and is stamped 20 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        // Rows give the x of both pointers per step, all at y 200. The spread shrinks 600, 400,
        // 300, 200, which is a pinch inward.
        float[][] xs = { { 20, 620 }, { 120, 520 }, { 170, 470 }, { 220, 420 } };
        // The second pointer goes down and up with pointer index 1 encoded in the action, as
        // multi-touch actions require.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_UP };
        // Maps each of the six events to a row of xs, so the two down events share step 0 and the
        // two up events share step 3.
        int[] steps = { 0, 0, 1, 2, 3, 3 };
        for (int i = 0; i < actions.length; i++) {
            // Only the first down and the final up carry a single pointer. The pointer-down, the
            // moves and the pointer-up carry both.
            int pointers = i == 0 || i == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointers];
            for (int p = 0; p < pointers; p++) {
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = xs[steps[i]][p];
                at[p].y = 200;
            }
            // The trailing arguments are meta state, button state, x and y precision 1, device,
            // edge flags, source and flags, all neutral.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            // The event goes back to the pool once dispatched.
            e.recycle();
        }
    }

    @Test
    public void tipsListTheWikiAndOpenItsPages() {
        // Preset so the recent-view line shows 交通 and reopens page index 1.
        SharedPreferencesManager.getInstance().setWikiPageIndexByID(101, 1);
        SharedPreferencesManager.getInstance().setWikiHistoryTextByID(101, "交通");
        DestinationTipsActivity tips = openTips();
        assertEquals("东京攻略", tips.getTitle().toString());
        ListView list = tips.findViewById(R.id.destination_wiki_list);
        ListAdapter wiki = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(4, wiki.getCount()); // overview and traffic, each a header and a row of pages
        assertEquals("概览", text(tipsRow(tips, 0), R.id.destination_wiki_header_name));
        assertEquals("交通", text(tipsRow(tips, 2), R.id.destination_wiki_header_name));
        View traffic = tipsRow(tips, 3);
        assertEquals("交通", text(traffic, R.id.destination_wiki_item_1));
        traffic.findViewById(R.id.destination_wiki_item_1).performClick();
        Intent reader = next(tips);
        assertOpens(DestinationWikiDetailActivity_.class, reader);
        // current_page is 1 because traffic is the second page. The watermark joins the Chinese
        // and English names.
        assertEquals(1, reader.getIntExtra("current_page", -1));
        assertEquals(101, reader.getLongExtra("destinationID", 0));
        assertEquals("东京 Tokyo", reader.getStringExtra("waterMark"));

        TextView recent = tips.findViewById(R.id.texthistory);
        // The recent-view line is the prefix 最近浏览： plus the stored title. Clicking it opens the
        // stored page index.
        assertEquals("最近浏览：交通", recent.getText().toString());
        recent.performClick();
        assertEquals(1, next(tips).getIntExtra("current_page", -1));

        // clickMenuItem returns true only if the item exists and the click was handled.
        assertTrue(shadowOf(tips).clickMenuItem(R.id.action_search));
        Intent search = next(tips);
        assertOpens(WikiSearchActivity_.class, search);
        assertEquals(101, search.getLongExtra("destinationId", 0));
        assertEquals("东京 Tokyo", search.getStringExtra("waterMark"));
    }

    @Test
    public void readerSwipesRemembersCollapsesAndShares() {
        DestinationWikiDetailActivity reader = openReaderAtTraffic();
        assertEquals("交通", reader.getTitle().toString());
        // The reader pages through both wiki pages, overview and traffic, and starts at traffic.
        assertEquals(2, reader.mViewPager.getAdapter().getCount());
        // The guide dialog shows on this first open.
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG));

        reader.mViewPager.setCurrentItem(0);
        assertEquals("东京概况", reader.getTitle().toString());
        // Swiping to page 0 updates the title and overwrites the stored page index and history
        // title with 0 and 东京概况.
        assertEquals(0, SharedPreferencesManager.getInstance().getWikiPageIndexByID(101));
        assertEquals("东京概况", SharedPreferencesManager.getInstance().getWikiHistoryTextID(101));

        // Idling lets the pager attach its fragments, which FragmentPagerAdapter tags as
        // android:switcher:<pager id>:<position>.
        shadowOf(Looper.getMainLooper()).idle();
        DestinationWikiDetailFragment page = (DestinationWikiDetailFragment) reader.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.destination_detail_pager + ":0");
        assertFalse(page.isAllCollapsed());
        // A two-finger pinch on the mask view collapses every part of the current page.
        pinch(reader.maskView);
        assertTrue(page.isAllCollapsed());

        assertNotNull(menu(reader).findItem(R.id.menu_wiki_detail_share));
        // The recorded requests accumulate across tests, so the count taken before the share
        // indexes the new one.
        int sent = WXAPIFactory.sentRequests().size();
        shadowOf(reader).clickMenuItem(R.id.menu_wiki_detail_share);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        ListView rows = (ListView) share.getContentView();
        assertEquals(2, rows.getCount());
        rows.performItemClick(null, 1, 1); // Moments
        StubApi.waitFor(() -> WXAPIFactory.sentRequests().size() > sent);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The timeline share is titled with Tokyo's name.
        assertEquals("88.2%的人不知道的东京攻略，2015年最新修订版", req.message.title);

        assertTrue(shadowOf(reader).clickMenuItem(R.id.action_to_book_mark));
        Intent tips = next(reader);
        assertOpens(DestinationTipsActivity_.class, tips);
        // The bookmark item opens the tips index with 101 under "destinationID". The search item
        // below uses "destinationId".
        assertEquals(101, tips.getLongExtra("destinationID", 0));
        assertTrue(shadowOf(reader).clickMenuItem(R.id.menu_action_to_search));
        assertEquals(101, next(reader).getLongExtra("destinationId", 0));

        // the guide shows on the first run only
        DestinationWikiDetailActivity again = openReaderAtTraffic();
        // No dialog this time, because the first open in this test already showed it.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG));
    }

    /** The page part the reader's page at position shows first. */
    private static WikiPageChild shownPart(DestinationWikiDetailActivity reader, int position) {
        // Idling first makes sure the page fragment and its view exist.
        shadowOf(Looper.getMainLooper()).idle();
        View page = reader.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.destination_detail_pager + ":" + position).getView();
        return (WikiPageChild) ((ExpandableListView) page.findViewById(R.id.destination_wiki_detail_list)).getExpandableListAdapter().getGroup(0);
    }

    @Test
    public void tipsAndReaderOpenedAgainShowTheNewDestinationOnce() {
        ActivityController<DestinationTipsActivity_> tokyo = tipsOf(101, "东京", "Tokyo");
        tokyo.recreate(); // e.g. a rotation: the restored wiki list is the only one
        // After recreation, list_content holds a single child, so the restored wiki list is not
        // joined by a second one.
        assertEquals(1, ((ViewGroup) tokyo.get().findViewById(R.id.list_content)).getChildCount());

        DestinationWikiDetailActivity reader = openReaderAtTraffic();
        // The traffic page, at position 1, starts with part 121.
        assertEquals(121, shownPart(reader, 1).getId());
        DestinationTipsActivity paris = tipsOf(201, "巴黎", "Paris").get();
        tipsRow(paris, 1).findViewById(R.id.destination_wiki_item_1).performClick();
        reader.onNewIntent(next(paris)); // the reader is single-task: the one open gets Paris
        // Paris replaces Tokyo's pages: one page, titled 巴黎概况, whose first part is 211.
        assertEquals(1, reader.mViewPager.getAdapter().getCount());
        assertEquals("巴黎概况", reader.getTitle().toString());
        assertEquals(211, shownPart(reader, 0).getId());
    }

    /** Runs with the API unreachable, so screens get what the cache holds (or nothing). */
    private static void offline(Runnable run) {
        String api = System.getProperty("wiki.api.url");
        // Port 1 on the loopback address stands for an API that cannot be reached.
        System.setProperty("wiki.api.url", "http://127.0.0.1:1/api/");
        try {
            run.run();
        } finally {
            // Restored in finally, so later tests reach the stub again even when an assertion
            // inside run fails.
            System.setProperty("wiki.api.url", api);
        }
    }

    @Test
    public void tipsAndReaderShowACachedWikiWithGapsLinksAndMentions() {
        offline(() -> {
            Cache.Entry entry = new Cache.Entry();
            // Three categories: type 1 with no pages, type 0 with page 31 whose part 311 holds a
            // section with a mention of user 9003 and a URL, and type 3 with an empty page list.
            entry.data = ("[{\"category_type\":1},{\"category_type\":0,\"pages\":[{\"id\":31,\"title\":\"大阪概况\",\"children\":[{\"id\":311,"
                    + "\"title\":\"简介\",\"sections\":[{\"title\":\"城市\",\"description\":\"@9003 推荐 http://osaka.example/guide?lang=zh 。\","
                    + "\"description_user_ids\":{\"9003\":\"Tom$1\"}}]}]}]},{\"category_type\":3,\"pages\":[]}]")
                    .getBytes(StandardCharsets.UTF_8);
            // Stored under the cache key of the request the tips screen sends for guide 102, so
            // the failed request is answered from this entry.
            WikiClient.getCache().put(WikiClient.getDestinationWikiRequest(102, null, null).getCacheKey(), entry);
            DestinationTipsActivity tips = tipsOf(102, "大阪", "Osaka").get();
            ListView list = tips.findViewById(R.id.destination_wiki_list);
            ListAdapter wiki = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertEquals(5, wiki.getCount()); // three headers, a row of one page, an empty row

            // the empty row drawn into the recycled row of the page shows and opens nothing
            TextView cell = wiki.getView(4, tipsRow(tips, 2), list).findViewById(R.id.destination_wiki_item_1);
            assertEquals("", cell.getText().toString());
            // performClick returns false because no listener is left on the cell.
            assertFalse(cell.performClick());

            // Row 2 is the row holding the single page 31.
            tipsRow(tips, 2).findViewById(R.id.destination_wiki_item_1).performClick();
            DestinationWikiDetailActivity reader = Robolectric.buildActivity(DestinationWikiDetailActivity_.class, next(tips)).setup().get();
            assertEquals("大阪概况", reader.getTitle().toString());
            shadowOf(Looper.getMainLooper()).idle();
            ExpandableListView parts = reader.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.destination_detail_pager + ":0")
                    .getView().findViewById(R.id.destination_wiki_detail_list);
            TextView desc = parts.getExpandableListAdapter().getChildView(0, 0, true, null, parts).findViewById(R.id.destination_wiki_page_section_desc);
            Spanned text = (Spanned) desc.getText();
            // The mention @9003 is replaced by the name from description_user_ids, with Tom$1
            // inserted literally, $1 included.
            assertTrue(text.toString().startsWith("@Tom$1 推荐"));
            String link = "http://osaka.example/guide?lang=zh";
            int at = text.toString().indexOf(link);
            // Only the ClickableUrlSpan covering the URL's own characters is fetched. Its click
            // must start a view intent whose data is that URL.
            ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableUrlSpan.class);
            spans[0].onClick(desc);
            assertEquals(link, next(reader).getDataString());
        });
    }

    @Test
    public void tipsLeftBeforeTheirRequestFailsLetItGo() {
        // The queue is taken outside offline so it can be stopped and restarted around the
        // screen's life.
        RequestQueue queue = WikiClient.getRequestFactory().getRequestQueue();
        offline(() -> {
            queue.stop(); // the request waits until the user has left
            try {
                // loaded is false because the stopped queue never answers. The screen is created
                // and then fully left while its request is still queued.
                tipsOf(109, "京都", "Kyoto", false).pause().stop().destroy();
            } finally {
                // Restarted in finally, so the queued request now runs against the unreachable API
                // after the screen is gone, and later tests get a running queue.
                queue.start();
            }
        });
        // The test passes if the late failure reaches the destroyed screen without throwing.
        StubApi.waitForRequests();
    }

    @Test
    public void sectionLinksAndPlacesKeepTheirOrder() {
        // One section holding two related pages, two goods, two attractions and a hotel, in that
        // order.
        WikiPageChild child = GsonHelper.jsonToType("{\"id\":1,\"title\":\"T\",\"sections\":[{\"title\":\"S\","
                + "\"pages\":[{\"id\":121,\"title\":\"交通卡\",\"destination_id\":101},{\"id\":122,\"title\":\"机场\",\"destination_id\":101}],"
                + "\"items\":[{\"id\":701,\"name\":\"通票\"},{\"id\":702,\"name\":\"巴士卡\"}],"
                + "\"attractions\":[{\"id\":501,\"name\":\"浅草寺\"},{\"id\":502,\"name\":\"东京塔\"}],"
                + "\"hotels\":[{\"id\":801,\"name\":\"上野酒店\"}]}]}", WikiPageChild.class);
        // A plain activity is enough as the adapter's context and as the source of the started
        // intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DestinationWikiAdapter adapter = new DestinationWikiAdapter(host, Collections.singletonList(child));
        // Group 0, child 0 is the only section, inflated into a throwaway parent.
        View section = adapter.getChildView(0, 0, true, null, new FrameLayout(host));
        BreakLineViewGroup pages = section.findViewById(R.id.destination_wiki_page_section_about_contents);
        BreakLineViewGroup goods = section.findViewById(R.id.destination_wiki_items_contents);
        BreakLineViewGroup places = section.findViewById(R.id.destination_wiki_page_section_places2);
        assertEquals(Arrays.asList("交通卡", "机场"), Arrays.asList(text(pages.getChildAt(0), R.id.wiki_abountcontent_item),
                text(pages.getChildAt(1), R.id.wiki_abountcontent_item)));
        assertEquals(Arrays.asList("通票", "巴士卡"), Arrays.asList(text(goods.getChildAt(0), R.id.wiki_abountcontent_item),
                text(goods.getChildAt(1), R.id.wiki_abountcontent_item)));
        // two attractions and a hotel: all three in the separate places row, in that order
        assertEquals(View.VISIBLE, places.getVisibility());
        // Attractions and hotels share one places row: 3 entries, attractions first and the hotel
        // last.
        assertEquals(3, places.getChildCount());
        assertEquals("浅草寺", ((TextView) places.getChildAt(0)).getText().toString());
        assertEquals("上野酒店", ((TextView) places.getChildAt(2)).getText().toString());

        pages.getChildAt(0).findViewById(R.id.wiki_abountcontent_item).performClick();
        Intent related = next(host);
        assertOpens(WikiRelatedContentActivity_.class, related);
        // Clicking the first page link opens the related screen with page 121 as the pageObject
        // extra.
        assertEquals(121, ((PageObject) related.getParcelableExtra("pageObject")).getId());
    }

    @Test
    public void relatedPageShowsThePageItWasGiven() {
        PageObject link = GsonHelper.jsonToType("{\"id\":121,\"title\":\"交通卡\",\"destination_id\":101}", PageObject.class);
        Intent intent = WikiRelatedContentActivity_.intent(RuntimeEnvironment.getApplication()).pageObject(link).get();
        WikiRelatedContentActivity related = Robolectric.buildActivity(WikiRelatedContentActivity_.class, intent).setup().get();
        // Polls until the loaded part joins the watermark row.
        StubApi.waitFor(() -> related.mAdapter.getGroupCount() > 1);
        assertEquals("交通卡", related.getActionBar().getTitle().toString());
        assertEquals(2, related.mAdapter.getGroupCount()); // the page part 121 and the row under the watermark
        assertEquals("市内交通", ((WikiPageChild) related.mAdapter.getGroup(0)).getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        // Parts start expanded. The bookmark-nav menu item collapses them all.
        assertFalse(related.isAllCollapsed());

        Menu menu = menu(related);
        assertNotNull(menu.findItem(R.id.menu_wiki_search));
        shadowOf(related).clickMenuItem(R.id.menu_wiki_detail_bookmark_nav);
        assertTrue(related.isAllCollapsed());
        assertTrue(shadowOf(related).clickMenuItem(R.id.menu_wiki_search));
        Intent search = next(related);
        assertOpens(WikiSearchActivity_.class, search);
        // Search from the related page is scoped to the link's destination_id, 101.
        assertEquals(101, search.getLongExtra("destinationId", 0));
    }

    private static WikiSearchActivity openSearch() {
        Intent intent = WikiSearchActivity_.intent(RuntimeEnvironment.getApplication()).destinationId(101)
                .waterMark("东京 Tokyo").get();
        return Robolectric.buildActivity(WikiSearchActivity_.class, intent).setup().get();
    }

    @Test
    public void searchFindsPagesAndKeepsTheHistory() {
        WikiSearchActivity search = openSearch();
        assertEquals("东京 Tokyo", search.mWatermark.getText().toString());
        SearchView field = (SearchView) menu(search).findItem(R.id.menu_wiki_search).getActionView();
        // A blank query is not sent: the loading view stays hidden and nothing enters the history.
        field.setQuery("  ", true);
        assertEquals(View.GONE, search.mLoadingView.getVisibility()); // an empty query is not sent
        assertTrue(search.history.isEmpty());

        field.setQuery("交通卡", true);
        StubApi.waitFor(() -> !search.mAdapter.isEmpty());
        // Once results arrive, the history panel is hidden. 交通卡 finds the part 市内交通 first.
        assertEquals(View.GONE, search.historyLayout.getVisibility());
        assertEquals("市内交通", ((WikiPageChild) search.mAdapter.getGroup(0)).getTitle());
        assertEquals(2, search.mAdapter.getGroupCount());

        field.setQuery("火星", true);
        StubApi.waitFor(() -> search.mAdapter.isEmpty());
        // A query with no results shows the empty view.
        assertEquals(View.VISIBLE, search.empty.getVisibility());

        // the next search screen of Tokyo lists both queries, newest first
        WikiSearchActivity again = openSearch();
        // The history is stored per destination, newest first.
        assertEquals(Arrays.asList("火星", "交通卡"), SharedPreferencesManager.getInstance().getSearchHistoryListByID(101));
        assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
        assertEquals(3, again.historyList.getAdapter().getCount()); // two queries and the clear button
        // Position 1 is 交通卡. Rerunning it moves it to the front of the history, which the check on
        // history.get(0) shows.
        again.historyList.performItemClick(null, 1, 1);
        StubApi.waitFor(() -> !again.mAdapter.isEmpty());
        assertEquals("市内交通", ((WikiPageChild) again.mAdapter.getGroup(0)).getTitle());
        assertEquals("交通卡", again.history.get(0));

        // The footer clears the stored history for 101 and then hides itself.
        again.historyFooter.performClick();
        assertTrue(SharedPreferencesManager.getInstance().getSearchHistoryListByID(101).isEmpty());
        assertEquals(View.GONE, again.historyFooter.getVisibility());
    }
}
