/*
 * Wraps three SQLite tables behind one shared instance. urlcache holds cached request content
 * keyed by owner id and url key, download holds persisted DownloadTask rows keyed by download id,
 * and image holds pairs of owner id and image name. Every public instance method is synchronized
 * on that instance and reaches the database through the shared FileDownloadHelper. Inserts of
 * cache and download rows first delete any row with the same key, so each acts as a replace. Rows
 * are rebuilt into CacheObject, DownloadTask and ImageTask objects by reading columns by name, and
 * deleteDestination treats a destination id as both download id and cache owner id.
 */
package com.bradalor.wiki.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.ImageTask;

import java.util.ArrayList;
import java.util.HashSet;

public class RequestUrlCacheDB {

	static final String TAG = "CacheObjectDB";
	/**
	 * Shared instance; createInstance is the call that supplies a Context, so it is meant to run
	 * before getInstance.
	 */
	private static RequestUrlCacheDB instance = null;
	/**
	 * Static, so the Context given to the first construction is the one getInstance reuses when it
	 * has to build the instance itself.
	 */
	private static Context mContext;
	private FileDownloadHelper helper = null;

	/**
	 * Synchronized so concurrent first calls build a single instance; once one exists, later calls
	 * keep it and ignore ctx.
	 */
	public static synchronized void createInstance(Context ctx) {
		if (instance == null)
			instance = new RequestUrlCacheDB(ctx);
	}

	/**
	 * Lazily builds the instance from the stored mContext when createInstance has not run; with no
	 * Context stored, helper is left null.
	 */
	public static RequestUrlCacheDB getInstance() {
		if (instance == null)
			instance = new RequestUrlCacheDB(mContext);
		return instance;
	}

	/**
	 * Takes the helper for the application context rather than the Context passed in; the lookup
	 * is skipped when context is null.
	 */
	private RequestUrlCacheDB(Context context) {
		mContext = context;
		if (mContext != null)
			helper = FileDownloadHelper.getInstance(mContext
					.getApplicationContext());
	}

	/**
	 * Removes only url-cache rows whose owner_id is 0; rows filed under any other owner id stay
	 * until deleteCacheObjectsByOwnerID or deleteDestination removes them.
	 */
	public synchronized void clearAllUrlCache() {

		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = "owner_id=?";
		db.delete("urlcache", whereCase,
				new String[] { "0" });

	}

	/**
	 * Replace-style insert. The delete removes an earlier row with the same owner id and url key.
	 * The update then rewrites content, ETag and time on any remaining rows with this url key,
	 * which belong to other owners, and the insert adds the fresh row. Returns the new row id, or
	 * -1 for a null object or a failed insert.
	 */
	public synchronized long insertCacheObject(CacheObject cacheObject) {

		if (cacheObject == null)
			return -1;
		deleteCacheObject(cacheObject.getOwner_id(), cacheObject.getUrl_key());
		updateCacheObject(cacheObject);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("owner_id",
				cacheObject.getOwner_id());
		values.put("url_id", cacheObject.getUrl_key());
		values.put("content_info", cacheObject
				.getContent_info());
		// The request ETag is kept in the column named expired, and getCacheObject reads it back
		// from that same column.
		values.put("expired", cacheObject
				.getRequestETag());
		values.put("update_time", cacheObject
				.getUpdate_time());
		return db.insert("urlcache", null, values);
	}

	public synchronized void updateCacheObject(CacheObject cacheObject) {
		if (cacheObject == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("content_info", cacheObject
				.getContent_info());
		values.put("expired", cacheObject
				.getRequestETag());
		values.put("update_time", cacheObject
				.getUpdate_time());
		// Matches on url key alone, so rows of every owner with this url key receive the new
		// values.
		String whereCase = CacheObjectData.KEY_URL_ID + " = ? ";
		db.update("urlcache", values, whereCase,
				new String[] { "" + cacheObject.getUrl_key() });
	}

	public synchronized void deleteCacheObject(long owner_id, String key) {

		if (key == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both owner id and key must match; a null key returns early with nothing deleted.
		String whereCase = CacheObjectData.KEY_OWNER_ID + "=? AND "
				+ CacheObjectData.KEY_URL_ID + "=?";
		db.delete("urlcache", whereCase, new String[] {
				String.valueOf(owner_id), key });
	}

	public synchronized void deleteCacheObjectsByOwnerID(long owner_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = CacheObjectData.KEY_OWNER_ID + "=?";
		db.delete("urlcache", whereCase,
				new String[] { String.valueOf(owner_id) });
	}

	/**
	 * With isGetByOwnerID false, owner_id is ignored and the first row with this url key from any
	 * owner is returned; with it true, both must match. Returns null for a null key or when no row
	 * matches.
	 */
	public synchronized CacheObject getCacheObject(long owner_id, String key,
			boolean isGetByOwnerID) {

		if (key == null)
			return null;
		CacheObject cacheObject = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		StringBuilder whereCasesb = new StringBuilder();
		whereCasesb.append(CacheObjectData.KEY_URL_ID).append("=?");
		if (isGetByOwnerID)
			whereCasesb.append("  AND  ").append(
					CacheObjectData.KEY_OWNER_ID).append("=?");
		Cursor cr = db.query("urlcache", null, whereCasesb
				.toString(),
				(isGetByOwnerID ? new String[] { key,
						String.valueOf(owner_id) } : new String[] { key }),
				null, null, null);
		// Only the first matching row is read, even if several match.
		if (cr.moveToNext()) {
			cacheObject = new CacheObject();
			cacheObject.setOwner_id(cr.getLong(cr
					.getColumnIndex("owner_id")));
			cacheObject.setUrl_key(cr.getString(cr
					.getColumnIndex("url_id")));
			cacheObject.setContent_info(cr.getString(cr
					.getColumnIndex("content_info")));
			cacheObject
					.setRequestETag(cr.getString(cr
							.getColumnIndex("expired")));
			cacheObject.setUpdate_time(cr.getLong(cr
					.getColumnIndex("update_time")));
		}
		// Closed before returning, whether or not a row was found.
		cr.close();
		return cacheObject;
	}

	/**
	 * Deletes any row with the same download id first, so repeated calls leave one row per task.
	 * Returns the new row id, or -1 for null input or a failed insert.
	 */
	public synchronized long insertDownloadObject(DownloadTask downloadObject) {
		if (downloadObject == null)
			return -1;
		deleteDownloadObject(downloadObject.getDownloadID());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_id", downloadObject
				.getDownloadID());
		values.put("download_name", downloadObject
				.getTaskName());
		values.put("download_info", downloadObject
				.getDownload_info());
		values.put("download_type", downloadObject
				.getDownloadType());
		values.put("update_time", downloadObject
				.getUpdate_time());
		// The boolean goes in through ContentValues and is read back by the query methods as
		// getInt(...) == 1.
		values.put("expired", downloadObject
				.isForceExpired());
		// For example, a task in STATE_DOWNLOADING (1) or STATE_PENDING (0) is written with state
		// 3, STATE_FAILED, while paused, finished and other states are written unchanged.
		int state = downloadObject.getState();
		// unfinished tasks are stored as failed
		if (state == DownloadTask.STATE_DOWNLOADING
				|| state == DownloadTask.STATE_PENDING)
			state = DownloadTask.STATE_FAILED;
		values.put("download_state", state);

		return db.insert("download", null, values);
	}

	/**
	 * Rewrites every column of the row with this download id, using the same state mapping as
	 * insertDownloadObject; nothing is added when no row matches.
	 */
	public synchronized void updateDownloadObject(DownloadTask downloadObject) {
		if (downloadObject == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_id", downloadObject
				.getDownloadID());
		values.put("download_name", downloadObject
				.getTaskName());
		values.put("download_info", downloadObject
				.getDownload_info());
		values.put("download_type", downloadObject
				.getDownloadType());
		values.put("update_time", downloadObject
				.getUpdate_time());
		values.put("expired", downloadObject
				.isForceExpired());
		int state = downloadObject.getState();
		if (state == DownloadTask.STATE_DOWNLOADING
				|| state == DownloadTask.STATE_PENDING)
			state = DownloadTask.STATE_FAILED;
		values.put("download_state", state);
		String whereCase = CacheObjectData.KEY_DOWNLOAD_ID + " = ? ";
		db.update("download", values, whereCase,
				new String[] { "" + downloadObject.getDownloadID() });
	}

	/**
	 * Sets only the expired flag, leaving state and update time as they were; an unknown id
	 * changes nothing.
	 */
	public synchronized void forceExpiredDownloadObject(long downloadID) {

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("expired", true);
		String whereCase = CacheObjectData.KEY_DOWNLOAD_ID + " = ? ";
		db.update("download", values, whereCase,
				new String[] { "" + downloadID });
	}

	public synchronized void deleteDownloadObject(long downloadID) {

		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = CacheObjectData.KEY_DOWNLOAD_ID + "=?";
		db.delete("download", whereCase,
				new String[] { String.valueOf(downloadID) });
	}

	/**
	 * Returns null when no row has this id. setState on the rebuilt task wipes its transient
	 * download data, and because insert and update here never store DOWNLOADING, it does not start
	 * an image queue.
	 */
	public synchronized DownloadTask getDownloadObject(long downloadID) {

		SQLiteDatabase db = helper.getWritableDatabase();
		DownloadTask downloadObject = null;
		String whereCase = CacheObjectData.KEY_DOWNLOAD_ID + "=?";
		Cursor cr = db.query("download", null,
				whereCase, new String[] { String.valueOf(downloadID) }, null,
				null, null);
		if (cr.moveToNext()) {
			downloadObject = new DownloadTask();
			long id = cr.getLong(cr
					.getColumnIndex("download_id"));
			downloadObject.setDownloadID(id);
			String name = cr.getString(cr
					.getColumnIndex("download_name"));
			downloadObject.setTaskName(name);
			String info = cr.getString(cr
					.getColumnIndex("download_info"));
			downloadObject.setDownload_info(info);
			String type = cr.getString(cr
					.getColumnIndex("download_type"));
			downloadObject.setDownloadType(type);
			boolean expired = cr.getInt(cr
					.getColumnIndex("expired")) == 1;
			downloadObject.setForceExpired(expired);
			int state = cr
					.getInt(cr.getColumnIndex("download_state"));
			downloadObject.setState(state);
			downloadObject.setUpdate_time(cr.getLong(cr
					.getColumnIndex("update_time")));
		}
		cr.close();
		return downloadObject;
	}

	/**
	 * Loads every download row, newest first by the _id column, and builds each task the same way
	 * as getDownloadObject; an empty table gives an empty list.
	 */
	public synchronized ArrayList<DownloadTask> queryAllDownloadObject() {

		SQLiteDatabase db = helper.getReadableDatabase();
		DownloadTask downloadObject = null;
		String whereCase = null;
		Cursor cr = db.query("download", null, whereCase,
				null, null, null, "_id DESC");
		ArrayList<DownloadTask> taskes = new ArrayList<DownloadTask>();
		while (cr.moveToNext()) {
			downloadObject = new DownloadTask();
			long id = cr.getLong(cr
					.getColumnIndex("download_id"));
			downloadObject.setDownloadID(id);
			String name = cr.getString(cr
					.getColumnIndex("download_name"));
			downloadObject.setTaskName(name);
			String info = cr.getString(cr
					.getColumnIndex("download_info"));
			downloadObject.setDownload_info(info);
			String type = cr.getString(cr
					.getColumnIndex("download_type"));
			downloadObject.setDownloadType(type);
			int expired = cr.getInt(cr
					.getColumnIndex("expired"));
			downloadObject.setForceExpired(expired == 1);
			int state = cr
					.getInt(cr.getColumnIndex("download_state"));
			downloadObject.setState(state);
			downloadObject.setUpdate_time(cr.getLong(cr
					.getColumnIndex("update_time")));
			taskes.add(downloadObject);
		}
		cr.close();
		return taskes;
	}

	/**
	 * Replaces the whole image table, across all owners, with the given list; a null or empty list
	 * returns early and leaves the table untouched rather than clearing it.
	 */
	public synchronized void insertImageTaskList(ArrayList<ImageTask> imageTasks) {
		if (imageTasks==null||imageTasks.size()==0) return;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("image", null, null);
		for (ImageTask imageTask : imageTasks) {
			ContentValues values = new ContentValues();
			values.put("image_id", imageTask
					.getOwnerId());
			values
					.put("image_name", imageTask
							.getImageKey());
			db.insert("image", null, values);
		}
	}

	public synchronized void insertImageTask(ImageTask imageTask) {
		if (imageTask == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("image_id", imageTask.getOwnerId());
		values.put("image_name", imageTask
				.getImageKey());
		// With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of raising
		// an error.
		db.insertWithOnConflict("image", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Returns every image row for one owner as ImageTask objects that carry only id and name, with
	 * no file or url; the list is empty when none match.
	 */
	public synchronized ArrayList<ImageTask> getImageTaskListByID(long ownerID) {

		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = CacheObjectData.KEY_IMAGE_ID + "=?";
		Cursor cr = db.query("image", null, whereCase,
				new String[] { String.valueOf(ownerID) }, null, null, null);
		ArrayList<ImageTask> imageTasks = new ArrayList<ImageTask>();
		while (cr.moveToNext()) {
			long id = cr.getLong(cr
					.getColumnIndex("image_id"));
			String keyName = cr.getString(cr
					.getColumnIndex("image_name"));
			ImageTask imageTask = new ImageTask(id, keyName);
			imageTasks.add(imageTask);
		}
		cr.close();
		return imageTasks;
	}

	/**
	 * Collects image names across all owners into a set, so a name stored under several owners
	 * appears once.
	 */
	public synchronized HashSet<String> getAllImageTaskList() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = null;
		Cursor cr = db.query("image", null, whereCase,
				null, null, null, null);
		HashSet<String> imageTasks = new HashSet<String>();
		while (cr.moveToNext()) {
			String keyName = cr.getString(cr
					.getColumnIndex("image_name"));
			imageTasks.add(keyName);
		}
		cr.close();
		return imageTasks;
	}

	public synchronized void deleteImageTask(long ownerID) {

		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = CacheObjectData.KEY_IMAGE_ID + "=?";
		db.delete("image", whereCase,
				new String[] { String.valueOf(ownerID) });
	}

	/**
	 * Drops the download row and every url-cache row filed under this id; image rows are not
	 * touched.
	 */
	public synchronized void deleteDestination(long destinationID) {
		deleteDownloadObject(destinationID);
		deleteCacheObjectsByOwnerID(destinationID);
	}

}
