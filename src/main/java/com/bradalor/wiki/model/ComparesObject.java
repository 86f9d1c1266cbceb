/*
 * Holds a comparison link's id and title and carries them through a Parcel as a long followed by a
 * string.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A price comparison link of a goods content block.
 */
public class ComparesObject implements Parcelable {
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
        // createFromParcel reads in this same order, so changing one side alone shifts the title
        // read.
        dest.writeLong(id);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<ComparesObject> CREATOR = new Parcelable.Creator<ComparesObject>() {
        public ComparesObject createFromParcel(Parcel source) {
            // Filled directly, since the fields have no setters.
            ComparesObject compare = new ComparesObject();
            compare.id = source.readLong();
            compare.title = source.readString();
            return compare;
        }

        public ComparesObject[] newArray(int size) {
            return new ComparesObject[size];
        }
    };
}
