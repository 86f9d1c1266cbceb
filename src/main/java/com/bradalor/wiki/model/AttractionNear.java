/*
 * Holds one nearby place as read by Gson from the JSON keys id, image_url, name_zh_cn, user_score
 * and distance, and carries it between Android components as a Parcelable. writeToParcel and
 * CREATOR move the same five fields in one order, so both must change together. getDistance rounds
 * to one decimal on each read, while the field keeps full precision. Identity rests on id through
 * equals and hashCode. The nested DestinationPOIType enum maps type strings to four categories and
 * maps those categories back to plural strings.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 附近的景
 */
public class AttractionNear implements Parcelable {
    /**
     * Sole input to equals and hashCode; an id of 0 makes the object equal only to itself.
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

    @Expose
    @SerializedName("name_zh_cn")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    @SerializedName("distance")
    private double distance;
    /**
     * Locale.US fixes '.' as the decimal separator, which Double.parseDouble needs; the pattern
     * prints at least one integer digit and exactly one fraction digit.
     */
    DecimalFormat df = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Formats then parses on every call, using DecimalFormat's default half-even rounding: 12.345
     * gives "12.3" and so 12.3, and 0.04 gives 0.0. If the text cannot be parsed, the empty catch
     * returns 0. The parcel carries the unrounded field.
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
         * Case-insensitive and accepts singular or plural: "Restaurants" gives Restaurant. Null or
         * empty gives Attraction, and any other string, not just "hotel", falls through to Hotel.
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
         * Each constant maps to a plural word that getEnumFromString turns back into the same
         * constant; a null type throws NullPointerException at the switch.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        dest.writeString(this.userScore);
        dest.writeDouble(this.distance);
    }

    public static final Parcelable.Creator<AttractionNear> CREATOR = new Parcelable.Creator<AttractionNear>() {
        public AttractionNear createFromParcel(Parcel source) {
            AttractionNear near = new AttractionNear();
            near.id = source.readLong();
            near.imageUrl = source.readString();
            near.name = source.readString();
            near.userScore = source.readString();
            near.distance = source.readDouble();
            return near;
        }

        public AttractionNear[] newArray(int size) {
            return new AttractionNear[size];
        }
    };
    @Override
    public boolean equals(Object o) {
        if(o instanceof AttractionNear) {
            AttractionNear other = (AttractionNear) o;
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
        // Folds the 64-bit id the way Long.hashCode does, so equal ids hash alike: id 0x100000002
        // XOR 0x1 is 0x100000003, which truncates to 3.
        return (int) (id ^ (id >>> 32));
    }

}
