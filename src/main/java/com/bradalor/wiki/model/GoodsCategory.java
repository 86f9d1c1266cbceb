/*
 * Describes a category and its sub-categories, filled by Gson from the JSON and then passed
 * between screens as a Parcelable. writeToParcel writes the id, the name and the child list in
 * that order. CREATOR reads them back in the same order into a new instance, using
 * GoodsCategoryChild.CREATOR for each child.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods category with its sub-categories; carried to the goods list in an intent extra.
 */
public class GoodsCategory implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("children")
    private List<GoodsCategoryChild> children = new ArrayList<GoodsCategoryChild>();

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

    public List<GoodsCategoryChild> getChildren() {
        return children;
    }

    public void setChildren(List<GoodsCategoryChild> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, children must match the reads in CREATOR, or the fields come back
        // shifted.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<GoodsCategory> CREATOR = new Parcelable.Creator<GoodsCategory>() {
        public GoodsCategory createFromParcel(Parcel source) {
            GoodsCategory category = new GoodsCategory();
            category.id = source.readLong();
            category.name = source.readString();
            source.readTypedList(category.children, GoodsCategoryChild.CREATOR);
            return category;
        }

        public GoodsCategory[] newArray(int size) {
            return new GoodsCategory[size];
        }
    };
}
