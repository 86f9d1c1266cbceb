/*
 * Opens wikicache.db through one process-wide SQLiteOpenHelper and defines its urlcache, download
 * and image tables. getInstance creates the helper once from the application context, so the
 * shared instance does not hold on to an Activity.
 */
package com.bradalor.wiki.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDownloadHelper extends SQLiteOpenHelper {
	private static FileDownloadHelper helper;

	private static final String DATABASE_NAME = "wikicache.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_URL_CACHE = "urlcache";
	public static final String TABLE_DOWNLOAD = "download";
	public static final String TABLE_IMAGE = "image";
	static final String TAG = "FileDownloadHelper";

	private FileDownloadHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _ID is declared TEXT, so numbers such as ids and times get text
		// affinity in SQLite.
		String urlcachetable = "create table " + TABLE_URL_CACHE + " ("
				+ CacheObjectData._ID + " integer primary key, "
				+ CacheObjectData.KEY_OWNER_ID + " TEXT, " + CacheObjectData.KEY_URL_ID + " TEXT, " 
				+ CacheObjectData.KEY_CONTENT_INFO + " TEXT, "+CacheObjectData.KEY_EXPIRED + " TEXT, "
				+ CacheObjectData.KEY_UPDATE_TIME + " TEXT  )";
		db.execSQL(urlcachetable);

		String downloadtable = "create table " + TABLE_DOWNLOAD + " ("
				+ CacheObjectData._ID + " integer primary key, "
				+ CacheObjectData.KEY_DOWNLOAD_ID + " TEXT, " 
				+ CacheObjectData.KEY_DOWNLOAD_NAME + " TEXT, "
				+ CacheObjectData.KEY_DOWNLOAD_INFO + " TEXT, "
				+ CacheObjectData.KEY_DOWNLOAD_TYPE + " TEXT, "
				+ CacheObjectData.KEY_EXPIRED + " TEXT, "
				+ CacheObjectData.KEY_DOWNLOAD_STATE + " TEXT, "
				+ CacheObjectData.KEY_UPDATE_TIME + " TEXT  )";
		db.execSQL(downloadtable);

		// UNIQUE on image_name lets each generated image file name appear in at most one row. A
		// second insert of the same name violates the constraint.
		String imagetable = "create table " + TABLE_IMAGE + " ("
				+ CacheObjectData._ID + " integer primary key, "
				+ CacheObjectData.KEY_IMAGE_ID + " TEXT, "
				+ CacheObjectData.KEY_IMAGE_NAME + " TEXT UNIQUE )";
		db.execSQL(imagetable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all three tables, discarding every cached response, download
		// record and image row before onCreate rebuilds them empty.
		db.execSQL("drop table if exists " + TABLE_URL_CACHE);
		db.execSQL("drop table if exists " + TABLE_DOWNLOAD);
		db.execSQL("drop table if exists " + TABLE_IMAGE);
		onCreate(db);
	}

	public synchronized static FileDownloadHelper getInstance(Context ctx) {
		if (helper == null) {
			helper = new FileDownloadHelper(ctx.getApplicationContext());
		}
		return helper;
	}
}
