/*
 * Provides one shared Gson instance, built on first use, that serializes only @Expose fields,
 * writes complex map keys as arrays and uses a yyyy-MM-dd date format. It also offers helpers that
 * parse JSON strings and arrays with that instance, plus shared date formatters.
 */
package com.bradalor.wiki.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class GsonHelper {
	private static Gson gson;

	public static Gson getGsonInstance() {
		if (gson == null) {
			gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.enableComplexMapKeySerialization()
					.setDateFormat("yyyy-MM-dd").create();
		}

		return gson;
	}

	public static <T> T jsonToType(String response, Class<T> clz)
			throws JsonSyntaxException {
		return getGsonInstance().fromJson(response, clz);
	}

	/**
	 * Converts each element by turning it back into a JSON string and parsing that string. An
	 * element that is not a JSON object is logged and skipped, and a null array yields an empty
	 * list.
	 */
	public static <T> List<T> jsonArrayToTypeList(JSONArray response,
			Class<T> clz) throws JsonSyntaxException {
		final List<T> items = new ArrayList<T>();
		if (response != null) {
			for (int i = 0; i < response.length(); i++) {
				try {
					items.add(jsonToType(response.getJSONObject(i)
							.toString(), clz));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return items;
	}

	public static final SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	public static final SimpleDateFormat sDayFormat = new SimpleDateFormat("dd",
			Locale.US);
	/**
	 * The MMMM pattern gives the full English month name, for example March.
	 */
	public static final SimpleDateFormat sMonthFormat = new SimpleDateFormat(
			"MMMM", Locale.US);
}
