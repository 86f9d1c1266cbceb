/*
 * Holds a source text and its translation, stamped with the creation time in epoch milliseconds.
 * toJson serializes every field with Gson, so the field names become the JSON keys.
 */
package com.bradalor.wiki.voice;

import com.google.gson.Gson;

public class TranslationModel {
	private long update_time = 0;
	private String srcData;
	private String dstData;

	/**
	 * When Gson deserializes, it calls this no-arg constructor and then overwrites update_time
	 * with the stored value.
	 */
	public TranslationModel(){
		this.update_time = System.currentTimeMillis();
	}
	
	public TranslationModel(String srcData, String dstData) {
		this.srcData = srcData;
		this.dstData = dstData;
		this.update_time = System.currentTimeMillis();
	}

	public String getSrcData() {
		return srcData;
	}

	public void setSrcData(String srcData) {
		this.srcData = srcData;
	}

	public String getDstData() {
		return dstData;
	}

	public void setDstData(String dstData) {
		this.dstData = dstData;
	}

	/**
	 * Returns "" instead of throwing if serialization fails. Null text fields are left out,
	 * because Gson skips nulls by default.
	 */
	public String toJson() {
		String json = "";
		try {
			Gson g = new Gson();

			json = g.toJson(this);
		} catch (Exception e) {
		}
		return json;

	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
}
