/*
 * Holds one shared SQLite helper for the process, with two tables: translation history and account
 * records. getInstance builds it lazily. Android then runs onCreate the first time the file is
 * opened and onUpgrade when DATABASE_VERSION rises.
 */
package com.bradalor.wiki.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WikiDBHelper extends SQLiteOpenHelper{

    static final String TAG = "TranslaterHelper";
    private static final String DATABASE_NAME = "translationhistory.db";
    public static final String TABLE_TRANSLATION = "thistory";
    public static final String TABLE_ACCOUNT = "taccount";
    /**
     * Raising this makes the next open run onUpgrade, which drops both tables and every stored
     * row.
     */
    private static final int DATABASE_VERSION = 1;
    private static WikiDBHelper helper;


    private WikiDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // update_time is UNIQUE here, so a second translation with an equal timestamp is a
        // constraint conflict; the account table has no such rule.
        String translationTable = "create table " + TABLE_TRANSLATION + " (_id integer primary key, srcinfo TEXT, dstinfo TEXT, update_time TEXT UNIQUE )";
        db.execSQL(translationTable);
        String accountTable = "create table " + TABLE_ACCOUNT + " (_id integer primary key, owner_id TEXT, content_info TEXT, update_time TEXT  )";
        db.execSQL(accountTable);        
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_TRANSLATION);
        db.execSQL("drop table if exists " + TABLE_ACCOUNT);
        onCreate(db);
    }

    public static synchronized WikiDBHelper getInstance(Context ctx) {
        /**
         *使用ApplicationContext。防止内存泄露的出现
         */
        if (helper == null) {
            helper = new WikiDBHelper(ctx.getApplicationContext());
        }

        return helper;
    }
}
