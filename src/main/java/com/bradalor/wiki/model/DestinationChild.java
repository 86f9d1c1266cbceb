/*
 * Holds a child destination with its names, image, lock flag and item and trip counts, filled by
 * Gson from JSON and passed between components as a Parcelable. Its id, names and image are also
 * reachable through DestinationInterface. writeToParcel and CREATOR share a fixed seven-field
 * order, so a new field must go into both at the same position.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestinationChild implements Parcelable, DestinationInterface {
    @Expose
    @SerializedName("id")
    private long id;

    /**
     * There is no equals override, so two children with the same id are still distinct objects.
     */
    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Expose
    @SerializedName("name_zh_cn")
    private String nameZhCn;

    @Override
    public String getNameZhCn() {
        return nameZhCn;
    }

    @Override
    public void setNameZhCn(String nameZhCn) {
        this.nameZhCn = nameZhCn;
    }

    @Expose
    @SerializedName("name_en")
    private String nameEn;

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Expose
    @SerializedName("locked")
    private boolean isLocked;

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Expose
    @SerializedName("items_count")
    private int itemsCount;

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    @Expose
    @SerializedName("destination_trips_count")
    private int destinationTripsCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.nameZhCn);
        dest.writeString(this.nameEn);
        dest.writeString(this.imageUrl);
        // destinationTripsCount is written before itemsCount, the reverse of their declaration
        // order, and the reader follows this write order.
        dest.writeInt(this.destinationTripsCount);
        dest.writeInt(this.itemsCount);
        // The flag goes out as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isLocked ? 1 : 0));
    }

    /**
     * Builds the child with the no-argument constructor and assigns fields directly, so the
     * setters are bypassed.
     */
    public static final Parcelable.Creator<DestinationChild> CREATOR = new Parcelable.Creator<DestinationChild>() {
        public DestinationChild createFromParcel(Parcel source) {
            DestinationChild child = new DestinationChild();
            child.id = source.readLong();
            child.nameZhCn = source.readString();
            child.nameEn = source.readString();
            child.imageUrl = source.readString();
            child.destinationTripsCount = source.readInt();
            child.itemsCount = source.readInt();
            child.isLocked = source.readByte()!=0;
            return child;
        }

        public DestinationChild[] newArray(int size) {
            return new DestinationChild[size];
        }
    };

    public int getDestinationTripsCount() {
        return destinationTripsCount;
    }

    public void setDestinationTripsCount(int destinationTripsCount) {
        this.destinationTripsCount = destinationTripsCount;
    }
}
