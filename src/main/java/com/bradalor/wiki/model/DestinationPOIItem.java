/*
 * Holds one point of interest in a destination, with a name, image, summary, score, coordinates,
 * distance and two type strings, filled by Gson from JSON and moved between components as a
 * Parcelable. The raw type string is kept as read and turned into the nested DestinationPOIType
 * enum only when getType is called; attractionType stays a free string. writeToParcel and CREATOR
 * move eleven fields in one fixed order. equals and hashCode both rest on id, so a HashSet or
 * HashMap treats items with the same nonzero id as one key.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DestinationPOIItem implements Parcelable {
    public static final String ATTRACTION_TYPE_SIGHT = "sight";
    public static final String ATTRACTION_TYPE_SHOPPING = "shopping";
    public static final String ATTRACTION_TYPE_ACTIVITY = "activity";
    public static final String ATTRACTION_TYPE_RESTAURANT = "restaurant";
    public static final String ATTRACTION_TYPE_TRANSPORT = "transport";

	/**
	 * Sole input to equals and hashCode; an id of 0 makes the item equal only to itself.
	 */
	@Expose
    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Read from the JSON key "name", whereas AttractionNear reads name_zh_cn.
     */
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("description_summary")
    private String descriptionsSummary;

    public String getDescriptionsSummary() {
        return descriptionsSummary;
    }

    public void setDescriptionsSummary(String descriptionsSummary) {
        this.descriptionsSummary = descriptionsSummary;
    }

    @Expose
    @SerializedName("user_score")
    private String userScore;
    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }


    @Expose
    @SerializedName("attraction_trips_count")
    private int attractionTripsCount;

    public int getAttractionTripsCount() {
        return attractionTripsCount;
    }

    public void setAttractionTripsCount(int attractionTripsCount) {
        this.attractionTripsCount = attractionTripsCount;
    }

    @Expose
    @SerializedName("distance")
    private double distance;
    /**
     * Locale.US keeps '.' as the decimal separator so Double.parseDouble can read the output; the
     * pattern gives exactly one fraction digit and at least one integer digit.
     */
    DecimalFormat df = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Rounds half-even to one decimal on every call: 7.96 prints "8.0" and returns 8.0. Text that
     * cannot be parsed leaves the result at 0. Parceling writes the unrounded field.
     */
    public double getDistance() {
        double distance = 0;
        try {
            distance = Double.parseDouble(df.format(this.distance));
        } catch (Exception e) {
        }
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Stored as the received string rather than the enum, so an unrecognised value survives
     * parceling unchanged.
     */
    @Expose
    @SerializedName("type")
    private String type;

    public enum DestinationPOIType {
        Attraction {
            @Override
            public String toString() {
                return "Attraction";
            }
        },
        Restaurant {
            @Override
            public String toString() {
                return "Restaurant";
            }
        },
        Activity {
            @Override
            public String toString() {
                return "Activity";
            }
        },
        Hotel {
            @Override
            public String toString() {
                return "Hotel";
            }
        };

        public static DestinationPOIType getDefaultType() {
            return Attraction;
        }

        /**
         * Lower-cases the input, then matches singular or plural names. Null or empty gives
         * Attraction, and anything unmatched, such as "sight" or "hotel", gives Hotel.
         */
        public static DestinationPOIType getEnumFromString(String typeString) {
            if (typeString == null || typeString.length() == 0) {
                return getDefaultType();
            }

            String lowerString = typeString.toLowerCase();
            if ("attraction".equals(lowerString) || "attractions".equals(lowerString)) {
                return Attraction;
            }
            if ("restaurant".equals(lowerString) || "restaurants".equals(lowerString)) {
                return Restaurant;
            }
            if ("activity".equals(lowerString) || "activities".equals(lowerString)) {
                return Activity;
            }
            return Hotel;
        }

        /**
         * Reverses getEnumFromString for each constant: Hotel gives "hotels", which maps back to
         * Hotel through the fall-through. Passing null throws NullPointerException at the switch.
         */
        public static String getUrlTypeString(DestinationPOIType type) {
            String urlString = "";
            switch (type) {
                case Attraction:
                    urlString = "attractions";
                    break;
                case Restaurant:
                    urlString = "restaurants";
                    break;
                case Activity:
                    urlString = "activities";
                    break;
                case Hotel:
                    urlString = "hotels";
                    break;
            }
            return urlString;
        }
    }

    /**
     * Converts on each call, so an absent or empty type reads as Attraction and an unknown one
     * reads as Hotel.
     */
    public DestinationPOIType getType() {
        return DestinationPOIType.getEnumFromString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Coordinates are kept as strings exactly as received; nothing here parses them.
     */
    @Expose
    @SerializedName("lng")
    private String lng;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Expose
    @SerializedName("lat")
    private String lat;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Kept separate from type; it is never mapped to the enum and is returned as received.
     */
    @Expose
    @SerializedName("attraction_type")
    private String attractionType;

    public String getAttractionType() {
        return attractionType;
    }

    public void setAttractionType(String attractionType) {
        this.attractionType = attractionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        // lat is written before lng, the reverse of their declaration order, and the reader
        // follows this order.
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.descriptionsSummary);
        dest.writeString(this.userScore);
        dest.writeInt(this.attractionTripsCount);
        dest.writeDouble(this.distance);
        dest.writeString(this.type);
        dest.writeString(this.attractionType);
    }

    public static final Parcelable.Creator<DestinationPOIItem> CREATOR = new Parcelable.Creator<DestinationPOIItem>() {
        // Fields are assigned directly after the no-argument constructor runs, so df is created
        // fresh for the new item.
        public DestinationPOIItem createFromParcel(Parcel source) {
            DestinationPOIItem item = new DestinationPOIItem();
            item.id = source.readLong();
            item.imageUrl = source.readString();
            item.name = source.readString();
            item.lat = source.readString();
            item.lng = source.readString();
            item.descriptionsSummary = source.readString();
            item.userScore = source.readString();
            item.attractionTripsCount = source.readInt();
            item.distance = source.readDouble();
            item.type = source.readString();
            item.attractionType = source.readString();
            return item;
        }

        public DestinationPOIItem[] newArray(int size) {
            return new DestinationPOIItem[size];
        }
    };
    @Override
    public boolean equals(Object o) {
        if(o instanceof DestinationPOIItem) {
            DestinationPOIItem other = (DestinationPOIItem) o;
            // Equal on a shared nonzero id, so an item with id 0 equals only itself. Other types
            // fall back to identity.
            if(this == o || this.id != 0 && this.id == other.id) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Mixes the high and low 32 bits of id as Long.hashCode does; equal ids always give equal
        // hashes, and id 0 gives 0.
        return (int) (id ^ (id >>> 32));
    }
}
