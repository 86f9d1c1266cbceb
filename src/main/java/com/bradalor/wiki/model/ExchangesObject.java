/*
 * Holds one exchange rate read from JSON by Gson. getKey joins the two currency codes with "&" so
 * a rate can be stored and found by its pair, and getExchange_rate gives the rate as a float.
 */
package com.bradalor.wiki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One exchange rate from currency_exchanges.json: 1 unit of from_currency in to_currency.
 */
public class ExchangesObject {
    @Expose
    @SerializedName("from_currency")
    private String fromCurrency;

    @Expose
    @SerializedName("to_currency")
    private String toCurrency;

    @Expose
    @SerializedName("exchange_rate")
    private float exchange_rate;

    /**
     * The "FROM&TO" key that AccountItem and CurrencyRateItemObject look rates up by, e.g.
     * "USD&CNY".
     */
    public String getKey() {
        return fromCurrency + "&" + toCurrency;
    }

    public float getExchange_rate() {
        return exchange_rate;
    }
}
