/*
 * Stores and reads translation history and account records in WikiDBHelper's tables through one
 * shared instance. createInstance must run first with a Context so the helper exists; without one
 * the helper stays null. Single records are matched by update_time for translation deletes and
 * account updates and deletes.
 */
package com.bradalor.wiki.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradalor.wiki.model.AccountItem;
import com.bradalor.wiki.voice.TranslationModel;

import java.util.ArrayList;

public class WikiDataCache {
	private static WikiDataCache instance = null;
	private static Context mContext;
	private WikiDBHelper helper = null;
	static final String TAG = "CacheObjectDB";
	
	private WikiDataCache(Context context) {
		mContext = context;
		if (mContext != null) {
			helper = WikiDBHelper.getInstance(context);
		}
	}
	
	public synchronized static void createInstance(Context context) {
		if (instance == null) {
			instance = new WikiDataCache(context);
		}
	}
	
	/**
	 * On a first call mContext is still null, so the instance built here has a null helper:
	 * translation writes do nothing and both reads return empty lists.
	 */
	public static WikiDataCache getInstance() {
		if (instance == null) {
			instance = new WikiDataCache(mContext);
		}
		return instance;
	}
	
	public synchronized void insertTranslationData(TranslationModel model) {
		if (model != null && helper != null) {
			// Exceptions from opening or inserting are caught and dropped, so the caller cannot
			// tell whether the row was stored.
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("srcinfo", model.getSrcData());
				values.put("dstinfo", model.getDstData());
				values.put("update_time", model.getUpdate_time());
				// With CONFLICT_IGNORE, a model whose update_time is already stored is skipped
				// without error, and the first row for that timestamp stays.
				db.insertWithOnConflict(WikiDBHelper.TABLE_TRANSLATION, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			} catch(Exception e) {
			}
		}
	}
	
	public synchronized void deleteTranslationData(TranslationModel model) {
		if (model != null && helper != null) {
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				// Removes the translation row whose update_time equals the model's, the same value
				// that is unique on insert.
				db.delete(WikiDBHelper.TABLE_TRANSLATION, "update_time=?",
				        new String[] { String.valueOf(model.getUpdate_time()) });
			} catch(Exception e) {
			}
		}
	}
	
	public synchronized ArrayList<TranslationModel> getAllTranslationData() {
		if(helper == null) {
			return new ArrayList<TranslationModel>();
		}
		Cursor cr = null;
		ArrayList<TranslationModel> translations = new ArrayList<TranslationModel>();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Sorted by _id descending, so the most recently inserted rows come first.
			cr = db.query(WikiDBHelper.TABLE_TRANSLATION, null, null, null, null, null, "_id DESC");
			while (cr.moveToNext()) {
				TranslationModel translation = new TranslationModel();
				translation.setDstData(cr.getString(cr.getColumnIndex("dstinfo")));
				translation.setSrcData(cr.getString(cr.getColumnIndex("srcinfo")));
				translation.setUpdate_time(cr.getLong(cr.getColumnIndex("update_time")));
				translations.add(translation);
			}
		} catch(Exception e) {
			// on failure the rows read so far are returned
		} finally {
			try {
				if(cr != null) {
					cr.close();
				}
			} catch (Exception e2) {
			}	
		}
		return translations;
	}
	
	public synchronized long insertAccount(AccountItem account) {
		if (account == null) {
			return -1;
		}
		
		// Deletes the row still carrying the account's old timestamp before restamping, so saving
		// an account again replaces its row. For example, an item stamped 1000 loses the 1000 row
		// and is inserted under the current time with a new _id.
		deleteAccountByUpDateTime(account.getUpdate_time());
		account.setUpdate_time(System.currentTimeMillis());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("owner_id", account.getOwnerid());
		values.put("content_info", account.getAccountItemStringInfo());
		values.put("update_time", account.getUpdate_time());		
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(WikiDBHelper.TABLE_ACCOUNT, null, values);
	}
	
	public synchronized int updateAccountByTimestamp(AccountItem account) {
		if (account == null) {
			return -1;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("owner_id", account.getOwnerid());
		values.put("content_info", account.getAccountItemStringInfo());
		values.put("update_time", account.getUpdate_time());
		String whereCase = "update_time = ? ";
		// The timestamp is both the match key and a written value, so it does not change. Returns
		// the number of rows changed, 0 when no row has that timestamp.
		return db.update(WikiDBHelper.TABLE_ACCOUNT, values, whereCase, new String[] {String.valueOf(account.getUpdate_time())});
	}
	
	public synchronized void deleteAccountByUpDateTime(long updatetime) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = "update_time=?";
		db.delete(WikiDBHelper.TABLE_ACCOUNT , whereCase, new String[] {String.valueOf(updatetime)});
	}
	
	public synchronized void deleteAccountByOwnID(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereCase = "owner_id=?";
		// Removes all account rows for this owner, whatever their timestamps.
		db.delete(WikiDBHelper.TABLE_ACCOUNT, whereCase, new String[] {String.valueOf(id)});

	}
	
	public synchronized ArrayList<AccountItem> getAllAccountData(long id) {
		if(helper == null) {
			return new ArrayList<AccountItem>();
		}
		Cursor cr = null;
		ArrayList<AccountItem> accounts = new ArrayList<AccountItem>();
		
		try {
			String whereCase = "owner_id=?";
			SQLiteDatabase db = helper.getReadableDatabase();			
			cr = db.query(WikiDBHelper.TABLE_ACCOUNT, null, whereCase, new String[] {String.valueOf(id)}, null, null, "_id DESC");		
			while (cr.moveToNext()) {				
				// Each account is rebuilt from its content_info string alone; the owner_id and
				// update_time columns are not read back.
				AccountItem account = AccountItem.setItem(cr.getString(cr.getColumnIndex("content_info")));
				accounts.add(account);
			}
		} catch(Exception e) {
			// on failure the rows read so far are returned
		} finally {
			try {
				if (cr != null) {
					cr.close();
				}
			} catch(Exception e) {

			}
		}
	  return accounts;
	}
	
	public synchronized void clearAllTranslationData() {
		if(helper != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// A null where clause deletes every translation row; the account table is left as it
			// is.
			db.delete(WikiDBHelper.TABLE_TRANSLATION, null, null);
		}
	}
}
