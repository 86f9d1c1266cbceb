/*
 * One plan day as Gson parses it.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a plan: a memo and the day's nodes (places, in order).
 */
public class DestinationPlanDays {
    @Expose
    @SerializedName("memo")
    private String memo;

    /**
     * Starts as an empty list, so getPlanNodes is not null when the key is missing. An explicit
     * JSON null still sets it to null.
     */
    @Expose
    @SerializedName("plan_nodes")
    private List<DestinationPlanNote> planNodes = new ArrayList<DestinationPlanNote>();

    public String getMemo() {
        return memo;
    }

    public List<DestinationPlanNote> getPlanNodes() {
        return planNodes;
    }
}
