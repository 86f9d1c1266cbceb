/*
 * Carries one page of goods and the destination's categories as parsed by Gson. Callers list the
 * items and pass the categories on as an ArrayList.
 */
package com.bradalor.wiki.model;

import com.bradalor.wiki.manage.Goods;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a destination's goods (items.json), with the goods categories of the destination.
 */
public class GoodsFeatured {
    /**
     * Null when the JSON has no items field.
     */
    @Expose
    @SerializedName("items")
    private List<Goods> items;

    @Expose
    @SerializedName("categories")
    private ArrayList<GoodsCategory> categories;

    public List<Goods> getItems() {
        return items;
    }

    /** An ArrayList: it goes on as the goods list screen's categories extra. */
    public ArrayList<GoodsCategory> getCategories() {
        return categories;
    }
}
