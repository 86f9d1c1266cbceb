/*
 * Holds one shop item as read from JSON. The id and name go through GoodsInterface's getters and
 * setters, and price, list price and image URL are read-only strings.
 */
package com.bradalor.wiki.manage;

import com.bradalor.wiki.model.GoodsInterface;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A goods row of a destination's shop list; prices are display strings such as "120元".
 */
public class Goods implements GoodsInterface {
    /**
     * Stays 0 when the JSON has no id key.
     */
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("price")
    private String price;

    /**
     * Kept as the display string it arrives as, like price, so no arithmetic is done on it here.
     */
    @Expose
    @SerializedName("list_price")
    private String list_price;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public String getList_price() {
        return list_price;
    }

    public String getImage_url() {
        return image_url;
    }
}
