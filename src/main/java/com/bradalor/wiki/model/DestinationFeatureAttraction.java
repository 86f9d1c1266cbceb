/*
 * Read-only Gson holder for an attraction's id, name, image and score.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An attraction named by an article section or a goods item.
 */
public class DestinationFeatureAttraction {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * The score string as sent. Nothing here formats or rounds it.
     */
    @Expose
    @SerializedName("user_score")
    private String userScore;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserScore() {
        return userScore;
    }
}
