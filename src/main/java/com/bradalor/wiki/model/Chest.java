/*
 * Holds a destination's toolbox values as plain strings and ints, read-only after Gson parses
 * them.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "chest" of a destination: today's temperatures, local time, and the country, currency and
 * language that the toolbox screens use.
 */
public class Chest {
    /**
     * Temperatures are whole numbers and default to 0 when missing, so a missing value cannot be
     * told apart from a reading of zero.
     */
    @Expose
    @SerializedName("temp_min")
    private int tempMin;

    @Expose
    @SerializedName("temp_max")
    private int tempMax;

    /**
     * The string as sent. It is not parsed into a time here.
     */
    @Expose
    @SerializedName("current_time")
    private String currentTime;

    @Expose
    @SerializedName("country_name")
    private String country_name;

    @Expose
    @SerializedName("currency_code")
    private String currency_code;

    @Expose
    @SerializedName("currency_display")
    private String currency_display;

    /**
     * The translate service's code of the local language, e.g. "jp".
     */
    @Expose
    @SerializedName("language_code")
    private String languageCode;

    public int getTempMin() {
        return tempMin;
    }

    public int getTempMax() {
        return tempMax;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_display() {
        return currency_display;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
