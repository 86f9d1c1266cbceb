/*
 * Groups AttractionTrip entries under a tag name with a display count, as read by Gson from the
 * JSON keys attraction_contents, display_count and name. Unlike the entries it holds, it is not
 * Parcelable. displayCount is only stored and is never checked against the list size.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttractionTripTag {

    @Expose
    @SerializedName("attraction_contents")
    private List<AttractionTrip> contents;

    public List<AttractionTrip> getContents() {
        return contents;
    }

    public void setContents(List<AttractionTrip> contents) {
        this.contents = contents;
    }

    @Expose
    @SerializedName("display_count")
    private int displayCount;

    @Expose
    @SerializedName("name")
    private String name;


    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
