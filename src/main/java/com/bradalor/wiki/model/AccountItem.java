/*
 * Describes one spending record that Gson reads and writes as JSON and that Android passes between
 * components as a Parcelable. The @Expose fields map to the JSON names given. The parcel holds
 * nine of them in a fixed order that CREATOR reads back in the same order. getKey builds the
 * currency-pair key used to look up a cached exchange rate.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Use to record the items bought by users
 */
public class AccountItem implements Parcelable {
	@Expose
	@SerializedName("ownerid")
	private long ownerid = 0;
	@Expose
	@SerializedName("itemType")
    private int itemType = 0;
    @Expose
    @SerializedName("itemCost")
	private double itemCost;
    @Expose
    @SerializedName("itemDetail")
	private String itemDetail;
    @Expose
    @SerializedName("itemNote")
	private String itemNote;
    @Expose
    @SerializedName("update_time")
	private long update_time = 0;

    @Expose
    @SerializedName("from_Currency")
	private String from_Currency;
    @Expose
    @SerializedName("to_Currency")
	private String to_Currency;
    @Expose
    @SerializedName("currency_display")
	private String currency_display;

    /**
     * Neither exposed nor written to the parcel, so an item rebuilt by CREATOR always has it
     * false.
     */
    private boolean fakeItem = false;

    public AccountItem() {

	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in CREATOR field for field; a new field has
     * to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ownerid);
        dest.writeInt(itemType);
        dest.writeDouble(itemCost);
        dest.writeString(itemDetail);
        dest.writeString(itemNote);
        dest.writeLong(update_time);
        dest.writeString(from_Currency);
        dest.writeString(to_Currency);
        dest.writeString(currency_display);
    }

    public static final Creator<AccountItem> CREATOR = new Creator<AccountItem>() {
        public AccountItem createFromParcel(Parcel source) {
            AccountItem instance = new AccountItem();
            instance.ownerid = source.readLong();
            instance.itemType = source.readInt();
            instance.itemCost = source.readDouble();
            instance.itemDetail = source.readString();
            instance.itemNote = source.readString();
            instance.update_time = source.readLong();
            instance.from_Currency = source.readString();
            instance.to_Currency = source.readString();
            instance.currency_display = source.readString();
            return instance;
        }

        @Override
        public AccountItem[] newArray(int size) {
            return new AccountItem[size];
        }
    };

    public double getItemCost() {
		return itemCost;
	}

	public void setItemCost(double itemCost) {
		this.itemCost = itemCost;
	}

	public String getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(String itemDetail) {
		this.itemDetail = itemDetail;
	}

	public String getItemNote() {
		return itemNote;
	}

	public void setItemNote(String itemNote) {
		this.itemNote = itemNote;
	}

	public long getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(long ownerid) {
		this.ownerid = ownerid;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	/**
	 * Serializes this item to JSON with the shared Gson instance from GsonHelper; setItem turns
	 * such a string back into an item.
	 */
	public String getAccountItemStringInfo()
    {
        if(this == null)
        {
            return "";
        }else{
            return GsonHelper.getGsonInstance().toJson(this);
        }
    }

    /**
     * Null or empty input gives a blank item whose ownerid, itemType and update_time are 0 and
     * whose strings are null; otherwise the JSON is parsed, and malformed JSON makes Gson throw.
     */
    public static AccountItem setItem(String content_info) {
        AccountItem item;
		if(content_info != null && content_info.length() != 0){
			item =  GsonHelper.getGsonInstance().fromJson(content_info, new TypeToken<AccountItem>(){}.getType());
		}else{
			item = new AccountItem();
		}
		return item;
    }

    public String getFrom_Currency() {
        return from_Currency;
    }

    public void setFrom_Currency(String from_Currency) {
        this.from_Currency = from_Currency;
    }

    public String getTo_Currency() {
        return to_Currency;
    }

    public void setTo_Currency(String to_Currency) {
        this.to_Currency = to_Currency;
    }

    public String getCurrency_display() {
        return currency_display;
    }

    public void setCurrency_display(String currency_display) {
        this.currency_display = currency_display;
    }

    /**
     * Pairs that differ only in case, such as "usd" and "USD", give "same", which the rate lookup
     * answers with 1.0; otherwise "USD" and "EUR" give "USD&EUR". from_Currency must be non-null,
     * or this throws NullPointerException.
     */
    public String getKey() {
        return from_Currency.equalsIgnoreCase(to_Currency) ? "same" :  from_Currency + "&" + to_Currency;
    }

    public boolean isFakeItem() {
        return fakeItem;
    }

    public void setFakeItem(boolean fakeItem) {
        this.fakeItem = fakeItem;
    }
}
