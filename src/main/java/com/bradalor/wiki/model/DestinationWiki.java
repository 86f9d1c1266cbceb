/*
 * Represents a wiki category as a numeric category type plus its list of pages. Gson fills it from
 * JSON through the @Expose fields, and it is passed between components as a Parcel.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DestinationWiki implements Parcelable {
	@Expose
	@SerializedName("category_type")
	private int categoryType;
	@Expose
	@SerializedName("pages")
	private List<WikiPage> pages;

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public List<WikiPage> getPages() {
		return pages;
	}

	public void setPages(List<WikiPage> pages) {
		this.pages = pages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.categoryType);
		dest.writeTypedList(this.pages);
	}

	public DestinationWiki() {
	}

	/**
	 * Reads the int and then the page list in the order writeToParcel writes them. The list is
	 * created here because readTypedList fills an existing list, and a pages list that was null
	 * when written comes back empty rather than null.
	 */
	private DestinationWiki(Parcel in) {
		this.categoryType = in.readInt();
		this.pages = new ArrayList<WikiPage>();
		in.readTypedList(this.pages, WikiPage.CREATOR);
	}

	public static final Parcelable.Creator<DestinationWiki> CREATOR = new Parcelable.Creator<DestinationWiki>() {
		public DestinationWiki createFromParcel(Parcel source) {
			return new DestinationWiki(source);
		}

		public DestinationWiki[] newArray(int size) {
			return new DestinationWiki[size];
		}
	};
}
