/*
 * Gson holder for one plan node, read-only after parsing. Numbers default to 0 and flags to false
 * when a key is missing.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One node of a plan day: the place it points at (entry id, type and name), its tips, image,
 * distance and position (lat/lng 0 when unknown); candidate nodes are alternatives.
 */
public class DestinationPlanNote {
    /**
     * candidate and userEntry both default to false.
     */
    @Expose
    @SerializedName("candidate")
    private boolean candidate;

    @Expose
    @SerializedName("position")
    private int position;

    @Expose
    @SerializedName("tips")
    private String tips;

    @Expose
    @SerializedName("entry_id")
    private long entryId;

    @Expose
    @SerializedName("entry_type")
    private String entryType;

    @Expose
    @SerializedName("attraction_type")
    private String attractionType;

    @Expose
    @SerializedName("entry_name")
    private String entryName;

    @Expose
    @SerializedName("user_entry")
    private boolean userEntry;

    /**
     * A full Destination, so only its id decides equality with other destinations.
     */
    @Expose
    @SerializedName("destination")
    private Destination destination;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("distance")
    private double distance;

    /**
     * Unlike AbstractMapObject's coordinate strings, these are doubles read straight from JSON
     * numbers. A 0 here cannot be told apart from a missing key.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lng")
    private double lng;

    public boolean isCandidate() {
        return candidate;
    }

    public int getPosition() {
        return position;
    }

    public String getTips() {
        return tips;
    }

    public long getEntryId() {
        return entryId;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getAttractionType() {
        return attractionType;
    }

    public String getEntryName() {
        return entryName;
    }

    public boolean isUserEntry() {
        return userEntry;
    }

    public Destination getDestination() {
        return destination;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getDistance() {
        return distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
