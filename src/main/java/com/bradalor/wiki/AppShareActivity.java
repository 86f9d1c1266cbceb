/*
 * Shows a share screen whose two buttons each send the same fixed title and app link to WeChat
 * through ShareManager.shareAppToWeChat, with empty text and no image.
 */
package com.bradalor.wiki;

import com.bradalor.wiki.manage.ShareManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_app_share_layout)
public class AppShareActivity extends BaseBackActivity {


    @AfterViews
    void init() {
        getActionBar().setTitle("推荐蝉游攻略");
    }

    @Click(R.id.wechat_share_friends)
    void onWechatShareFriends() {
        String title = "强力推荐！次时代的出境游旅行指南";
        String text = "";
        String url = "http://travelwiki.example/home/app/wiki";
        // The two click handlers differ only in this final flag: true for the wechat_share_friends
        // button, false for the wechat_share_friend button.
        ShareManager.shareAppToWeChat(this, title, text, url, null, true);
    }

    @Click(R.id.wechat_share_friend)
    void onWechatShareFriend() {
        String title = "强力推荐！次时代的出境游旅行指南";
        String text = "";
        String url = "http://travelwiki.example/home/app/wiki";
        ShareManager.shareAppToWeChat(this, title, text, url, null, false);
    }
}
