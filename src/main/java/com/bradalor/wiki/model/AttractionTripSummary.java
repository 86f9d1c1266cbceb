/*
 * Gson target for one page of trips at an attraction. The list stays null when the
 * attraction_trips key is absent.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the trips at an attraction (attractions/{id}.json?attraction_trips=true).
 */
public class AttractionTripSummary {
    @Expose
    @SerializedName("attraction_trips")
    private List<AttractionTrip> trips;

    public List<AttractionTrip> getTrips() {
        return trips;
    }
}
