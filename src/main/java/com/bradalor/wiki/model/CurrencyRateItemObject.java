/*
 * Holds one currency conversion row: source and target currency strings, a total cost, display
 * text and two integer fields. All are plain fields with no JSON or parcel support. getKey derives
 * a lookup string from the two currencies.
 */
package com.bradalor.wiki.model;

public class CurrencyRateItemObject{
	
	private int typeIndex;

	public int getTypeIndex() {
		return typeIndex;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}
	private double totalCost;
	
	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	private int nationalFlag;
	
	public int getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(int nationalFlag) {
        this.nationalFlag = nationalFlag;
    }
	
	private String currencyUnit;

	public String getCurrencyUnit() {
	    return currencyUnit;
	}
	
	public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

	private String from_Currency;
	
	public String getFrom_Currency() {
		return from_Currency;
	}
	
    public void setFrom_Currency(String from_Currency) {
        this.from_Currency = from_Currency;
    }

	private String to_Currency;
	public String getTo_Currency() {
		return to_Currency;
	}
	
	
    public void setTo_Currency(String to_Currency) {
        this.to_Currency = to_Currency;
    }

	
	/** Always 1; the actual rate is not computed here. */
	public float getCurrencyRate() {
		
		if (getFrom_Currency().equalsIgnoreCase(getFrom_Currency())) {
			return 1;
		}
		return 1;
	}
	
	private String currency_display;
	public String getCurrency_display() {
		return currency_display;
	}

	public void setCurrency_display(String currency_display) {
		this.currency_display = currency_display;
	}
	
	/**
	 * Returns "same" when the currencies match ignoring case, otherwise joins them: "USD" and
	 * "EUR" give "USD&EUR", and "usd" and "USD" give "same". from_Currency must be non-null or
	 * equalsIgnoreCase throws; a null to_Currency yields "USD&null".
	 */
	public String getKey(){
		
		if (from_Currency.equalsIgnoreCase(to_Currency)) {
			return "same";
		}else {
			return from_Currency+"&"+to_Currency;
		}
	}
	
}
