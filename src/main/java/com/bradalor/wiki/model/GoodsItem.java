/*
 * Extends the list entry Goods with detail-only fields filled by Gson: the provider name, the
 * content blocks and the linked attractions. priceNum and priceType carry no Gson annotations and
 * are filled through their setters.
 */
package com.bradalor.wiki.model;

import com.bradalor.wiki.manage.Goods;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The detail of one goods item: its list fields plus provider, content blocks and the attractions
 * it is for. priceNum and priceType are split from the price on the detail screen.
 */
public class GoodsItem extends Goods {
    @Expose
    @SerializedName("provider_name")
    private String provider_name;

    @Expose
    @SerializedName("item_contents")
    private List<GoodsItemContent> itemContents;

    @Expose
    @SerializedName("attractions")
    private List<DestinationFeatureAttraction> attractions;

    private String priceNum;

    private String priceType;

    public String getProvider_name() {
        return provider_name;
    }

    public List<GoodsItemContent> getItemContents() {
        return itemContents;
    }

    public List<DestinationFeatureAttraction> getAttractions() {
        return attractions;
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
