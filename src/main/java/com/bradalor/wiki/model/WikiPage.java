/*
 * Holds a page made of parts, each WikiPageChild holding its own sections, and passes the whole
 * tree as a Parcelable. The base writes the id and title first and the child list follows. CREATOR
 * mirrors that: it calls readIdAndTitle, then reads every part with WikiPageChild.CREATOR.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One wiki page of a destination: a title and its child parts, each with sections.
 */
public class WikiPage extends WikiPageBase {
    @Expose
    @SerializedName("children")
    private ArrayList<WikiPageChild> children;

    public ArrayList<WikiPageChild> getChildren() {
        return children;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<WikiPage> CREATOR = new Parcelable.Creator<WikiPage>() {
        public WikiPage createFromParcel(Parcel source) {
            WikiPage page = new WikiPage();
            page.readIdAndTitle(source);
            // A list must exist before readTypedList can fill it, so one is made here.
            page.children = new ArrayList<WikiPageChild>();
            source.readTypedList(page.children, WikiPageChild.CREATOR);
            return page;
        }

        public WikiPage[] newArray(int size) {
            return new WikiPage[size];
        }
    };
}
