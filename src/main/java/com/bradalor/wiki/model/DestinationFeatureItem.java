/*
 * Holds one article section as Gson parses it, plus descSpanned, a styled form of the text that no
 * JSON key fills. Callers store it with setDescSpanned, and until then getDescSpanned returns
 * null.
 */
package com.bradalor.wiki.model;

import android.text.Spanned;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One section of an article: an optional title, text with "@userId" mentions (the ids mapped to
 * names in description_user_ids), an image, and optionally the attraction and the travel note it
 * tells of.
 */
public class DestinationFeatureItem {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Kept as a raw JsonObject, so mention ids are looked up by name when used. A missing key
     * leaves it null.
     */
    @Expose
    @SerializedName("description_user_ids")
    private JsonObject descriptionUserIds;

    /**
     * No JSON key names this field. It is null until setDescSpanned is called.
     */
    private Spanned descSpanned;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Image width and height are 0 when missing, and an aspect ratio taken from 0 is not usable.
     */
    @Expose
    @SerializedName("image_width")
    private int imageWidth;

    @Expose
    @SerializedName("image_height")
    private int imageHeight;

    /**
     * attraction and note are both null for a section that names neither.
     */
    @Expose
    @SerializedName("attraction")
    private DestinationFeatureAttraction attraction;

    @Expose
    @SerializedName("note")
    private Note note;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public JsonObject getDescriptionUserIds() {
        return descriptionUserIds;
    }

    public Spanned getDescSpanned() {
        return descSpanned;
    }

    public void setDescSpanned(Spanned descSpanned) {
        this.descSpanned = descSpanned;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public DestinationFeatureAttraction getAttraction() {
        return attraction;
    }

    public Note getNote() {
        return note;
    }

    /**
     * The travel note a section's photo comes from.
     */
    public static class Note {
        @Expose
        @SerializedName("id")
        private long id;

        /**
         * tripId links the note to its trip, while id names the note itself.
         */
        @Expose
        @SerializedName("trip_id")
        private long tripId;

        @Expose
        @SerializedName("user_name")
        private String userName;

        @Expose
        @SerializedName("trip_name")
        private String tripName;

        public long getId() {
            return id;
        }

        public long getTripId() {
            return tripId;
        }

        public String getUserName() {
            return userName;
        }

        public String getTripName() {
            return tripName;
        }
    }
}
