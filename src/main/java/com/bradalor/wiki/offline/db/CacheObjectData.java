/*
 * Column names for the tables built in FileDownloadHelper. Implementing BaseColumns brings in _ID,
 * which each table uses as its integer primary key.
 */
package com.bradalor.wiki.offline.db;

import android.provider.BaseColumns;

public class CacheObjectData implements BaseColumns {
	// database table
	public static final String KEY_OWNER_ID = "owner_id";
	public static final String KEY_URL_ID = "url_id";
	public static final String KEY_CONTENT_INFO = "content_info";
	/**
	 * Used by both the urlcache and download tables, as is KEY_UPDATE_TIME.
	 */
	public static final String KEY_EXPIRED = "expired";
	public static final String KEY_DOWNLOAD_ID = "download_id";
	public static final String KEY_DOWNLOAD_NAME = "download_name";
	public static final String KEY_DOWNLOAD_INFO= "download_info";
	public static final String KEY_DOWNLOAD_TYPE = "download_type";
	public static final String KEY_DOWNLOAD_STATE = "download_state";
	public static final String KEY_TRANSLATION_SRC = "srcinfo";
	public static final String KEY_TRANSLATION_DST = "dstinfo";
	/**
	 * The image table's columns; image_name is declared unique there.
	 */
	public static final String KEY_IMAGE_ID = "image_id";
	public static final String KEY_IMAGE_NAME = "image_name";

	public static final String KEY_UPDATE_TIME = "update_time";

}
