/*
 * Holds a sub-category's id and name, filled by Gson and parcelled so a list of them can travel
 * inside GoodsCategory. writeToParcel and CREATOR both handle the id, then the name, so the two
 * must change together.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A goods sub-category, and in wiki sections a link to a goods item (id and name).
 */
public class GoodsCategoryChild implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a long and then a string; createFromParcel reads the same two in this order.
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<GoodsCategoryChild> CREATOR = new Parcelable.Creator<GoodsCategoryChild>() {
        public GoodsCategoryChild createFromParcel(Parcel source) {
            // Fields are set directly on a fresh instance rather than through the setters, which
            // keeps the read order beside the write order.
            GoodsCategoryChild child = new GoodsCategoryChild();
            child.id = source.readLong();
            child.name = source.readString();
            return child;
        }

        public GoodsCategoryChild[] newArray(int size) {
            return new GoodsCategoryChild[size];
        }
    };
}
