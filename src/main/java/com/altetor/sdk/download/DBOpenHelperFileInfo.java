/*
 * Creates the SQLite table that records downloaded data files. Each row holds the URL with and
 * without the license key, the key itself, the type, id, file name, MD5 and category.
 */
package com.altetor.sdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelperFileInfo extends SQLiteOpenHelper {

	private static final String DBNAME = "fileinfo.db";
	/**
	 * Raising this value triggers onUpgrade, which drops the table and recreates it, so every
	 * stored file record and its MD5 is discarded.
	 */
	private static final int VERSION = 2;
	
	public DBOpenHelperFileInfo(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filesaveinfo (id integer primary key autoincrement, " +
				"downpathnolicense varchar(200), license varchar(32), " +
				"downpath varchar(200), typename varchar(10), idname varchar(20), " +
				"name varchar(100), md5 char(32), belong varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS filesaveinfo");
		onCreate(db);
	}

}
