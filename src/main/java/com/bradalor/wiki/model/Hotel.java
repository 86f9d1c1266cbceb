package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A hotel linked from a wiki section, with its position for the section map. Hotels have no
 * attraction type of their own; getDefaultType gives the hotel type's name.
 */
public class Hotel implements Parcelable, MapObjectInterface {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lng")
    private String lng;

    public static String getDefaultType() {
        return DestinationPOIItem.DestinationPOIType.Hotel.toString();
    }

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

    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        public Hotel createFromParcel(Parcel source) {
            Hotel h = new Hotel();
            h.id = source.readLong();
            h.name = source.readString();
            h.lat = source.readString();
            h.lng = source.readString();
            return h;
        }

        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };
}
