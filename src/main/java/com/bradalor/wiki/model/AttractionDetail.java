/*
 * Holds the detail of one attraction as Gson parses it from the JSON keys named in each
 * @SerializedName, and moves it between Android components as a Parcelable. The parcel carries
 * only the scalar and string fields plus the favourite flag, in one fixed order that CREATOR reads
 * back. Tags, nearby attractions and hotels, destination and contributors are not written, so they
 * are null on any copy rebuilt from a parcel. Accessors return and store fields unchanged, except
 * the favourite getter, which turns null into false.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.wiki.utils.SerializableUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields without a matching JSON key keep Java defaults: 0 for numbers, null for strings, lists
 * and the boxed flag.
 */
public class AttractionDetail implements Parcelable {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("name_zh_cn")
    private String cnName;

    @Expose
    @SerializedName("name_en")
    private String enName;

    @Expose
    @SerializedName("description")
    private String desc;

    @Expose
    @SerializedName("tips_html")
    private String tipsHtml;

    /**
     * Defaults to 0 when user_score is absent, which cannot be told apart from a real zero score.
     */
    @Expose
    @SerializedName("user_score")
    private float score;

    @Expose
    @SerializedName("photos_count")
    private int photoCount;

    @Expose
    @SerializedName("attraction_trips_count")
    private int tripsCount;

    /**
     * Coordinates stay strings as received; nothing in this class parses them as numbers, and they
     * are null when the key is missing.
     */
    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lng")
    private String lng;

    @Expose
    @SerializedName("attractions_count")
    private int aroundAttractionsCount;

    @Expose
    @SerializedName("activities_count")
    private int aroundActivityCount;

    @Expose
    @SerializedName("restaurants_count")
    private int aroundRestaurantsCount;

    /**
     * None of the list and object fields from here to destination and contributors is parcelled;
     * they are kept only on the original instance or on one re-parsed from JSON.
     */
    @Expose
    @SerializedName("attraction_trip_tags")
    private List<AttractionTripTag> tags;

    @Expose
    @SerializedName("attractions")
    private List<AttractionNear> attractions;

    @Expose
    @SerializedName("hotels")
    private List<AttractionNear> hotels;

    @Expose
    @SerializedName("destination")
    private Destination destination;

    @Expose
    @SerializedName("contributors")
    private ArrayList<User> contributors;

    @Expose
    @SerializedName("attraction_type")
    private String attractioType;

    /**
     * Boxed, so a response without this key leaves it null instead of false; the getter folds null
     * into false.
     */
    @Expose
    @SerializedName("current_user_favorite")
    private Boolean currentUserFavorite;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTipsHtml() {
        return tipsHtml;
    }

    public void setTipsHtml(String tipsHtml) {
        this.tipsHtml = tipsHtml;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getTripsCount() {
        return tripsCount;
    }

    public void setTripsCount(int tripsCount) {
        this.tripsCount = tripsCount;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getAroundAttractionsCount() {
        return aroundAttractionsCount;
    }

    public void setAroundAttractionsCount(int aroundAttractionsCount) {
        this.aroundAttractionsCount = aroundAttractionsCount;
    }

    public int getAroundActivityCount() {
        return aroundActivityCount;
    }

    public void setAroundActivityCount(int aroundActivityCount) {
        this.aroundActivityCount = aroundActivityCount;
    }

    public int getAroundRestaurantsCount() {
        return aroundRestaurantsCount;
    }

    public void setAroundRestaurantsCount(int aroundRestaurantsCount) {
        this.aroundRestaurantsCount = aroundRestaurantsCount;
    }

    public List<AttractionTripTag> getTags() {
        return tags;
    }

    public void setTags(List<AttractionTripTag> tags) {
        this.tags = tags;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public ArrayList<User> getContributors() {
        return contributors;
    }

    public void setContributors(ArrayList<User> contributors) {
        this.contributors = contributors;
    }

    public String getAttractioType() {
        return attractioType;
    }

    public void setAttractioType(String attractioType) {
        this.attractioType = attractioType;
    }


    /**
     * Returns false for null, so a missing key and an explicit false look the same to callers.
     */
    public Boolean getCurrentUserFavorite() {
        return currentUserFavorite == null ? false : currentUserFavorite;
    }

    public void setCurrentUserFavorite(Boolean currentUserFavorite) {
        this.currentUserFavorite = currentUserFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must line up with a read of the same type at the same position in CREATOR;
     * inserting a field in one place only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(imageUrl);
        dest.writeString(cnName);
        dest.writeString(enName);
        dest.writeString(desc);
        dest.writeString(tipsHtml);
        dest.writeFloat(score);
        dest.writeInt(photoCount);
        dest.writeInt(tripsCount);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeInt(aroundAttractionsCount);
        dest.writeInt(aroundActivityCount);
        dest.writeInt(aroundRestaurantsCount);
        dest.writeString(attractioType);

        // Written with writeSerializable rather than as a primitive so that null can be carried as
        // well as true and false.
        dest.writeSerializable(currentUserFavorite);
    }

    public static final Parcelable.Creator<AttractionDetail> CREATOR = new Parcelable.Creator<AttractionDetail>() {
        public AttractionDetail createFromParcel(Parcel source) {
            AttractionDetail instance = new AttractionDetail();
            instance.id = source.readLong();
            instance.imageUrl = source.readString();
            instance.cnName = source.readString();
            instance.enName = source.readString();
            instance.desc = source.readString();
            instance.tipsHtml = source.readString();
            instance.score = source.readFloat();
            instance.photoCount = source.readInt();
            instance.tripsCount = source.readInt();
            instance.lat = source.readString();
            instance.lng = source.readString();
            instance.aroundAttractionsCount = source.readInt();
            instance.aroundActivityCount = source.readInt();
            instance.aroundRestaurantsCount = source.readInt();
            instance.attractioType = source.readString();
            // Read last to match the write order; the object read back goes through
            // SerializableUtils.toBoolean before it is stored in the boxed field.
            instance.currentUserFavorite = SerializableUtils.toBoolean(source.readSerializable());
            return instance;
        }

        public AttractionDetail[] newArray(int size) {
            return new AttractionDetail[size];
        }
    };

    /**
     * Nearby attractions and hotels share the AttractionNear type and stay null until Gson fills
     * them or a setter runs.
     */
    public List<AttractionNear> getAttractions() {
        return attractions;
    }

    public void setAttractions(List<AttractionNear> attractions) {
        this.attractions = attractions;
    }

    public List<AttractionNear> getHotels() {
        return hotels;
    }

    public void setHotels(List<AttractionNear> hotels) {
        this.hotels = hotels;
    }
}
