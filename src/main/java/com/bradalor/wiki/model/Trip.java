/*
 * Describes a trip, filled by Gson and parcelled together with its nested User. writeToParcel
 * writes the id, the start date and the user. CREATOR reads them in the same order and rebuilds
 * the user with User's class loader.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The travel-notes trip an AttractionTrip belongs to: its id, start date ("yyyy-MM-dd") and author.
 */
public class Trip implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("user")
    private User user;

    public long getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(startDate);
        // writeParcelable also stores the user's class name, and a null user is written and read
        // back as null.
        dest.writeParcelable(user, flags);
    }

    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        public Trip createFromParcel(Parcel source) {
            Trip trip = new Trip();
            trip.id = source.readLong();
            trip.startDate = source.readString();
            // The class loader lets readParcelable find User when the parcel is read where the
            // default loader differs.
            trip.user = source.readParcelable(User.class.getClassLoader());
            return trip;
        }

        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
