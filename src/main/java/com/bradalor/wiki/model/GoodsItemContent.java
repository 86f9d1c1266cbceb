/*
 * Describes one goods entry parsed from JSON, with title, description, image URL and size,
 * comparison objects and linked wiki pages. It also carries list-display data set in code, such as
 * goods id, name, price and provider. Only the @Expose fields are filled by Gson, and only the
 * JSON-backed fields cross a Parcel; writeToParcel and CREATOR share one field order. type marks
 * the object as an ordinary ITEM or a SECTION header.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodsItemContent implements Parcelable {

    /**
     * Values for type: ITEM is the default for every new instance, and SECTION marks a header row.
     */
    public final static int ITEM = 0;
    public final static int SECTION = 1;

    /**
     * Reads the fields in the same order writeToParcel writes them. Goods, price, type and
     * descSpanned are not in the parcel, so a rebuilt object has them null or zero, with type back
     * at ITEM.
     */
    public static final Creator<GoodsItemContent> CREATOR = new Creator<GoodsItemContent>() {

        @Override
        public GoodsItemContent[] newArray(int size) {
            return new GoodsItemContent[size];
        }

        @Override
        public GoodsItemContent createFromParcel(Parcel source) {
            GoodsItemContent bean = new GoodsItemContent();
            bean.setTitle(source.readString());
            bean.setDescription(source.readString());
            bean.setImage_url(source.readString());
            bean.setImageWidth(source.readInt());
            bean.setImageHeight(source.readInt());
            // A new bean starts with null lists, so one is created before readTypedList, which
            // fills an existing list; a list that was null when written arrives as an empty list.
            if (bean.getCompares() == null)
                bean.setCompares(new ArrayList<ComparesObject>());
            source.readTypedList(bean.getCompares(), ComparesObject.CREATOR);
            if (bean.getWikiPages() == null)
                bean.setWikiPages(new ArrayList<PageObject>());
            source.readTypedList(bean.getWikiPages(), PageObject.CREATOR);
            return bean;
        }
    };

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("image_url")
    private String image_url;
    @Expose
    @SerializedName("image_width")
    private int imageWidth;
    @Expose
    @SerializedName("image_height")
    private int imageHeight;
    @Expose
    @SerializedName("compares")
    private List<ComparesObject> compares;
    @Expose
    @SerializedName("wiki_pages")
    private List<PageObject> wikiPages;
    private long goodsId;
    private String goodsname;
    private String goodslist_price;
    private String goodsprovider_name;
    private String priceNum;
    private String priceType;

    private int type = ITEM;
    
    /**
     * Formatted form of the description, kept only in memory and lost when the object is parceled.
     */
    private Spanned descSpanned;

    @Override
    public int describeContents() {
        return 0;
    }

    public Spanned getDescSpanned() {
        return descSpanned;
    }

    public void setDescSpanned(Spanned descSpanned) {
        this.descSpanned = descSpanned;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image_url);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        // A null list is written as a -1 length marker, which the reading side turns into an empty
        // list.
        if (compares == null) {
            dest.writeTypedList(null);
        } else {
            dest.writeTypedList(compares);
        }
        if (wikiPages == null) {
            dest.writeTypedList(null);
        } else {
            dest.writeTypedList(wikiPages);
        }
    }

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public List<ComparesObject> getCompares() {
        return compares;
    }

    public void setCompares(List<ComparesObject> compares) {
        this.compares = compares;
    }

    public List<PageObject> getWikiPages() {
        return wikiPages;
    }

    public void setWikiPages(List<PageObject> wikiPages) {
        this.wikiPages = wikiPages;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodslist_price() {
        return goodslist_price;
    }

    public void setGoodslist_price(String goodslist_price) {
        this.goodslist_price = goodslist_price;
    }

    public String getGoodsprovider_name() {
        return goodsprovider_name;
    }

    public void setGoodsprovider_name(String goodsprovider_name) {
        this.goodsprovider_name = goodsprovider_name;
    }

    public String getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(String priceNum) {
        this.priceNum = priceNum;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }
}
