/*
 * Holds one share option built in code. The label, the int icon resource id and the target type
 * are fixed in the constructor and are only read back through the getters.
 */
package com.bradalor.wiki.model;

/**
 * One row of the share menu: its label, icon and share target ("share_wechat" or
 * "share_wechat_timeline").
 */
public class ShareObject {
    private String title;
    private int res;
    private String type;

    public ShareObject(String title, int res, String type) {
        this.title = title;
        this.res = res;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getRes() {
        return res;
    }

    public String getType() {
        return type;
    }
}
