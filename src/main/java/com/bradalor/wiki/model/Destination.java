/*
 * Holds a destination parsed from JSON and passes it between components as a Parcel, nesting its
 * child guides as a typed list. Identity is the id alone. Names, image and children are ignored by
 * equals and hashCode, so two copies with the same id from different responses compare equal and
 * collapse in hash sets.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A destination (country or region) of the home grid, with its child guides. Two destinations
 * are equal when their ids are: MainActivity finds new destinations with removeAll over a fresh
 * response.
 */
public class Destination implements Parcelable, DestinationInterface {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name_zh_cn")
    private String nameZhCn;

    @Expose
    @SerializedName("name_en")
    private String nameEn;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Null when the JSON has no children key, but never null after a Parcel round trip.
     */
    @Expose
    @SerializedName("children")
    private List<DestinationChild> children;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getNameZhCn() {
        return nameZhCn;
    }

    @Override
    public void setNameZhCn(String nameZhCn) {
        this.nameZhCn = nameZhCn;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<DestinationChild> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        return o instanceof Destination && ((Destination) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves. For example, id 5
        // gives 5, and id 2^32 + 5 gives 1 XOR 5 = 4. Equal ids always give equal hashes, as
        // equals needs.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nameZhCn);
        dest.writeString(nameEn);
        dest.writeString(imageUrl);
        // writeTypedList writes a length and then each child. A null list is written as length -1.
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        public Destination createFromParcel(Parcel source) {
            Destination d = new Destination();
            d.id = source.readLong();
            d.nameZhCn = source.readString();
            d.nameEn = source.readString();
            d.imageUrl = source.readString();
            // readTypedList fills the list it is given, so a fresh one is made first. A null list
            // written as -1 comes back empty, not null.
            d.children = new ArrayList<DestinationChild>();
            source.readTypedList(d.children, DestinationChild.CREATOR);
            return d;
        }

        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
