/*
 * Gson holder for an article. articleSections stays null for any response without the
 * article_sections key.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An article of a destination: list fields, and in the detail its sections.
 */
public class DestinationArticle {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * False when the key is missing.
     */
    @Expose
    @SerializedName("commentable")
    private boolean commentable;

    @Expose
    @SerializedName("article_sections")
    private ArrayList<DestinationFeatureItem> articleSections;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getCommentable() {
        return commentable;
    }

    /**
     * Returns the parsed list itself, so changes a caller makes are seen by every holder of this
     * article.
     */
    public ArrayList<DestinationFeatureItem> getArticleSections() {
        return articleSections;
    }
}
