/*
 * Represents one section of a wiki page: a title, a description with a per-user id map, a travel
 * date, and lists of attractions, pages, hotels, photos and goods items, plus the author user.
 * Gson fills the @Expose fields from JSON. writeToParcel and the private Parcel constructor move
 * the same fields in the same order, and CREATOR routes to that constructor; descriptionSpanned
 * stays in memory only.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WikiSection implements Parcelable {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("description")
	private String description;
	private Spanned descriptionSpanned;
	/**
	 * Declared as a HashMap because readHashMap returns one; the getter exposes it as a Map.
	 */
	@Expose
	@SerializedName("description_user_ids")
	private HashMap<String, String> descriptionUserIds;
	@Expose
	@SerializedName("travel_date")
	private String travelDate;
	@Expose
	@SerializedName("attractions")
	private List<Attraction> attractions;
	@Expose
	@SerializedName("pages")
	private List<PageObject> mPages;
	@Expose
	@SerializedName("hotels")
	private List<Hotel> hotels;
	@Expose
	@SerializedName("photos")
	private List<Photo> photos;
	@Expose
	@SerializedName("user")
	private User user;
	@Expose
	@SerializedName("items")
	private List<GoodsCategoryChild> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String> getDescriptionUserIds() {
		return descriptionUserIds;
	}

	public void setDescriptionUserIds(HashMap<String, String> descriptionUserIds) {
		this.descriptionUserIds = descriptionUserIds;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public List<Attraction> getAttractions() {
		return attractions;
	}

	public void setAttractions(List<Attraction> attractions) {
		this.attractions = attractions;
	}

	public List<Hotel> getHotels() {
		return hotels;
	}

	public void setHotels(List<Hotel> hotels) {
		this.hotels = hotels;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public WikiSection() {
	}

	public void setDescriptionSpanned(Spanned spanned) {
		this.descriptionSpanned = spanned;
	}

	public Spanned getDescriptionSpanned() {
		return descriptionSpanned;
	}

	/**
	 * The order here must match the Parcel constructor field by field; a change on one side alone
	 * misreads every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.description);
		// writeMap stores each key and value with a type tag, so readHashMap can rebuild them
		// using the String class loader.
		dest.writeMap(descriptionUserIds);
		dest.writeString(this.travelDate);
		dest.writeTypedList(attractions);
		dest.writeTypedList(mPages);
		dest.writeTypedList(hotels);
		dest.writeTypedList(photos);
		// writeParcelable records the user's class name so readParcelable can find its creator; a
		// null user is written and read back as null.
		dest.writeParcelable(user, flags);
		dest.writeTypedList(items);
	}

	/**
	 * Every list is created empty before readTypedList fills it, so a list that was null when
	 * written comes back as an empty list, not null.
	 */
	private WikiSection(Parcel in) {
		this.title = in.readString();
		this.description = in.readString();
		this.descriptionUserIds = in.readHashMap(String.class.getClassLoader());
		this.travelDate = in.readString();
		this.attractions = new ArrayList<Attraction>();
		in.readTypedList(this.attractions, Attraction.CREATOR);
		this.mPages = new ArrayList<PageObject>();
		in.readTypedList(mPages, PageObject.CREATOR);
		this.hotels = new ArrayList<Hotel>();
		in.readTypedList(this.hotels, Hotel.CREATOR);
		this.photos = new ArrayList<Photo>();
		in.readTypedList(this.photos, Photo.CREATOR);
		this.user = in.readParcelable(User.class.getClassLoader());
		this.items = new ArrayList<GoodsCategoryChild>();
		in.readTypedList(this.items, GoodsCategoryChild.CREATOR);
	}

	public static final Parcelable.Creator<WikiSection> CREATOR = new Parcelable.Creator<WikiSection>() {
		public WikiSection createFromParcel(Parcel source) {
			return new WikiSection(source);
		}

		public WikiSection[] newArray(int size) {
			return new WikiSection[size];
		}
	};

	/**
	 * Accessor for the list read from the JSON key pages.
	 */
	public List<PageObject> getmPages() {
		return mPages;
	}

	public void setmPages(List<PageObject> mPages) {
		this.mPages = mPages;
	}

	public List<GoodsCategoryChild> getItems() {
		return items;
	}

	public void setItems(List<GoodsCategoryChild> items) {
		this.items = items;
	}

}
