package com.bradalor.wiki.model;

import com.bradalor.wiki.manage.Goods;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a destination's goods (items.json), with the goods categories of the destination.
 */
public class GoodsFeatured {
    @Expose
    @SerializedName("items")
    private List<Goods> items;

    @Expose
    @SerializedName("categories")
    private List<GoodsCategory> categories;

    public List<Goods> getItems() {
        return items;
    }

    public List<GoodsCategory> getCategories() {
        return categories;
    }
}
