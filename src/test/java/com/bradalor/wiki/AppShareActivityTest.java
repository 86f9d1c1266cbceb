/*
 * Checks that the app share screen's two buttons each send one WeChat message request. The first
 * goes to Moments (timeline), the second to a chat (session), carrying the app's web page link and
 * a non-empty thumbnail.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppShareActivityTest {

    @Test
    public void theTwoButtonsShareTheAppToMomentsAndToAChat() {
        AppShareActivity a = Robolectric.buildActivity(AppShareActivity_.class).setup().get();
        List<?> sent = WXAPIFactory.sentRequests();
        // Counting earlier requests first keeps the test independent of anything setup or other
        // tests already sent.
        int before = sent.size();

        a.findViewById(R.id.wechat_share_friends).performClick();
        a.findViewById(R.id.wechat_share_friend).performClick();

        assertEquals(before + 2, sent.size());
        // Requests are read by index after the earlier count, so their order follows the order of
        // the clicks.
        SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(before);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(before + 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("http://travelwiki.example/home/app/wiki", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertTrue(chat.message.thumbData.length > 0);
    }
}
