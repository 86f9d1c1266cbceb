/*
 * Adds the article and plan list fragments to a bare host activity, each with a destination id in
 * its arguments, and checks paging against the stub API. The first page holds 10 rows and shows
 * the refresh footer, and scrolling to the end fetches the eleventh row and hides the footer.
 * Tapping a row starts the right screen with its id. A failing first page is reported to the host
 * through OnFragmentLoadFailedListener. pageOutAndBack detaches and reattaches a fragment around
 * its requests, as a view pager would.
 */
package com.bradalor.wiki.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.bradalor.wiki.ArticleActivity_;
import com.bradalor.wiki.PlanActivity_;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.model.DestinationPlan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The article and plan tabs of a destination, paged from the stub API (destination 102 holds 11 of each). */
@RunWith(RobolectricTestRunner.class)
public class DestinationListsTest {

    /** Stands for the destination screens: hosts a tab page and hears its first-page failures. */
    public static class Host extends FragmentActivity implements OnFragmentLoadFailedListener {
        /**
         * Counts failure reports; each test builds its own host, so the count starts at 0.
         */
        int failures;

        @Override
        public void onFragmentLoadFailed(boolean cacheDelivered) {
            failures++;
        }
    }

    @BeforeClass
    public static void server() {
        StubApi.start();
    }

    /**
     * The arguments are set before the add, and pending transactions run at once, so the
     * fragment's view exists and its first request is queued when this returns.
     */
    private static <F extends Fragment> F tab(Host host, F fragment, long destinationId) {
        Bundle args = new Bundle();
        args.putLong("destination_id", destinationId);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** Scrolls to the last row, so the list asks for its next page. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void articlesPageOnAndOpenTheTappedArticle() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ArticleListFragment articles = tab(host, new ArticleListFragment(), 102);
        // Ten of the destination's eleven articles arrive first, and the footer shows that more
        // can be loaded.
        StubApi.waitFor(() -> articles.mAdapter.getCount() == 10);
        assertTrue(articles.isRefreshFooterShowing());

        scrollToEnd(articles.getListView());
        StubApi.waitFor(() -> articles.mAdapter.getCount() == 11);
        assertFalse(articles.isRefreshFooterShowing());
        assertEquals("大阪11", articles.mAdapter.getItem(10).getName());

        ListView list = articles.getListView();
        // performItemClick with a null view is enough to reach the item listener; row 2 is article
        // 313.
        list.performItemClick(null, 2, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(313, opened.getLongExtra("article_id", 0));

        // a first page that fails is the host's to report
        final ArticleListFragment unknown = tab(host, new ArticleListFragment(), 999);
        // Destination 999 is unknown to the stub, so the first page fails, the host hears it once
        // and the adapter stays empty.
        StubApi.waitFor(() -> host.failures == 1);
        assertEquals(0, unknown.mAdapter.getCount());
    }

    @Test
    public void plansPageOnAndOpenTheTappedPlan() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final PlanListFragment plans = tab(host, new PlanListFragment(), 102);
        // The plan tab's adapter may not exist before its first answer, hence the null check that
        // the article tab does not need.
        StubApi.waitFor(() -> plans.mAdapter != null && plans.mAdapter.getCount() == 10);
        assertTrue(plans.isRefreshFooterShowing());

        scrollToEnd(plans.getListView());
        StubApi.waitFor(() -> plans.mAdapter.getCount() == 11);
        assertFalse(plans.isRefreshFooterShowing());

        // Row 10, the eleventh plan, is plan 421.
        plans.getListView().performItemClick(null, 10, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PlanActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(421, opened.getLongExtra("plan_id", 0));
    }

    /** Pages the tab out (its view destroyed, the fragment kept, as a pager does) until its requests end, then back in. */
    private static void pageOutAndBack(Host host, Fragment fragment) {
        // Detaching destroys the fragment's view but keeps the fragment; idling and
        // waitForRequests let its requests finish while it has no view, and attaching builds the
        // view again.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StubApi.waitForRequests();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void tabsPagedOutWhileLoadingLoadWhenBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final ArticleListFragment articles = tab(host, new ArticleListFragment(), 102);
        pageOutAndBack(host, articles);
        StubApi.waitFor(() -> articles.mAdapter.getCount() == 10);
        // a failed first page, answered while paged out, is asked again and reported when back
        pageOutAndBack(host, tab(host, new ArticleListFragment(), 999));
        StubApi.waitFor(() -> host.failures == 1);

        final PlanListFragment plans = tab(host, new PlanListFragment(), 102);
        pageOutAndBack(host, plans);
        StubApi.waitFor(() -> plans.mAdapter != null && plans.mAdapter.getCount() == 10);
        // paged out once loaded, the rebuilt list shows the rows already loaded
        pageOutAndBack(host, plans);
        ListView list = plans.getPullToRefreshListView().getRefreshableView();
        // The header count is added because the pull-to-refresh list puts its own rows before the
        // data; the tenth data row is plan 420, and no extra page was loaded.
        assertEquals(420, ((DestinationPlan) list.getItemAtPosition(list.getHeaderViewsCount() + 9)).getId());
        assertEquals(10, plans.mAdapter.getCount());
    }
}
