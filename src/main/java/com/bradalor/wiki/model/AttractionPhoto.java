/*
 * Extends Photo with a trip name, comment and like counts, and flags for whether the current user
 * commented or liked, as read by Gson from JSON. It parcels these together with the inherited
 * Photo fields. writeToParcel and CREATOR must list all eleven fields in the same order. Both
 * booleans travel as Serializable objects and become primitives again through
 * SerializableUtils.toBoolean. The inherited description doubles as the desc of
 * GeneralMediaItemInterface.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.wiki.utils.SerializableUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttractionPhoto extends Photo implements GeneralMediaItemInterface{

    @Expose
    @SerializedName("trip_name")
    private String tripName;

    @Expose
    @SerializedName("comments_count")
    int commentsCount;

    @Expose
    @SerializedName("current_user_comment")
    boolean currentUserComment;

    @Expose
    @SerializedName("likes_count")
    int likesCount;

    @Expose
    @SerializedName("current_user_liked")
    boolean currentUserLiked;

    @Override
    public String getTripName() {
        return tripName;
    }

    @Override
    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeLong(this.noteId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        dest.writeLong(this.tripId);
        dest.writeString(this.tripName);
        dest.writeInt(this.commentsCount);
        // The primitive is autoboxed to Boolean so it can be written as Serializable; the reader
        // must call readSerializable at this same position.
        dest.writeSerializable(this.currentUserComment);
        dest.writeInt(this.likesCount);
        dest.writeSerializable(this.currentUserLiked);
    }

    public static final Parcelable.Creator<AttractionPhoto> CREATOR = new Parcelable.Creator<AttractionPhoto>() {
        public AttractionPhoto createFromParcel(Parcel source) {
            AttractionPhoto photo = new AttractionPhoto();
            photo.imageWidth = source.readInt();
            photo.imageHeight = source.readInt();
            photo.noteId = source.readLong();
            photo.imageUrl = source.readString();
            photo.description = source.readString();
            photo.tripId = source.readLong();
            photo.tripName = source.readString();
            photo.commentsCount = source.readInt();
            photo.currentUserComment = SerializableUtils.toBoolean(source.readSerializable());
            photo.likesCount = source.readInt();
            photo.currentUserLiked = SerializableUtils.toBoolean(source.readSerializable());
            return photo;
        }

        public AttractionPhoto[] newArray(int size) {
            return new AttractionPhoto[size];
        }
    };

    /**
     * Always null, and setVideoUrl discards its argument, so a URL passed in never reads back.
     */
    @Override
    public String getVideoUrl() {
        return null;
    }

    /**
     * Writes the inherited description field, the same one parceled as description.
     */
    @Override
    public void setDesc(String desc) {
        this.description = desc;
    }

    @Override
    public String getDesc() {
        return description;
    }

    @Override
    public void setVideoUrl(String videoUrl) {

    }
}
