/*
 * Tests the destination guide list in Robolectric against the stub API. Each test fetches the
 * category list, takes Japan as the first destination of the first category, opens the list screen
 * with it, and inspects rows built straight from the adapter. Clicks are checked through the next
 * intent the activity shadow recorded. The WeChat share is played out in three steps: a fake
 * WeChat package is installed, the request recorded by WXAPIFactory is read, and WXEntryActivity
 * is launched with a response bundle. Every controller opened goes into a static list that the
 * @After method tears down, so screens from one test are gone before the next test runs.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.destination.DestinationFeatureActivity_;
import com.bradalor.wiki.destination.DestinationTipsActivity_;
import com.bradalor.wiki.destination.DestinationToolsActivity_;
import com.bradalor.wiki.goods.GoodsFeaturedActivity_;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationCategory;
import com.bradalor.wiki.model.DestinationChild;
import com.bradalor.wiki.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The guides of a destination (Japan of the stub: Tokyo, and Osaka which is locked) and the share that unlocks one. */
@RunWith(RobolectricTestRunner.class)
public class DestinationListActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, so Japan, Tokyo and Osaka come from the stub API
        // for every test.
        StubApi.start();
    }

    private static DestinationListActivity open() {
        // Only the activity is returned, but openJapan has already registered its controller, so
        // leaveScreens still destroys it.
        return openJapan().get();
    }

    /**
     * Static because the helpers that fill it are static. It holds every controller built during
     * the current test and is emptied after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens a test opened are left (destroyed) after it, as the user leaves them. */
    @After
    public void leaveScreens() {
        for (ActivityController<?> screen : opened) {
            // A test may already have destroyed a screen itself, as
            // aGuideListLeftHearsNoLaterShare does, and the check keeps that screen from being
            // driven through the lifecycle a second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Cleared so the next test does not reach back into controllers of a finished test.
        opened.clear();
    }

    private static ActivityController<DestinationListActivity_> openJapan() {
        AtomicReference<List<DestinationCategory>> categories = new AtomicReference<>();
        // The app's own client sends the request, with the reference's setter as the success
        // listener and no error listener.
        WikiClient.addToRequestQueue(WikiClient.getDestinationCategoriesRequest(categories::set, null), "test");
        // The response arrives asynchronously, so the test polls until the setter has stored a
        // list.
        StubApi.waitFor(() -> categories.get() != null);
        // Japan is the first destination of the first category that the stub returns.
        Destination japan = categories.get().get(0).getDestinations().get(0);
        Intent intent = DestinationListActivity_.intent(RuntimeEnvironment.getApplication()).destination(japan).get();
        // setup drives the screen through create, start and resume, so the adapter and views exist
        // when the method returns.
        ActivityController<DestinationListActivity_> screen = Robolectric.buildActivity(DestinationListActivity_.class, intent).setup();
        opened.add(screen);
        return screen;
    }

    private static View row(DestinationListActivity activity, int position) {
        // A fresh row is built with no view to recycle, so it reflects the adapter's current
        // state. For this reason, tests call row again after a share instead of reusing an older
        // view.
        return activity.mAdapter.getView(position, null, activity.mListView);
    }

    private static Intent click(DestinationListActivity activity, View row, int id) {
        row.findViewById(id).performClick();
        // Consumes the next started intent. The result is null when the click started nothing,
        // which is how the lock popup case is detected.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static long childId(Intent intent) {
        // The child travels as a parcelable extra under "DestinationChild". A missing extra makes
        // the cast result null and getId throw.
        return ((DestinationChild) intent.getParcelableExtra("DestinationChild")).getId();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // After this, the package manager reports com.tencent.mm as installed. Without it, locked
        // guides open directly, as withoutWeChatALockedGuideOpens checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat calling the app back with the result of the share, as the SDK does. */
    private static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response is serialised into the extras the same way the SDK hands it to
        // WXEntryActivity.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        // Only create is driven, so whatever the entry activity does with the response happens in
        // onCreate.
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        // Runs the tasks queued on the main looper, so the list has reacted to the share result
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheGuidesAndOpenTheirScreens() {
        DestinationListActivity activity = open();
        assertEquals("日本攻略", activity.getTitle().toString());
        assertEquals("日本 Japan", activity.mWatermark.getText().toString());
        assertEquals(3, activity.mAdapter.getCount()); // Tokyo, Osaka and the row under the watermark
        View tokyo = row(activity, 0);
        assertEquals("东京", ((TextView) tokyo.findViewById(R.id.destination_item_name)).getText().toString());
        assertEquals("Tokyo", ((TextView) tokyo.findViewById(R.id.destination_item_name_en)).getText().toString());
        assertEquals("3件旅行商品值得购买！", ((TextView) tokyo.findViewById(R.id.items_count)).getText().toString());
        // Osaka's row hides the goods line that Tokyo's row shows with its count of 3.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.itemLayout).getVisibility());

        TextView trips = tokyo.findViewById(R.id.destination_main_grid_item_poi_number);
        assertEquals("128篇游记", trips.getText().toString());
        Intent web = click(activity, tokyo, R.id.destination_main_grid_item_poi_number);
        assertOpens(CustomerWebActivity_.class, web);
        // The travel-notes URL carries Tokyo's child id 101 as destination_id.
        assertEquals("http://travel-notes.example/trips?destination_id=101", web.getStringExtra("url"));
        assertEquals("travelnotes_app", web.getStringExtra("userAgent"));

        Intent tips = click(activity, tokyo, R.id.wiki_item);
        assertOpens(DestinationTipsActivity_.class, tips);
        assertEquals(101, childId(tips));
        assertOpens(DestinationTipsActivity_.class, click(activity, tokyo, R.id.item_mask));
        assertOpens(DestinationFeatureActivity_.class, click(activity, tokyo, R.id.destination_item));
        Intent tools = click(activity, tokyo, R.id.tools_item);
        assertOpens(DestinationToolsActivity_.class, tools);
        // The tools screen gets the parent destination's id, 1 for Japan, and not the child's 101.
        assertEquals(1, tools.getLongExtra("destinationId", 0));
        Intent goods = click(activity, tokyo, R.id.itemLayout);
        assertOpens(GoodsFeaturedActivity_.class, goods);
        assertEquals(101, childId(goods));
    }

    @Test
    public void withoutWeChatALockedGuideOpens() {
        DestinationListActivity activity = open();
        View osaka = row(activity, 1);
        // With no WeChat installed, Osaka shows no lock overlay and its tips open with id 102.
        assertEquals(View.GONE, osaka.findViewById(R.id.destination_item_op).getVisibility());
        assertEquals(102, childId(click(activity, osaka, R.id.wiki_item)));
    }

    @Test
    public void aLockedGuideOpensOnlyAfterASuccessfulShare() {
        installWeChat();
        DestinationListActivity activity = open();
        // With WeChat installed, Tokyo is still unlocked, while Osaka shows the lock overlay and
        // hides its download mark.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.destination_item_op).getVisibility());
        View osaka = row(activity, 1);
        assertEquals(View.VISIBLE, osaka.findViewById(R.id.destination_item_op).getVisibility());
        assertEquals(View.GONE, osaka.findViewById(R.id.destination_item_download).getVisibility());

        // locked and not shared: the lock popup instead of the screen
        assertNull(click(activity, osaka, R.id.wiki_item));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup is titled with the locked guide's Chinese name.
        assertEquals("大阪", activity.popupTitleView.getText().toString());

        // The recorded requests accumulate across tests, so the count taken before the click
        // indexes the request this share adds.
        int sent = WXAPIFactory.sentRequests().size();
        activity.mPopupWindowManager.findViewById(R.id.share_btn).performClick();
        // Pressing share closes the lock popup at once. The WeChat request follows later, hence
        // the wait.
        assertFalse(popup.isShowing());
        StubApi.waitFor(() -> WXAPIFactory.sentRequests().size() > sent);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(sent);
        // The share goes to the timeline scene, with a title naming Japan and a download link
        // ending in Japan's id 1.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("88.2%的人不知道的日本攻略，2015年最新修订版", req.message.title);
        assertEquals("http://travelwiki.example/wiki/destinations/download/1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled share leaves Osaka locked.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.destination_item_op).getVisibility());

        // shared: unlocked, also for the next start
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // The row is rebuilt, because the earlier view still shows the locked state.
        osaka = row(activity, 1);
        assertEquals(View.GONE, osaka.findViewById(R.id.destination_item_op).getVisibility());
        assertEquals(View.VISIBLE, osaka.findViewById(R.id.destination_item_download).getVisibility());
        assertEquals(102, childId(click(activity, osaka, R.id.wiki_item)));
        // A freshly opened list also shows Osaka unlocked, so the unlock outlives the screen that
        // received it.
        assertEquals(View.GONE, row(open(), 1).findViewById(R.id.destination_item_op).getVisibility());
    }

    @Test
    public void aGuideListLeftHearsNoLaterShare() {
        installWeChat();
        ActivityController<DestinationListActivity_> left = openJapan();
        assertNull(click(left.get(), row(left.get(), 1), R.id.wiki_item)); // Osaka's lock popup, then closed
        left.get().mPopupWindowManager.findViewById(R.id.lock_close).performClick();
        // The list is destroyed after its popup was closed, so it should no longer react to share
        // results.
        left.pause().stop().destroy();

        weChatAnswers(BaseResp.ErrCode.ERR_OK); // a share from another screen
        // A new list still shows Osaka locked. The successful share was not applied by the
        // destroyed list.
        assertEquals(View.VISIBLE, row(open(), 1).findViewById(R.id.destination_item_op).getVisibility());
    }
}
