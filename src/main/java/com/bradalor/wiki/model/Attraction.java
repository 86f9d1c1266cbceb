/*
 * Adds the attraction type string to the map-place fields and carries it through a Parcel after
 * the base fields.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An attraction linked from a wiki section, with its position for the section map.
 */
public class Attraction extends AbstractMapObject {
    @Expose
    @SerializedName("attraction_type")
    private String attractioType;

    /**
     * Static, so callers can get the POI type for attractions without an instance. It never reads
     * attractioType.
     */
    public static DestinationPOIItem.DestinationPOIType getDefaultType() {
        return DestinationPOIItem.DestinationPOIType.Attraction;
    }

    public String getAttractioType() {
        return attractioType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The type string comes after all base fields, which is where CREATOR reads it.
        dest.writeString(attractioType);
    }

    public static final Parcelable.Creator<Attraction> CREATOR = new Parcelable.Creator<Attraction>() {
        public Attraction createFromParcel(Parcel source) {
            // Built with the implicit no-argument constructor, then filled in the same order
            // writeToParcel used.
            Attraction a = new Attraction();
            a.readMapFields(source);
            a.attractioType = source.readString();
            return a;
        }

        public Attraction[] newArray(int size) {
            return new Attraction[size];
        }
    };
}
