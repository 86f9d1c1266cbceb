/*
 * Holds a person's id, name and image URL, filled by Gson and parcelled inside Trip or on its own.
 * writeToParcel writes the id, name and image, and CREATOR reads them back in that order. name has
 * no setter, so it is set only by Gson or by the parcel read.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An author or contributor: id, display name and avatar url.
 */
public class User implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is shared with createFromParcel; changing one without the other mixes
        // up name and image.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            User user = new User();
            user.id = source.readLong();
            user.name = source.readString();
            user.image = source.readString();
            return user;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
