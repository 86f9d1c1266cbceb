/*
 * Carries one photo's size, URL, caption and source ids, filled by Gson and passed between screens
 * as a Parcelable. writeToParcel writes width, height, noteId, URL, description and tripId.
 * CREATOR reads a new Photo back in exactly that order. Adding a field therefore means changing
 * both, and also the subclass that parcels these fields itself.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo with its size and caption, and the trip and note it comes from (0 when none).
 * AttractionPhoto extends it and parcels these fields itself, in the same order.
 */
public class Photo implements Parcelable {
    /**
     * 0 when the JSON has no image_width.
     */
    @Expose
    @SerializedName("image_width")
    protected int imageWidth;

    @Expose
    @SerializedName("image_height")
    protected int imageHeight;

    @Expose
    @SerializedName("note_id")
    protected long noteId;

    @Expose
    @SerializedName("image_url")
    protected String imageUrl;

    @Expose
    @SerializedName("description")
    protected String description;

    @Expose
    @SerializedName("trip_id")
    protected long tripId;

    /**
     * CREATOR needs this constructor: it builds an empty instance and fills it field by field.
     * Fields stay at 0 or null until they are set.
     */
    public Photo() {
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is part of the parcel format: the two ints, then the note id, then the
        // two strings, then the trip id.
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeLong(noteId);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeLong(tripId);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel source) {
            // A null URL or description written with writeString reads back as null.
            Photo photo = new Photo();
            photo.imageWidth = source.readInt();
            photo.imageHeight = source.readInt();
            photo.noteId = source.readLong();
            photo.imageUrl = source.readString();
            photo.description = source.readString();
            photo.tripId = source.readLong();
            return photo;
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
