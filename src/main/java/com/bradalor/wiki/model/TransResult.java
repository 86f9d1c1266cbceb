/*
 * Holds a source and destination text pair that Gson reads from the JSON keys src and dst through
 * the @Expose fields, with a getter and setter for each.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransResult {
    @Expose
    @SerializedName("src")
    private String srcInfo;
    @Expose
    @SerializedName("dst")
    private String dstInfo;

    public String getSrcInfo() {
        return srcInfo;
    }

    public void setSrcInfo(String srcInfo) {
        this.srcInfo = srcInfo;
    }

    public String getDstInfo() {
        return dstInfo;
    }

    public void setDstInfo(String dstInfo) {
        this.dstInfo = dstInfo;
    }
}
