/*
 * Drives the goods screens in Robolectric against the stub API: featured goods for a destination,
 * the category-filtered goods list, and the goods detail. Each test builds an activity from its
 * generated intent builder, then polls with StubApi.waitFor until the list's inner adapter reaches
 * an expected count. It then clicks rows, grid cells or panel entries and reads the next started
 * intent. The helpers unwrap the header/footer adapter, force a layout so the list asks for its
 * next page, and detach or remove the list fragment so that answers arrive while its view is gone.
 */
package com.bradalor.wiki.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.CustomerWebActivity_;
import com.bradalor.wiki.HeaderLayout;
import com.bradalor.wiki.R;
import com.bradalor.wiki.SingleImageActivity_;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.WikiRelatedContentActivity_;
import com.bradalor.wiki.fragment.MMPullToRefreshListFragment;
import com.bradalor.wiki.manage.Goods;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.model.GoodsCategory;
import com.bradalor.wiki.model.GoodsCategoryChild;
import com.bradalor.wiki.model.PageObject;
import com.bradalor.wiki.model.Photo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The goods screens against the stub API: featured goods, the filtered goods list, goods detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so every test's requests reach the same stub, and the counts
        // and ids asserted below come from its data.
        StubApi.start();
    }

    private static MMPullToRefreshListFragment fragment(Activity activity) {
        // Finds the list fragment placed in R.id.content. The cast assumes every screen tested
        // here is a support FragmentActivity; any other activity fails with a ClassCastException.
        return (MMPullToRefreshListFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The list's own adapter; it is wrapped only once a header or the load-more footer is added. */
    private static ListAdapter goods(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwrapping keeps counts and row indexes in data terms. The wrapper's count also includes
        // header and footer views, so a page of 10 goods could read as 11 or 12 without this.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Scrolls to the last row, lays the list out, and waits for the next page to arrive. */
    private static void nextPage(ListView list, int expectedCount) {
        // setSelection takes effect at the next layout, so the explicit 480x800 measure and layout
        // that follow are what actually scroll the list to its end and trigger the load of the
        // next page.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The count is taken from the inner adapter, so an expectedCount of 11 means 10 rows from
        // page 1 plus 1 from page 2, whatever the load-more footer is doing.
        StubApi.waitFor(() -> goods(list).getCount() == expectedCount);
    }

    private static long goodsId(ListView list, int row) {
        // Row 0 is the first goods item, not a header, because the item is read from the unwrapped
        // adapter.
        return ((Goods) goods(list).getItem(row)).getId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so successive calls check successive starts
        // in order. When nothing was started it returns null, and the test then fails on
        // getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void featuredGoodsShowCategoriesAndPagesAndOpenTheListAndTheDetail() {
        // Destination 102 picks the stub's goods for this city, and its Chinese name becomes the
        // title prefix checked below.
        DestinationChild osaka = new DestinationChild();
        osaka.setId(102);
        osaka.setNameZhCn("大阪");
        Activity activity = Robolectric.buildActivity(GoodsFeaturedActivity_.class,
                GoodsFeaturedActivity_.intent(RuntimeEnvironment.getApplication()).destinationChild(osaka).get())
                .setup().get();
        assertEquals("大阪商品", activity.getActionBar().getTitle());
        MMPullToRefreshListFragment fragment = fragment(activity);
        ListView list = fragment.getListView();
        // 11 featured goods: a full page of 10 shows "load more", the last row brings page 2
        StubApi.waitFor(() -> list.getAdapter() != null && goods(list).getCount() == 10);
        // A full first page of 10 leaves the footer up. Page 2 brings only 1 item, and after it
        // the footer is gone.
        assertTrue(fragment.isRefreshFooterShowing());
        nextPage(list, 11);
        assertFalse(fragment.isRefreshFooterShowing());
        // Index 10 is the eleventh item, which is the only one on page 2.
        assertEquals(811, goodsId(list, 10));

        GridView grid = (GridView) activity.findViewById(R.id.gv_gridview);
        // The stub returns two categories, and the one at index 1 is clicked next.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("门票", ((GoodsCategory) grid.getAdapter().getItem(1)).getName());
        // A null view still reaches the grid's item listener with position 1.
        grid.performItemClick(null, 1, 0);
        Intent started = started(activity, GoodsListActivity_.class);
        // The left id is the clicked category's id, and the destination id 102 is carried over
        // from this screen's own intent.
        assertEquals(2, started.getLongExtra(GoodsListActivity_.LEFT_CATEGORY_SELECT_ID_EXTRA, 0));
        assertEquals(-100, started.getLongExtra(GoodsListActivity_.RIGHT_CATEGORY_SELECT_ID_EXTRA, 0));
        assertEquals(102, started.getLongExtra(GoodsListActivity_.DESTINATION_ID_EXTRA, 0));

        // ListView positions count header views, so header count + 3 is data row 3. goodsId then
        // reads that same row from the unwrapped adapter.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        assertEquals(goodsId(list, 3),
                started(activity, GoodsDetailActivity_.class).getLongExtra(GoodsDetailActivity_.GOODS_ID_EXTRA, 0));
    }

    /**
     * Children are passed as flat id/name pairs: category(1, "a", 11L, "b", 12L, "c") gives
     * children 11 and 12. Ids must be boxed Long, written with an L, because an Integer fails the
     * cast. An odd number of arguments throws ArrayIndexOutOfBoundsException.
     */
    private static GoodsCategory category(long id, String name, Object... children) {
        GoodsCategory category = new GoodsCategory();
        category.setId(id);
        category.setName(name);
        for (int i = 0; i < children.length; i += 2) {
            GoodsCategoryChild child = new GoodsCategoryChild();
            child.setId((Long) children[i]);
            child.setName((String) children[i + 1]);
            category.getChildren().add(child);
        }
        return category;
    }

    private static void togglePanel(Activity activity) {
        // Toggles the category panel through the action view of the menu item with id 100. The 400
        // ms idle then runs whatever the main looper has scheduled within that time, so the
        // panel's visibility is read after it settles.
        shadowOf(activity).getOptionsMenu().findItem(100).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void goodsScreensRecreatedShowOneList() {
        DestinationChild osaka = new DestinationChild();
        osaka.setId(102);
        osaka.setNameZhCn("大阪");
        ActivityController<GoodsFeaturedActivity_> screen = Robolectric.buildActivity(GoodsFeaturedActivity_.class,
                GoodsFeaturedActivity_.intent(RuntimeEnvironment.getApplication()).destinationChild(osaka).get()).setup();
        screen.recreate(); // e.g. a rotation
        // A single child in R.id.content shows that recreation did not add a second list fragment
        // next to the one the fragment manager restored.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.content)).getChildCount());

        ArrayList<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        categories.add(category(1, "交通", 11L, "交通通票"));
        ActivityController<GoodsListActivity_> list = Robolectric.buildActivity(GoodsListActivity_.class,
                GoodsListActivity_.intent(RuntimeEnvironment.getApplication()).leftCategory_SelectId(1)
                        .rightCategory_SelectId(-100).destinationId(102).categories(categories).get()).setup();
        list.recreate();
        assertEquals(1, ((ViewGroup) list.get().findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void goodsListFiltersByTheCategoryChosenInThePanel() {
        ArrayList<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        // Category 1 has two children, so its right list holds an "all" entry plus both of them.
        // Category 2 has one child.
        categories.add(category(1, "交通", 11L, "交通通票", 12L, "机场交通"));
        categories.add(category(2, "门票", 21L, "景点门票"));
        Activity activity = Robolectric.buildActivity(GoodsListActivity_.class,
                GoodsListActivity_.intent(RuntimeEnvironment.getApplication()).leftCategory_SelectId(1)
                        .rightCategory_SelectId(-100).destinationId(102).categories(categories).get())
                .setup().get();
        assertEquals("交通", activity.getActionBar().getTitle());
        ListView list = fragment(activity).getListView();
        // category 1 holds 12 of Osaka's goods: 10, then 2
        StubApi.waitFor(() -> list.getAdapter() != null && goods(list).getCount() == 10);
        // The second page brings the last 2 of the 12 goods.
        nextPage(list, 12);

        togglePanel(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goodsCategory).getVisibility());
        ListView left = (ListView) activity.findViewById(R.id.pop_listview_left);
        ListView right = (ListView) activity.findViewById(R.id.pop_listview_right);
        assertEquals(3, left.getAdapter().getCount()); // 全部商品, 交通, 门票
        assertEquals(3, right.getAdapter().getCount()); // 全部, 交通通票, 机场交通
        // Right position 2 is the second child (id 12); position 0 is the "all" entry.
        right.performItemClick(null, 2, 0);
        assertEquals("机场交通", activity.getActionBar().getTitle());
        // The filtered answer replaces the list rather than adding to it, which leaves exactly two
        // goods with 811 first.
        StubApi.waitFor(() -> goods(list).getCount() == 2);
        assertEquals(811, goodsId(list, 0));
        // The panel is hidden only after delayed work, so the clock is advanced before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.findViewById(R.id.goodsCategory).getVisibility());

        // another category only shows its children; "全部商品" applies at once, without a category
        togglePanel(activity);
        // Picking category 2 only refills the right list (its "all" entry plus one child). The
        // title and the loaded goods stay as they were.
        left.performItemClick(null, 2, 0);
        assertEquals(2, right.getAdapter().getCount());
        assertEquals("机场交通", activity.getActionBar().getTitle());
        // Left position 0 is the all-goods entry, which applies at once without waiting for a
        // child choice.
        left.performItemClick(null, 0, 0);
        assertEquals("全部商品", activity.getActionBar().getTitle());
        // Checking the first id as well as the count tells the unfiltered first page apart from
        // any other 10 rows.
        StubApi.waitFor(() -> goods(list).getCount() == 10 && goodsId(list, 0) == 801);
    }

    @Test
    public void goodsDetailShowsPriceAndContentsAndOpensItsLinksInOrder() {
        // The detail is looked up by goods id 701, and its views fill only once the stub answers.
        Activity activity = Robolectric.buildActivity(GoodsDetailActivity_.class,
                GoodsDetailActivity_.intent(RuntimeEnvironment.getApplication()).goodsId(701).get())
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.goods_listview);
        StubApi.waitFor(() -> list.getAdapter() != null);
        assertEquals("东京地铁24小时通票", text(activity.getWindow().getDecorView(), R.id.goods_name));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.article_pois_number));
        ListAdapter rows = goods(list);
        assertEquals(3, rows.getCount()); // the price row, then the two contents
        HeaderLayout.assertFirstRowBelowHeader((GoodsDetailActivity) activity);

        // getView with a null convertView inflates a fresh row, so clicks on it go through the
        // listeners the adapter attaches.
        View price = rows.getView(0, null, list);
        assertEquals("45", text(price, R.id.price));
        assertEquals("元", text(price, R.id.priceType));
        assertEquals("东京地铁", text(price, R.id.providerName));
        assertEquals("60元", text(price, R.id.providerPrice));
        // Buy now opens the web screen with the goods' own link URL.
        price.findViewById(R.id.buy_now).performClick();
        assertEquals("http://wiki-app.example/items/link/701",
                started(activity, CustomerWebActivity_.class).getStringExtra(CustomerWebActivity_.URL_EXTRA));

        View content = rows.getView(1, null, list);
        assertEquals("使用说明", text(content, R.id.title));
        TextView description = (TextView) content.findViewById(R.id.description);
        // The description holds link spans. Only the first span's URL suffix is checked.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertTrue(links[0].getURL().endsWith("/help"));
        content.findViewById(R.id.content_image).performClick();
        // The image click passes the content's photo list, including its height, to the
        // single-image screen.
        ArrayList<Photo> photos = started(activity, SingleImageActivity_.class)
                .getParcelableArrayListExtra(SingleImageActivity_.PHOTOS_EXTRA);
        assertTrue(photos.get(0).getImageUrl().endsWith("/img/g701c1.jpg"));
        assertEquals(400, photos.get(0).getImageHeight());

        // the links come in the data's order, each opening its own page
        ViewGroup pages = (ViewGroup) content.findViewById(R.id.wiki_page_section_about_contents);
        assertEquals("交通卡", text(pages.getChildAt(0), R.id.wiki_abountcontent_item));
        assertEquals("抵达与离开", text(pages.getChildAt(1), R.id.wiki_abountcontent_item));
        // Clicking the second link must carry that link's own page (id 122), not the first one's.
        pages.getChildAt(1).findViewById(R.id.wiki_abountcontent_item).performClick();
        PageObject page = started(activity, WikiRelatedContentActivity_.class)
                .getParcelableExtra(WikiRelatedContentActivity_.PAGE_OBJECT_EXTRA);
        assertEquals(122, page.getId());
        ViewGroup compares = (ViewGroup) content.findViewById(R.id.compares_section_about_contents);
        assertEquals("官网价格", text(compares.getChildAt(0), R.id.wiki_abountcontent_item));
        assertEquals("机场柜台价格", text(compares.getChildAt(1), R.id.wiki_abountcontent_item));
        // The compare entries open the web screen with the URL of the clicked compare entry.
        compares.getChildAt(0).findViewById(R.id.wiki_abountcontent_item).performClick();
        assertEquals("http://wiki-app.example/items/compare_link/7011",
                started(activity, CustomerWebActivity_.class).getStringExtra(CustomerWebActivity_.URL_EXTRA));
    }

    /** Destroys the list's view (the fragment kept) until the requests running end, then builds it again. */
    private static void rebuildListView(Activity activity) {
        // Detach destroys the fragment's view but keeps the fragment itself. waitForRequests lets
        // in-flight answers land while there is no view, and attach then builds a new one.
        // executePendingTransactions after each commit makes every step take effect immediately.
        android.support.v4.app.FragmentManager manager = ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager();
        MMPullToRefreshListFragment fragment = fragment(activity);
        manager.beginTransaction().detach(fragment).commit();
        manager.executePendingTransactions();
        StubApi.waitForRequests();
        manager.beginTransaction().attach(fragment).commit();
        manager.executePendingTransactions();
    }

    @Test
    public void goodsListOpenedWithoutAChildLoadsAndFiltersAfterItsViewIsRebuilt() {
        ArrayList<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        categories.add(category(1, "交通", 11L, "交通通票", 12L, "机场交通"));
        categories.add(category(2, "门票", 21L, "景点门票"));
        Activity activity = Robolectric.buildActivity(GoodsListActivity_.class,
                GoodsListActivity_.intent(RuntimeEnvironment.getApplication()).leftCategory_SelectId(2)
                        .destinationId(102).categories(categories).get())
                .setup().get();
        // no child id: all of the category, under its name
        assertEquals("门票", activity.getActionBar().getTitle());
        MMPullToRefreshListFragment fragment = fragment(activity);
        // This count is read from the ListView itself, so it assumes there is no header or footer
        // row: a count of 1 means position 0 is the single goods item, 813.
        StubApi.waitFor(() -> fragment.getListView().getCount() == 1);
        assertEquals(813, ((Goods) fragment.getListView().getItemAtPosition(0)).getId());

        // a filter answered while the list's view is rebuilt does not block the next one
        togglePanel(activity);
        ListView left = (ListView) activity.findViewById(R.id.pop_listview_left);
        ListView right = (ListView) activity.findViewById(R.id.pop_listview_right);
        // Left position 1 is category 1, and right position 2 is its second child, which sends a
        // filtered request.
        left.performItemClick(null, 1, 0);
        right.performItemClick(null, 2, 0);
        // The answer to that filter arrives while the view is detached.
        rebuildListView(activity);
        togglePanel(activity);
        // Choosing "all" afterwards must still send a request and show its result. 801 at the top
        // proves that it did.
        right.performItemClick(null, 0, 0);
        // Read after the rebuild, because attach created a new ListView.
        ListView list = fragment.getListView();
        StubApi.waitFor(() -> ((Goods) list.getItemAtPosition(0)).getId() == 801);
    }

    @Test
    public void goodsListFailureAnsweredAfterTheListIsGoneShowsNothing() {
        ArrayList<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        categories.add(category(1, "交通", 11L, "交通通票"));
        // Destination 999 has no guide in the stub, so the first load fails and shows one toast.
        Activity activity = Robolectric.buildActivity(GoodsListActivity_.class,
                GoodsListActivity_.intent(RuntimeEnvironment.getApplication()).leftCategory_SelectId(1)
                        .rightCategory_SelectId(-100).destinationId(999).categories(categories).get())
                .setup().get();
        StubApi.waitFor(() -> ShadowToast.shownToastCount() == 1); // no guide 999
        togglePanel(activity);
        ((ListView) activity.findViewById(R.id.pop_listview_right)).performItemClick(null, 1, 0);
        // the list is taken down, as when the screen closes, before that filter's failure arrives
        android.support.v4.app.FragmentManager manager = ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager();
        // Removing the fragment, rather than detaching it, ends it the way a closing screen would.
        // The pending filter's failure then lands with no fragment present.
        manager.beginTransaction().remove(fragment(activity)).commit();
        manager.executePendingTransactions();
        StubApi.waitForRequests();
        // The count is still 1: the late failure showed no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
