/*
 * Turns two kinds of service replies into app values. Dictation results become plain text by
 * walking the JSON word list, and translation replies become TranslationResult through the shared
 * Gson instance. Neither method throws on bad input.
 */
package com.bradalor.wiki.voice;

import com.bradalor.wiki.model.GsonHelper;
import com.bradalor.wiki.model.TranslationResult;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recognizer's dictation results and the translate service's answers.
 */
public class ResponseJsonParser {

	/**
	 * A dictation result is {"ws":[{"cw":[{"w":"word"},...]},...]}: the words of "ws" in order,
	 * each the first candidate of its "cw". Bad JSON gives the words read so far.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// An empty cw array throws here and ends the loop. The catch keeps the words
				// already appended, so {"ws":[{"cw":[{"w":"a"}]},{"cw":[]}]} gives "a".
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
		}
		return text.toString();
	}

	/**
	 * {"from":"en","to":"zh","trans_result":[{"src":"hello","dst":"你好"}]}; null when the body is
	 * not JSON.
	 */
	public static TranslationResult parseBaiduResult(String json) {
		try {
			return GsonHelper.getGsonInstance().fromJson(json, TranslationResult.class);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
