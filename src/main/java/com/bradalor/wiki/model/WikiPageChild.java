/*
 * Holds one part of a page with its sections, both as JSON from Gson and as a Parcelable nested in
 * WikiPage. writeToParcel appends the section list after the base fields. CREATOR reads the id and
 * title first, then fills a new list using WikiSection.CREATOR.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a wiki page (also a search hit): a title and its sections.
 */
public class WikiPageChild extends WikiPageBase {
    @Expose
    @SerializedName("sections")
    private List<WikiSection> sections;

    public List<WikiSection> getSections() {
        return sections;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(sections);
    }

    public static final Parcelable.Creator<WikiPageChild> CREATOR = new Parcelable.Creator<WikiPageChild>() {
        public WikiPageChild createFromParcel(Parcel source) {
            WikiPageChild child = new WikiPageChild();
            child.readIdAndTitle(source);
            child.sections = new ArrayList<WikiSection>();
            // Each section is rebuilt by WikiSection's creator, so its write and read order must
            // agree as well.
            source.readTypedList(child.sections, WikiSection.CREATOR);
            return child;
        }

        public WikiPageChild[] newArray(int size) {
            return new WikiPageChild[size];
        }
    };
}
