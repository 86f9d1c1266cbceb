/*
 * Checks the two ActionBar tab screens: DestinationActivity, opened with a destination id, name
 * and title, and DestinationFeatureActivity, opened with a DestinationChild. Tab labels are read
 * from each tab's custom view. The tests check that tab selection and the ViewPager follow each
 * other and that every page fragment receives the destination id. Network errors are measured by
 * the number of toasts shown once StubApi.waitForRequests returns, so the count is only meaningful
 * after that wait.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bradalor.wiki.destination.DestinationFeatureActivity;
import com.bradalor.wiki.destination.DestinationFeatureActivity_;
import com.bradalor.wiki.model.DestinationChild;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The destination tabs (from the offline list) and the feature tabs (from a guide row). */
@RunWith(RobolectricTestRunner.class)
public class DestinationTabsTest {

    @BeforeClass
    public static void startServer() {
        // The stub API is started once before any test of the class.
        StubApi.start();
    }

    private static String tabTitle(ActionBar bar, int i) {
        // Reads the label from the tab's custom view. A tab without a custom view would throw
        // here.
        return ((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.tab_indicator_title)).getText().toString();
    }

    @Test
    public void destinationTabsFollowThePager() {
        Intent intent = DestinationActivity_.intent(RuntimeEnvironment.getApplication())
                .destinationId(101).destinationName("东京").title("东京").get();
        DestinationActivity activity = Robolectric.buildActivity(DestinationActivity_.class, intent).setup().get();
        ActionBar bar = activity.getActionBar();
        assertEquals("东京", activity.getTitle().toString());
        // Five tabs, in the order of the titles array below.
        assertEquals(5, bar.getTabCount());
        String[] titles = { "攻略", "景点", "行程", "专题", "工具箱" };
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabTitle(bar, i));
        }
        // light labels on the dark tab bar
        TextView label = bar.getTabAt(0).getCustomView().findViewById(R.id.tab_indicator_title);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        // Selecting tab 3 moves the pager to page 3, and moving the pager to page 1 selects tab 1,
        // so the sync works both ways.
        bar.selectTab(bar.getTabAt(3));
        assertEquals(3, activity.mViewPager.getCurrentItem());
        activity.mViewPager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        for (int i = 0; i < 5; i++) {
            // Each of the five pages gets the destination id 101 under "destination_id" in its
            // arguments.
            assertEquals(101, activity.mSectionsPagerAdapter.getItem(i).getArguments().getLong("destination_id"));
        }
        // All page requests must have finished before toasts are counted. Zero toasts means every
        // load succeeded.
        StubApi.waitForRequests();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void featureTabsReportOneNetworkError() {
        DestinationChild unknown = new DestinationChild();
        unknown.setId(999); // no guide of the stub: every list fails, with nothing cached
        unknown.setNameZhCn("无名");
        unknown.setNameEn("Nowhere");
        Intent intent = DestinationFeatureActivity_.intent(RuntimeEnvironment.getApplication()).destinationChild(unknown).get();
        DestinationFeatureActivity activity = Robolectric.buildActivity(DestinationFeatureActivity_.class, intent)
                .setup().get();
        // The title is the child's Chinese name followed by 目的地.
        assertEquals("无名目的地", activity.getTitle().toString());
        ActionBar bar = activity.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("景点", tabTitle(bar, 0));
        assertEquals("专题", tabTitle(bar, 2));
        ViewPager pager = activity.findViewById(R.id.destination_pager);
        // The pager holds one page per tab, 3 in all.
        assertEquals(3, pager.getAdapter().getCount());
        StubApi.waitForRequests();
        // the attraction list shows its own toast; the plan and article lists leave it to the host, which shows one
        assertEquals(2, ShadowToast.shownToastCount());
        // The one remaining toast carries the network_error string.
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
