package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A link to a related wiki page, with the destination that holds it.
 */
public class PageObject implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("destination_id")
    private long destinationId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDestinationId() {
        return destinationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(destinationId);
    }

    public static final Parcelable.Creator<PageObject> CREATOR = new Parcelable.Creator<PageObject>() {
        public PageObject createFromParcel(Parcel source) {
            PageObject page = new PageObject();
            page.id = source.readLong();
            page.title = source.readString();
            page.destinationId = source.readLong();
            return page;
        }

        public PageObject[] newArray(int size) {
            return new PageObject[size];
        }
    };
}
