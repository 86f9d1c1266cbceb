/*
 * Wraps the translate response parsed by Gson; the trans_result array becomes a list, or null when
 * the field is absent.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The translate service's answer: the translated pairs.
 */
public class TranslationResult {
    @Expose
    @SerializedName("trans_result")
    private List<TransResult> transResults;

    public List<TransResult> getTransResults() {
        return transResults;
    }
}
