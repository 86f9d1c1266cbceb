/*
 * Stores a map place's id, name and coordinate strings. Gson fills them from JSON, and a Parcel
 * carries them between components.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place linked from a wiki section, with its position for the section map: the fields
 * MapObjectInterface names. A subclass writes its own fields after these in writeToParcel, and its
 * CREATOR reads these first with readMapFields.
 */
public abstract class AbstractMapObject implements Parcelable, MapObjectInterface {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Coordinates are kept as the strings sent. Nothing here parses or checks them, so a null or
     * malformed value reaches the map code unchanged.
     */
    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lng")
    private String lng;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLat() {
        return lat;
    }

    @Override
    public void setLat(String lat) {
        this.lat = lat;
    }

    @Override
    public String getLng() {
        return lng;
    }

    @Override
    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * Package-private, so only model classes can refill a fresh instance. The class is abstract
     * and has no CREATOR of its own.
     */
    void readMapFields(Parcel source) {
        id = source.readLong();
        name = source.readString();
        lat = source.readString();
        lng = source.readString();
    }
}
