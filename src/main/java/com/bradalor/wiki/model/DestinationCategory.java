/*
 * Holds one home-grid group and its destinations. Gson parses it, and it moves as a Parcel of the
 * code string followed by the destinations as a typed list, each written by Destination's own
 * writeToParcel.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of destinations on the home grid. The category code is "1" Asia, "2" Europe, "3" other,
 * "99" Hong Kong and Macau, "999" mainland China.
 */
public class DestinationCategory implements Parcelable {
    /**
     * Kept as a string, so "99" and "999" are distinct codes and no number parsing happens here.
     */
    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("destinations")
    private List<Destination> destinations;

    public String getCategory() {
        return category;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeTypedList(destinations);
    }

    public static final Parcelable.Creator<DestinationCategory> CREATOR = new Parcelable.Creator<DestinationCategory>() {
        public DestinationCategory createFromParcel(Parcel source) {
            DestinationCategory c = new DestinationCategory();
            c.category = source.readString();
            c.destinations = new ArrayList<Destination>();
            // Each destination is read with Destination.CREATOR. A list that was null when written
            // comes back empty.
            source.readTypedList(c.destinations, Destination.CREATOR);
            return c;
        }

        public DestinationCategory[] newArray(int size) {
            return new DestinationCategory[size];
        }
    };
}
