/*
 * A cached response record holding an owner id, URL key, content, optional ETag and the time it
 * was stored. Every constructor stamps update_time with the current time, so a new object starts
 * unexpired.
 */
package com.bradalor.wiki.offline.db;

public class CacheObject {
	private String requestETag;
	private long owner_id;
	private String url_key;
	private String content_info;
	private long update_time;

	public CacheObject() {
		super();
		owner_id = 0;
		update_time = 0;
		update_time = System.currentTimeMillis();
	}

	public CacheObject(long owner_id, String url_key, String content_info) {
		super();
		this.owner_id = 0;
		update_time = 0;
		this.owner_id = owner_id;
		this.url_key = url_key;
		this.content_info = content_info;
		update_time = System.currentTimeMillis();
	}

	/**
	 * owner_id stays 0 with this constructor.
	 */
	public CacheObject(String url_key, String content_info) {
		super();
		owner_id = 0;
		update_time = 0;
		this.url_key = url_key;
		this.content_info = content_info;
		update_time = System.currentTimeMillis();
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public String getUrl_key() {
		return url_key;
	}

	public void setUrl_key(String url_key) {
		this.url_key = url_key;
	}

	public String getContent_info() {
		return content_info;
	}

	public void setContent_info(String content_info) {
		this.content_info = content_info;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	/**
	 * True once 604800000 ms, seven days, have passed since update_time. An update_time of 0, or
	 * one set far in the past through setUpdate_time, reads as expired.
	 */
	public boolean isExpired() {
		return (System.currentTimeMillis() - update_time >= 604800000L);
	}

	public String getRequestETag() {
		return requestETag;
	}

	public void setRequestETag(String requestETag) {
		this.requestETag = requestETag;
	}

}
