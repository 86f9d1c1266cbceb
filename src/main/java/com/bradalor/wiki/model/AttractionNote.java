/*
 * Holds one trip note at an attraction as parsed from JSON. It moves between components as a
 * Parcel record of a long, three strings and two ints.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One note of a trip at an attraction: text, or a photo or video with its pixel size.
 */
public class AttractionNote implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("description")
    private String desc;

    @Expose
    @SerializedName("photo_url")
    private String photoUrl;

    @Expose
    @SerializedName("video_url")
    private String videoUrl;

    /**
     * width and height are 0 when the JSON omits them, so a ratio built from them has no meaning
     * for such a note.
     */
    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    public long getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the record layout. createFromParcel reads long, string, string, string,
        // int, int in exactly this order, so a new field must go in at the same place on both
        // sides.
        dest.writeLong(id);
        dest.writeString(desc);
        dest.writeString(photoUrl);
        dest.writeString(videoUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<AttractionNote> CREATOR = new Parcelable.Creator<AttractionNote>() {
        public AttractionNote createFromParcel(Parcel source) {
            // Built empty and filled field by field, since the fields are private and have no
            // setters.
            AttractionNote note = new AttractionNote();
            note.id = source.readLong();
            note.desc = source.readString();
            note.photoUrl = source.readString();
            note.videoUrl = source.readString();
            note.width = source.readInt();
            note.height = source.readInt();
            return note;
        }

        // Used by Parcel when it reads an array of notes.
        public AttractionNote[] newArray(int size) {
            return new AttractionNote[size];
        }
    };
}
