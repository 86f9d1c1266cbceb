/*
 * Runs the attraction screens against the stub API: the paged list for destination 101, the detail
 * of attraction 501, its trip list and its photo waterfall. Each test waits through
 * StubApi.waitFor until loading ends, reads the rendered rows or views, then taps and checks the
 * next started activity through the application's shadow. Some tests detach and reattach the list
 * fragment, recreate the activity or change the trip order mid-load, to check that late responses
 * do not spoil what is shown.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.fragment.AttractionListFragment;
import com.bradalor.wiki.model.AttractionDetail;
import com.bradalor.wiki.model.Photo;

import java.util.ArrayList;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The attraction list, detail, trips and photo screens against the stub API (attraction 501, guide 101). */
@RunWith(RobolectricTestRunner.class)
public class AttractionScreensTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        StubApi.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent next() {
        // Takes the next started activity off the application's queue; it returns null when none
        // was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesAndOpensTheDetail() {
        Intent intent = new Intent(app, AttractionListActivity_.class).putExtra("destination_id", 101L)
                .putExtra("destination_name", "东京");
        AttractionListActivity_ activity = Robolectric.buildActivity(AttractionListActivity_.class, intent).setup().get();
        final AttractionListFragment fragment = (AttractionListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.list_content);
        final ListView list = fragment.getListView();
        // Ten items is one full page. The wait also needs the adapter to be set, since it is null
        // before the first load.
        StubApi.waitFor(() -> list.getAdapter() != null && items(list) == 10);
        // a full page (more than 5) shows the footer, which asks for the next page
        assertTrue(fragment.isRefreshFooterShowing());
        // Adapter positions include the list's header views, so the first item sits at the header
        // count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("浅草寺", text(row, R.id.attraction_item_name));
        assertEquals("东京最古老的寺庙。", text(row, R.id.attraction_item_desc));
        assertEquals("3 篇游记", text(row, R.id.attraction_item_count));
        View noTrips = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // An attraction without trips hides its count view.
        assertEquals(View.GONE, noTrips.findViewById(R.id.attraction_item_count).getVisibility());

        // loadData asks for the next page, which adds one item for 11 in all.
        fragment.loadData();
        StubApi.waitFor(() -> items(list) == 11);

        // Header count plus 10 is the eleventh item, the one the second page added, with id 511.
        int position = list.getHeaderViewsCount() + 10;
        list.performItemClick(null, position, position);
        Intent detail = next();
        assertEquals(AttractionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(511L, detail.getLongExtra("attraction_id", 0));
    }

    /** Detaches the list (as the back stack does), lets the running requests end, then attaches it again. */
    private static ListView leaveAndReturn(AttractionListActivity_ activity, AttractionListFragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().detach(fragment).commit();
        fm.executePendingTransactions();
        // Waiting while detached lets any response arrive when there is no view to fill.
        StubApi.waitForRequests();
        fm.beginTransaction().attach(fragment).commit();
        fm.executePendingTransactions();
        // Reattaching builds a new view hierarchy, so callers must use the returned list, not the
        // old one.
        return fragment.getPullToRefreshListView().getRefreshableView();
    }

    @Test
    public void listComesBackWithItsViewAndAfterRotation() {
        Intent intent = new Intent(app, AttractionListActivity_.class).putExtra("destination_id", 101L)
                .putExtra("destination_name", "东京");
        // The controller is kept so the activity can be recreated later.
        ActivityController<AttractionListActivity_> c = Robolectric.buildActivity(AttractionListActivity_.class, intent).setup();
        AttractionListFragment fragment = (AttractionListFragment) c.get().getSupportFragmentManager()
                .findFragmentById(R.id.list_content);
        final ListView list = fragment.getPullToRefreshListView().getRefreshableView();
        StubApi.waitFor(() -> list.getAdapter() != null && items(list) == 10);
        // left after the first page came, it shows the first page again
        final ListView back = leaveAndReturn(c.get(), fragment);
        StubApi.waitFor(() -> back.getAdapter() != null && items(back) == 10);
        // left while the next page is on the way
        fragment.loadData();
        final ListView again = leaveAndReturn(c.get(), fragment);
        // The rebuilt list must reach the first page's ten items again, even though a page request
        // ran while it was detached.
        StubApi.waitFor(() -> again.getAdapter() != null && items(again) == 10);

        c.recreate();
        // Exactly one child under the container shows that the restored fragment's view was not
        // added twice after recreation.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.list_content)).getChildCount());
        // Waiting out the requests keeps a late response from reaching the next test.
        StubApi.waitForRequests();
    }

    @Test
    public void tipLinkThatNoAppOpensIsIgnored() {
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves. The tap must neither crash nor start anything.
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, AttractionDetailActivity_.class).putExtra("attraction_id", 521L);
        AttractionDetailActivity_ a = Robolectric.buildActivity(AttractionDetailActivity_.class, intent).setup().get();
        TextView tips = (TextView) a.findViewById(R.id.attraction_detail_tip_web);
        // Waits until the tips text holding the guide link has loaded.
        StubApi.waitFor(() -> tips.getText().toString().contains("城内指南"));
        Spanned text = (Spanned) tips.getText();
        // The first clickable span in the tips is the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        assertNull(next());
    }

    @Test
    public void detailShowsTheAttractionAndOpensItsParts() {
        Intent intent = new Intent(app, AttractionDetailActivity_.class).putExtra("attraction_id", 501L);
        final AttractionDetailActivity_ a = Robolectric.buildActivity(AttractionDetailActivity_.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The Chinese name appears once the detail has loaded, so the checks after this read
        // filled views.
        StubApi.waitFor(() -> "浅草寺".equals(text(root, R.id.attraction_detail_zh_name)));
        assertEquals("SENSO-JI", text(root, R.id.attraction_detail_en_name));
        HeaderLayout.assertFirstRowBelowHeader(a);
        // the header keeps its own height instead of taking the screen's
        assertTrue(a.getHeaderView().getHeight() < root.getHeight() / 2);
        assertEquals("3 张照片", text(root, R.id.attraction_detail_pic_count));
        assertEquals("3 篇游记", text(root, R.id.attraction_detail_trip_count));
        assertEquals("浅草寺始建于628年，是东京都内最古老的寺庙。", text(root, R.id.attraction_detail_intro));
        // with trip tags the tips start collapsed
        assertEquals("清晨或傍晚人较少。", text(root, R.id.attraction_detail_tempTips));
        // one tag, "精选游记", with its two trips
        ViewGroup tags = (ViewGroup) root.findViewById(R.id.attraction_detail_tags);
        assertEquals(1, tags.getChildCount());
        assertEquals("精选游记", text(tags, R.id.attraction_note_title));
        ViewGroup trips = (ViewGroup) tags.findViewById(R.id.attraction_note_content);
        assertEquals(2, trips.getChildCount());
        assertEquals("小樱", text(trips.getChildAt(0), R.id.attraction_note_tag_user));
        assertEquals("2014-10出发", text(trips.getChildAt(0), R.id.attraction_note_tag_updatetime));
        // The footer counts 5 points around the attraction and 1 hotel.
        assertEquals("5", text(root, R.id.attraction_detail_around_number));
        assertEquals("1", text(root, R.id.attraction_detail_hotel_number));

        root.findViewById(R.id.attraction_detail_pic_count).performClick();
        Intent photos = next();
        assertEquals(AttractionWaterFallActivity_.class.getName(), photos.getComponent().getClassName());
        assertEquals(501L, photos.getLongExtra("attraction_id", 0));
        assertEquals("浅草寺", photos.getStringExtra("title"));
        root.findViewById(R.id.attraction_detail_trip_count).performClick();
        // The trip count opens the trip list, and the map icon opens the nearby map with the whole
        // detail as a parcel.
        assertEquals(AttractionTripListActivity_.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.attraction_detail_map).performClick();
        Intent map = next();
        assertEquals(AttractionMapActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals(501L, ((AttractionDetail) map.getParcelableExtra("attraction")).getId());

        // a note opens the photo viewer with every note of that trip
        HListView notes = (HListView) trips.getChildAt(0).findViewById(R.id.attraction_note_tag_gallery);
        // Tapping the second note passes the trip's two notes and position 1.
        notes.performItemClick(null, 1, 1);
        Intent viewer = next();
        assertEquals(SingleImageActivity_.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Photo> shown = viewer.getParcelableArrayListExtra("photos");
        assertEquals(2, shown.size());
        assertEquals("求了一支签，是大吉！", shown.get(1).getDescription());
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));

        HListView around = (HListView) root.findViewById(R.id.attraction_detail_around_hlist);
        // The first point around opens its own detail, id 504.
        around.performItemClick(null, 0, 0);
        Intent nearby = next();
        assertEquals(AttractionDetailActivity_.class.getName(), nearby.getComponent().getClassName());
        assertEquals(504L, nearby.getLongExtra("attraction_id", 0));
        HListView hotels = (HListView) root.findViewById(R.id.attraction_detail_footer_hotel_hlist);
        hotels.performItemClick(null, 0, 0);
        // A hotel opens by URL, given in the url extra.
        assertEquals("http://bradalor.com/hotels/510", next().getStringExtra("url"));
    }

    @Test
    public void tripsComeWithTheirUsersAndNotes() {
        Intent intent = new Intent(app, AttractionTripListActivity_.class).putExtra("attraction_id", 501L)
                .putExtra("title", "浅草寺");
        AttractionTripListActivity_ a = Robolectric.buildActivity(AttractionTripListActivity_.class, intent).setup().get();
        final ListView list = a.mPullToRefreshListView.getListView();
        // Attraction 501 has three trips.
        StubApi.waitFor(() -> a.adapter.getCount() == 3);
        View row = a.adapter.getView(0, null, list);
        assertEquals("第一次来浅草", text(row, R.id.attraction_note_tag_desc));
        assertEquals("小樱", text(row, R.id.attraction_note_tag_user));
        assertEquals("2014-10出发", text(row, R.id.attraction_note_tag_updatetime));
        // The row's strip holds the trip's two notes.
        assertEquals(2, ((HListView) row.findViewById(R.id.attraction_note_tag_gallery)).getAdapter().getCount());
        // A trip without a description hides that line.
        assertEquals(View.GONE, a.adapter.getView(1, null, list).findViewById(R.id.attraction_note_tag_desc).getVisibility());
    }

    /** The trips of attraction 508, both pages loaded by scrolling to the end of the first. */
    private AttractionTripListActivity_ tripsOf508ScrolledToTheEnd() {
        // Attraction 508 has twelve trips, over pages of ten and two.
        Intent intent = new Intent(app, AttractionTripListActivity_.class).putExtra("attraction_id", 508L)
                .putExtra("title", "明治神宫");
        AttractionTripListActivity_ a = Robolectric.buildActivity(AttractionTripListActivity_.class, intent).setup().get();
        ListView list = a.mPullToRefreshListView.getListView();
        StubApi.waitFor(() -> a.adapter.getCount() == 10);
        // Selecting the last row and laying out reaches the end of the list, which asks for the
        // second page of two trips.
        list.setSelection(list.getCount() - 1);
        HeaderLayout.layOut(a);
        StubApi.waitFor(() -> a.adapter.getCount() == 12);
        return a;
    }

    @Test
    public void tripsTakeTheOrderChosenWhileAPageLoads() {
        AttractionTripListActivity_ a = tripsOf508ScrolledToTheEnd();
        ListView list = a.mPullToRefreshListView.getListView();
        // Nothing may still be loading before the order changes.
        StubApi.waitForRequests();
        // changeSortType(true) starts a load in the other order, and the final list must match the
        // last order chosen.
        a.changeSortType(true);
        // back to the first order before the latest trips came
        a.changeSortType(false);
        StubApi.waitForRequests();
        // In the first order the top row is trip 1.
        assertEquals("第1次", text(a.adapter.getView(0, null, list), R.id.attraction_note_tag_desc));
    }

    @Test
    public void tripsWithMixedNotesScrollToTheEndAndBack() {
        // rows whose strips start with a photo and rows that start with a text take each other's views
        AttractionTripListActivity_ a = tripsOf508ScrolledToTheEnd();
        ListView list = a.mPullToRefreshListView.getListView();
        // Jumping to the end and back reuses row views across rows of both kinds, and each row
        // must still show its own text.
        list.setSelection(list.getCount() - 1);
        HeaderLayout.layOut(a);
        assertEquals("第12次", text(list.getChildAt(list.getChildCount() - 1), R.id.attraction_note_tag_desc));
        list.setSelection(0);
        HeaderLayout.layOut(a);
        assertEquals("第1次", text(list.getChildAt(0), R.id.attraction_note_tag_desc));
    }

    @Test
    public void waterfallOpensTheViewerAtTheTappedPhoto() {
        Intent intent = new Intent(app, AttractionWaterFallActivity_.class).putExtra("attraction_id", 501L)
                .putExtra("title", "浅草寺");
        AttractionWaterFallActivity_ a = Robolectric.buildActivity(AttractionWaterFallActivity_.class, intent).setup().get();
        StubApi.waitFor(() -> a.adapter.getCount() == 3);
        // Once the items are there, the loading view is hidden.
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // Tapping position 2 of waterFailView passes all three photos and position 2 to the
        // viewer.
        a.waterFailView.performItemClick(null, 2, 2);
        Intent viewer = next();
        assertEquals(SingleImageActivity_.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Photo> shown = viewer.getParcelableArrayListExtra("photos");
        assertEquals(3, shown.size());
        assertEquals("仲见世通", shown.get(2).getDescription());
        assertEquals(2, viewer.getIntExtra("currentPosition", -1));
    }

    @Test
    public void waterfallStopsLoadingWhenItsFirstPageFails() {
        // Attraction 999's first page fails in the stub API. The screen must show the network
        // error toast and hide the loading view instead of loading on.
        Intent intent = new Intent(app, AttractionWaterFallActivity_.class).putExtra("attraction_id", 999L)
                .putExtra("title", "无");
        AttractionWaterFallActivity_ a = Robolectric.buildActivity(AttractionWaterFallActivity_.class, intent).setup().get();
        StubApi.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.network_error)));
        assertEquals(View.GONE, a.loadingView.getVisibility());
    }

    /**
     * Counts only data rows, leaving out the header and footer views the list adds.
     */
    private static int items(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
