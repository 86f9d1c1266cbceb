/*
 * Places a hotel on a map using AbstractMapObject's fields. Only the Parcelable creator is added
 * here; it rebuilds a Hotel by letting readMapFields read those fields from the parcel.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotel linked from a wiki section, with its position for the section map. Hotels have no
 * attraction type of their own; getDefaultType gives the hotel type's name.
 */
public class Hotel extends AbstractMapObject {

    public static String getDefaultType() {
        // Hotels carry no type field, so callers use the name of DestinationPOIType.Hotel instead.
        return DestinationPOIItem.DestinationPOIType.Hotel.toString();
    }

    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        public Hotel createFromParcel(Parcel source) {
            Hotel h = new Hotel();
            h.readMapFields(source);
            return h;
        }

        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };
}
