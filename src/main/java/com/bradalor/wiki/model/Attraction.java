package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An attraction linked from a wiki section, with its position for the section map.
 */
public class Attraction implements Parcelable, MapObjectInterface {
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

    @Expose
    @SerializedName("attraction_type")
    private String attractioType;

    public static DestinationPOIItem.DestinationPOIType getDefaultType() {
        return DestinationPOIItem.DestinationPOIType.Attraction;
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

    public String getAttractioType() {
        return attractioType;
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
        dest.writeString(attractioType);
    }

    public static final Parcelable.Creator<Attraction> CREATOR = new Parcelable.Creator<Attraction>() {
        public Attraction createFromParcel(Parcel source) {
            Attraction a = new Attraction();
            a.id = source.readLong();
            a.name = source.readString();
            a.lat = source.readString();
            a.lng = source.readString();
            a.attractioType = source.readString();
            return a;
        }

        public Attraction[] newArray(int size) {
            return new Attraction[size];
        }
    };
}
