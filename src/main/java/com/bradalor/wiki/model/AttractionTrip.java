/*
 * Holds one trip entry linked to an attraction: a description, a comment, a node id and counts, a
 * featured flag, the nested Trip and a list of AttractionNote. Gson fills it from JSON, and it is
 * passed between components as a Parcelable. CREATOR rebuilds the object by reading back exactly
 * the sequence writeToParcel wrote, so adding a field means editing both methods in step. The
 * nested trip and notes rely on Trip and AttractionNote being Parcelable themselves.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 景挂在的游记列表
 */
public class AttractionTrip implements Parcelable {

    @Expose
    @SerializedName("description")
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Written last in the parcel, after notes, even though it is declared near the top.
     */
    @Expose
    @SerializedName("node_comments_count")
    private int nodeCommentsCount;

    public int getNodeCommentsCount() {
        return nodeCommentsCount;
    }

    public void setNodeCommentsCount(int nodeCommentsCount) {
        this.nodeCommentsCount = nodeCommentsCount;
    }

    @Expose
    @SerializedName("node_id")
    private long nodeId;

    @Expose
    @SerializedName("photos_count")
    private int photosCount;

    @Expose
    @SerializedName("featured")
    private boolean featured;

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    @Expose
    @SerializedName("comment")
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Nested object under the JSON key "trip"; Trip must itself be Parcelable for writeParcelable
     * to accept it.
     */
    @Expose
    @SerializedName("trip")
    private Trip trip;

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    @Expose
    @SerializedName("notes")
    private ArrayList<AttractionNote> notes;

    public ArrayList<AttractionNote> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<AttractionNote> notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the fields in this order.
        dest.writeString(this.desc);
        dest.writeLong(this.nodeId);
        // featured is stored inverted: 0 means featured
        dest.writeInt(this.isFeatured()?0:1);
        dest.writeInt(this.photosCount);
        dest.writeString(this.comment);
        // The trip is written with its class name so readParcelable can find the matching CREATOR;
        // a null trip reads back as null.
        dest.writeParcelable(this.trip, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeTypedList(this.notes);
        dest.writeInt(this.nodeCommentsCount);
    }

    public static final Parcelable.Creator<AttractionTrip> CREATOR = new Parcelable.Creator<AttractionTrip>() {
        public AttractionTrip createFromParcel(Parcel source) {
            AttractionTrip attractionTrip = new AttractionTrip();
            attractionTrip.desc = source.readString();
            attractionTrip.nodeId = source.readLong();
            attractionTrip.featured = source.readInt()==0;
            attractionTrip.photosCount = source.readInt();
            attractionTrip.comment = source.readString();
            // Passes Trip's class loader so the written Parcelable class can be resolved.
            attractionTrip.trip = source.readParcelable(Trip.class.getClassLoader());
            // After unparceling, notes is never null, even if null was written, because reading
            // starts from this fresh empty ArrayList.
            ArrayList<AttractionNote> attractionNotes = new ArrayList<>();
            source.readTypedList(attractionNotes, AttractionNote.CREATOR);
            attractionTrip.notes = attractionNotes;
            attractionTrip.nodeCommentsCount = source.readInt();
            return attractionTrip;
        }

        public AttractionTrip[] newArray(int size) {
            return new AttractionTrip[size];
        }
    };
}
