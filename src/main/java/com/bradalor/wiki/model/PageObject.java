/*
 * Adds the owning destination's id to the id and title from WikiPageBase. The base writes its
 * fields first and this class appends destinationId, so CREATOR reads the id and title with
 * readIdAndTitle before it reads the long.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link to a related wiki page, with the destination that holds it.
 */
public class PageObject extends WikiPageBase {
    @Expose
    @SerializedName("destination_id")
    private long destinationId;

    public long getDestinationId() {
        return destinationId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(destinationId);
    }

    public static final Parcelable.Creator<PageObject> CREATOR = new Parcelable.Creator<PageObject>() {
        public PageObject createFromParcel(Parcel source) {
            PageObject page = new PageObject();
            // Must come first, because the base fields come before destinationId in the parcel.
            page.readIdAndTitle(source);
            page.destinationId = source.readLong();
            return page;
        }

        public PageObject[] newArray(int size) {
            return new PageObject[size];
        }
    };
}
