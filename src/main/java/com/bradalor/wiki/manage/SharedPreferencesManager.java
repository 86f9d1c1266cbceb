/*
 * Keeps app-wide key/value state in the default SharedPreferences behind one enum instance: a
 * first-run flag, translation history, unlocked destination ids, per-id wiki page index, history
 * text and search lists, and cached currency rates with their fetch time. init must run before any
 * other method, because it sets the preferences object and the single Editor that every setter
 * reuses; until then those fields are null. Each setter commits synchronously. Lists are stored as
 * one string joined with a fixed delimiter and split back on read, and per-id or per-currency keys
 * are built by appending the id or code to a prefix.
 */
package com.bradalor.wiki.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum SharedPreferencesManager {
	INSTANCE;

	public void init(Context context) {
		mContext = context;
		sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sharedPreference.edit();
	}

	public static SharedPreferencesManager getInstance() {
		return INSTANCE;
	}

	public static final String KEY_EDUCATION_USER = "KEY_EDUCATION_USER";
	public static final String KEY_SHARED_DEST_ID= "KEY_SHARED_DEST_ID";

	public static final String KEY_WIKI_PAGE_INDEX = "KEY_WIKI_PAGE_INDEX_";
	public static final String KEY_WIKI_HISTORY_TEXT = "KEY_WIKI_HISTORY_TEXT_";
	public static final String KEY_SEARCH_HISTORY_ = "KEY_SEARCH_HISTORY_";
	public static final String KEY_EC_RATE = "key_ec_";
	public static final String KEY_CURRENCY_EXCHANGE_REQUEST_TIME = "KEY_CURRENCY_EXCHANGE_REQUEST_TIME";
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreference;
	private Context mContext;

	private static final String KEY_TRANSLATION_HISTORY_INFO = "KEY_TRANSLATION_HISTORY_INFO";

	/**
	 * Returns true only on the first call: the missing flag defaults to true, which is then
	 * replaced by false and committed, so later calls return false until the key is cleared.
	 */
	public boolean isNeedEDucationUser() {
		boolean isNeed = sharedPreference.getBoolean(KEY_EDUCATION_USER, true);
		if(isNeed)
		{
			editor.putBoolean(KEY_EDUCATION_USER, false);
			editor.commit();
		}
		return isNeed;
	}
	
	@SuppressWarnings("unchecked")
	public String getTranslationHistoryData(){
		return sharedPreference.getString(KEY_TRANSLATION_HISTORY_INFO, "");
	}

	@SuppressWarnings("unchecked")
	public Set<String> getTranslationHistorySetData(){
		return sharedPreference.getStringSet(KEY_TRANSLATION_HISTORY_INFO, new HashSet<String>());
	}
	
	public void saveTranslationHistoryData(String data) {
		editor.putString(KEY_TRANSLATION_HISTORY_INFO, data);
		editor.commit();
	}

	public void saveTranslationHistoryData(Set<String> data) {
		editor.putStringSet(KEY_TRANSLATION_HISTORY_INFO, data);
		editor.commit();
	}

	public String getSharedDestinationIdsSB() {
		return sharedPreference.getString(KEY_SHARED_DEST_ID, "");
	}

	public void unlockDetinationID(long destinatonId) {
		if (destinatonId > 0) {
			String destinationID = "@" + String.valueOf(destinatonId) + "@";
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(getSharedDestinationIdsSB());
			if (!sbBuilder.toString().contains(destinationID)) {
				sbBuilder.append(destinationID);
				sbBuilder.append(";");
				editor.putString(KEY_SHARED_DEST_ID, sbBuilder.toString());
				editor.commit();
			}
		}
	}
	 
	public Set<String> getSharedDestinationIds() {
		Set<String> sharedDestinationIds = new HashSet<String>();
		sharedDestinationIds = (HashSet<String>) sharedPreference.getStringSet(KEY_SHARED_DEST_ID,null);
		if (sharedDestinationIds == null) {
			sharedDestinationIds = new HashSet<String>();
		}
		return sharedDestinationIds;
	}
	
	/**
	 * Stores the id as its decimal string in a string set; adding an id already present leaves the
	 * set unchanged, and ids of zero or below are ignored.
	 */
	public void unlockDetination(long destinatonId) {
		if (destinatonId > 0) {
			Set<String> sharedDestinationIds = new HashSet<String>();
			sharedDestinationIds = (HashSet<String>) sharedPreference.getStringSet(KEY_SHARED_DEST_ID,null);
			if (sharedDestinationIds == null) {
				sharedDestinationIds = new HashSet<String>();
			} else {
				// the set returned by getStringSet must not be modified, work on a copy
				sharedDestinationIds = new HashSet<String>(sharedDestinationIds);
			}
			sharedDestinationIds.add(Long.toString(destinatonId));
			editor.putStringSet(KEY_SHARED_DEST_ID,sharedDestinationIds);
			editor.commit();
		}
	}

	/**
	 * Returns -1 when no index was saved for the id, which isBeforeReaded treats as unread.
	 */
	public int getWikiPageIndexByID(long id) {
		return sharedPreference.getInt(KEY_WIKI_PAGE_INDEX + String.valueOf(id), -1);
	}

	public void setWikiPageIndexByID(long id, int index) {
		editor.putInt(KEY_WIKI_PAGE_INDEX + String.valueOf(id), index);
		editor.commit();
	}

	public String getWikiHistoryTextID(long id) {
		return sharedPreference.getString(KEY_WIKI_HISTORY_TEXT + String.valueOf(id), null);
	}

	public void setWikiHistoryTextByID(long id,String text) {
		editor.putString(KEY_WIKI_HISTORY_TEXT + String.valueOf(id),text);
		editor.commit();
	}

	public void setSearchHistoryListByID(long id,List<String> historyListData) {
		putList(KEY_SEARCH_HISTORY_ + String.valueOf(id),historyListData);
	}

	public List<String> getSearchHistoryListByID(long id) {
		return getList(KEY_SEARCH_HISTORY_ + String.valueOf(id));
	}

	/**
	 * Integers are joined in their default string form, so [3, 10] is stored as 3, the delimiter,
	 * then 10; getListInt parses them back.
	 */
	public void putListInt(String key, ArrayList<Integer> values)
	{
		Integer[] mystringlist = values.toArray(new Integer[values.size()]);
		editor.putString(key, TextUtils.join("‚‗‚", mystringlist));
		editor.commit();
	}

	//Gets the list for the given key
	//Will return an empty list if there is no list for the given key
	public ArrayList<Integer> getListInt(String key)
	{
		// TextUtils.split returns an empty array for an empty string, so a missing key yields an
		// empty list; any element that is not a whole number makes parseInt throw
		// NumberFormatException.
		String[] mylist = TextUtils.split(sharedPreference.getString(key, ""), "‚‗‚");
		ArrayList<String> gottenlist = new ArrayList<String>(Arrays.asList(mylist));
		ArrayList<Integer> intList = new ArrayList<Integer>();
		for (int i = 0; i< gottenlist.size(); i++) {
			intList.add(Integer.parseInt(gottenlist.get(i)));
		}
		return intList;
	}

	public void putListBoolean(String key, ArrayList<Boolean> values)
	{
		ArrayList<String> origList = new ArrayList<String>();
		for(Boolean b : values)
		{
			if(b)
			{
				origList.add("true");
			}else{
				origList.add("false");
			}
		}
		putList(key,origList);
	}

	/**
	 * Only the exact text "true" maps to true; every other element, including "TRUE", becomes
	 * false.
	 */
	public ArrayList<Boolean> getListBoolean(String key)
	{
		ArrayList<String> origList =  getList(key);
		ArrayList<Boolean> boolList = new ArrayList<Boolean>();
		for(String s : origList)
		{
			if(s.equals("true"))
			{
				boolList.add(true);
			}else{
				boolList.add(false);
			}
		}
		return boolList;
	}

	public void putList(String key, List<String> values)
	{
		// Putting null through the editor removes the key, so a later getList returns an empty
		// list.
		if(values == null){
			editor.putString(key, null);
			editor.commit();
		} else {
			// Elements must not contain the delimiter, or getList returns them split into several
			// entries; an empty list is stored as an empty string and reads back empty.
			String[] mystringlist = values.toArray(new String[values.size()]);
			editor.putString(key, TextUtils.join("‚‗‚", mystringlist));
			editor.commit();
		}
	}

	//Gets the list for the given key
	//Will return an empty list if there is no list for the given key
	public ArrayList<String> getList(String key)
	{
		String[] mylist = TextUtils.split(sharedPreference.getString(key, ""), "‚‗‚");
		ArrayList<String> gottenlist = new ArrayList<String>(Arrays.asList(mylist));
		return gottenlist;
	}

	public boolean isBeforeReaded(long id) {
		return getWikiPageIndexByID(id) >= 0;
	}

	public long getLastRequestCurrencyTime() {
		return sharedPreference.getLong(KEY_CURRENCY_EXCHANGE_REQUEST_TIME, 0);
	}

	public void setLastRequestCurrencyTime(long time) {
		editor.putLong(KEY_CURRENCY_EXCHANGE_REQUEST_TIME, time);
		editor.commit();
	}

	/**
	 * The window is 6 h = 21,600,000 ms. With no saved time the stored value defaults to 0, so
	 * this is true until setLastRequestCurrencyTime records a fetch.
	 */
	public boolean isLastRequestCurrencyTimeExpired() {
		final long INTERVAL_TIME = 6 * 60 * 60 * 1000;
		long current = System.currentTimeMillis();
		return current - getLastRequestCurrencyTime() > INTERVAL_TIME;
	}

	/**
	 * "same" is what AccountItem.getKey returns when both currencies match, so it short-circuits
	 * to 1.0; any other key, for example "USD&EUR" read from "key_ec_USD&EUR", also falls back to
	 * 1.0 when no rate is stored. A null key throws NullPointerException.
	 */
	public float getExchangeRateByCurrencyCode(String key) {
		if (!key.equalsIgnoreCase("same")) {
			return sharedPreference.getFloat(KEY_EC_RATE + key, 1.0f);
		} else {
			return 1.0f;
		}

	}

	public void setExchangeRateByCurrencyCode(String key, float rate) {
		editor.putFloat(KEY_EC_RATE + key, rate);
		editor.commit();
	}

	/**
	 * Clears every entry in the default preferences file, including the first-run flag and the
	 * cached rates, not only keys built from this class's prefixes.
	 */
	public void clearAllCache() {
		editor.clear();
		editor.commit();
	}
}
