/*
 * Defines the Parcelable contract for a media entry with an image or video URL, a description, and
 * the trip and note it belongs to, each exposed as a getter and setter pair.
 */
package com.bradalor.wiki.model;

import android.os.Parcelable;

public interface GeneralMediaItemInterface extends Parcelable {

    public abstract String getImageUrl();

    public abstract void setImageUrl(String imageUrl);

    public abstract String getDesc();

    public abstract void setDesc(String desc);

    public abstract String getTripName();

    public abstract void setTripName(String tripName);

    public abstract long getTripId();

    public abstract void setTripId(long tripId);

    public abstract long getNoteId();

    public abstract void setNoteId(long id);

    public abstract String getVideoUrl();

    public abstract void setVideoUrl(String videoUrl);

}
