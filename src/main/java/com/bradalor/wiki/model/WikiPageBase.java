/*
 * Shares the id and title between page types and fixes their parcel layout: writeToParcel writes
 * the id as a long, then the title. Subclasses call super first and append their own fields.
 * readIdAndTitle is the matching read step; each subclass CREATOR calls it on a new instance
 * before reading anything else.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a wiki page, a part of one and a link to one have in common: an id and a title. A subclass
 * writes its own fields after these in writeToParcel, and its CREATOR reads these first with
 * readIdAndTitle.
 */
public abstract class WikiPageBase implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("title")
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    void readIdAndTitle(Parcel source) {
        id = source.readLong();
        title = source.readString();
    }
}
