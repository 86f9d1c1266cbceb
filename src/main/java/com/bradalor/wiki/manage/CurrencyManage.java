/*
 * Maps a currency code to the drawable id of a flag image and offers a conversion-rate lookup. The
 * known codes live in public static String fields. getCurrencyCountryFlag compares its uppercased
 * argument against them one at a time in a single if-else chain, so the cost of a lookup grows
 * with the code's position in the chain. getCurrencyRate takes two codes but returns a fixed rate
 * without reading them. Both methods are static and share no state beyond the code fields.
 */
package com.bradalor.wiki.manage;

import android.annotation.SuppressLint;

import com.bradalor.wiki.R;

@SuppressLint("DefaultLocale")
public class CurrencyManage {
	
	/**
	 * These fields are public and not final, so any code can reassign them, and the lookup
	 * compares against whatever value each one holds at call time.
	 */
	public static String KEY_CURRENCY_CNY = "CNY";
	public static String KEY_CURRENCY_USD = "USD";
	public static String KEY_CURRENCY_EUR = "EUR";
	public static String KEY_CURRENCY_GBP = "GBP";
	public static String KEY_CURRENCY_JPY = "JPY";
	public static String KEY_CURRENCY_HKD = "HKD";
	public static String KEY_CURRENCY_THB = "THB";
	public static String KEY_CURRENCY_KRW = "KRW";
	public static String KEY_CURRENCY_TWD = "TWD";
	public static String KEY_CURRENCY_SGD = "SGD";
	public static String KEY_CURRENCY_RUB = "RUB";
	public static String KEY_CURRENCY_AUD = "AUD";
	public static String KEY_CURRENCY_NZD = "NZD";
	public static String KEY_CURRENCY_IDR = "IDR";
	public static String KEY_CURRENCY_MYR = "MYR";
	public static String KEY_CURRENCY_MOP = "MOP";
	public static String KEY_CURRENCY_CHF = "CHF";
	public static String KEY_CURRENCY_INR = "INR";
	public static String KEY_CURRENCY_ZAR = "ZAR";
	
	/**
	 * Of the 26 codes from here down, 16 have no flag branch, against 2 of the 19 codes above.
	 */
	public static String KEY_CURRENCY_EGP = "EGP";
	public static String KEY_CURRENCY_PHP = "PHP";
	public static String KEY_CURRENCY_ARS = "ARS";
	public static String KEY_CURRENCY_ISK = "ISK";
	public static String KEY_CURRENCY_DKK = "DKK";
	public static String KEY_CURRENCY_HUF = "HUF";
	public static String KEY_CURRENCY_COP = "COP";
	public static String KEY_CURRENCY_CZK = "CZK";
	public static String KEY_CURRENCY_CAD = "CAD";
	public static String KEY_CURRENCY_KES = "KES";
	public static String KEY_CURRENCY_BRL = "BRL";
	public static String KEY_CURRENCY_MVR = "MVR";
	public static String KEY_CURRENCY_MXN = "MXN";
	public static String KEY_CURRENCY_MUR = "MUR";
	public static String KEY_CURRENCY_NPR = "NPR";
	public static String KEY_CURRENCY_LAK = "LAK";
	public static String KEY_CURRENCY_NOK = "NOK";
	public static String KEY_CURRENCY_SEK = "SEK";
	public static String KEY_CURRENCY_KHR = "KHR";
	public static String KEY_CURRENCY_LKR = "LKR";
	public static String KEY_CURRENCY_TRY = "TRY";
	public static String KEY_CURRENCY_PEN = "PEN";
	public static String KEY_CURRENCY_VND = "VND";
	public static String KEY_CURRENCY_CLP = "CLP";
	public static String KEY_CURRENCY_PLN = "PLN";
	public static String KEY_CURRENCY_MMK = "MMK";
	
	/**
     * 获取货币与国家对照表
     * @param Currency_type 货币类型
     * @return 货币对应国家
     */
    public static int getCurrencyCountryFlag(String Currency_type){
    	
    	// A null code throws NullPointerException here, before any branch is tested. Every test
    	// below uses equalsIgnoreCase, so case never changes the result: "usd" becomes "USD" and
    	// returns R.drawable.unitedstates.
    	Currency_type = Currency_type.toUpperCase();
    	// Branches are tested in order and the first match wins. A branch with no return (GBP,
    	// ZAR, ARS, ISK, DKK, HUF, COP, CZK, KES, BRL, MXN, MUR, NPR, NOK, SEK, PEN, CLP, PLN) drops
    	// out of the chain and reaches the final return, exactly like an unknown code. Callers
    	// therefore get 1 in both cases and must treat that value as "no flag" before using it as
    	// a resource id. Supporting a new code means adding both a constant and a branch that
    	// returns its drawable.
    	if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_CNY)){
    		// Each hit returns at once, so later branches are never tested: "CNY" costs a single
    		// comparison, while "MMK" is compared against every code before it.
    		return R.drawable.china;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_USD)){
    		return R.drawable.unitedstates;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_EUR)){
    		// EUR gets one drawable, named europe, rather than the flag of a member country.
    		return R.drawable.europe;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_GBP)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_JPY)){
    		return R.drawable.japan;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_HKD)){
    		return R.drawable.hongkong;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_THB)){
    		return R.drawable.thailand;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_KRW)){
    		return R.drawable.southkorea;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_TWD)){
    		return R.drawable.taiwan;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_SGD)){
    		return R.drawable.singapore;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_RUB)){
    		return R.drawable.russia;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_AUD)){
    		return R.drawable.australia;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_NZD)){
    		return R.drawable.newzealand;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_IDR)){
    		return R.drawable.indonesia;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_MYR)){
    		return R.drawable.malaysia;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_MOP)){
    		return R.drawable.macau;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_CHF)){
    		return R.drawable.switzerland;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_INR)){
    		return R.drawable.india;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_ZAR)){
    		// 无对应国旗图标
    	} else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_EGP)){
    		return R.drawable.egypt;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_PHP)){
    		return R.drawable.philippines;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_ARS) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_ISK) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_DKK) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_HUF) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_COP) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_CZK)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_CAD)){
    		// CAD is tested only after the whole ARS-to-CZK group fails, so "CAD" goes through six
    		// comparisons in that branch alone before it matches here.
    		return R.drawable.canada;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_KES) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_BRL)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_MVR)){
    		return R.drawable.maldives;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_MXN) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_MUR)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_NPR)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_LAK)){
    		return R.drawable.laos;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_NOK) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_SEK)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_KHR)){
    		return R.drawable.cambodia;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_LKR)){
    		return R.drawable.srilanka;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_TRY)){
    		return R.drawable.turkey;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_PEN)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_VND)){
    		return R.drawable.vietnam;
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_CLP) || 
    			Currency_type.equalsIgnoreCase(KEY_CURRENCY_PLN)){
    		// 无对应国旗图标
    	}else if(Currency_type.equalsIgnoreCase(KEY_CURRENCY_MMK)){
    		// This is the last test: an input such as "XYZ" matches no branch and reaches the
    		// default return below.
    		return R.drawable.myanmar;
    	}
    	// 未匹配到国旗时的默认值
    	return 1;
    }
    
    
    /**
     * Neither argument is read, so every pair, including null or identical codes, gets 1.0f:
     * converting 250 units always yields 250.0, and null never throws here.
     */
    public static float getCurrencyRate(String from_Currency,String to_Currency){
    	return 1.0f;
    }
    
}
