/*
 * Gson holder for a plan. planDays is filled only when the plan_days key is sent and stays null
 * otherwise.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A trip plan of a destination: list fields (counts, budget), and in the detail its days.
 */
public class DestinationPlan {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    /**
     * A whole number that is 0 when missing, so an unset budget reads as zero.
     */
    @Expose
    @SerializedName("budget")
    private int budget;

    @Expose
    @SerializedName("tips")
    private String tips;

    /**
     * The day and node counts arrive with the plan and are not derived from planDays, so they can
     * be read while planDays is null.
     */
    @Expose
    @SerializedName("plan_days_count")
    private int planDaysCount;

    @Expose
    @SerializedName("plan_nodes_count")
    private int planNodesCount;

    @Expose
    @SerializedName("plan_days")
    private List<DestinationPlanDays> planDays;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getBudget() {
        return budget;
    }

    public String getTips() {
        return tips;
    }

    public int getPlanDaysCount() {
        return planDaysCount;
    }

    public int getPlanNodesCount() {
        return planNodesCount;
    }

    public List<DestinationPlanDays> getPlanDays() {
        return planDays;
    }
}
