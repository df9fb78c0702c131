/*
 * Defines the phone_pluger.db schema at version 3: a fresh install creates the pluger table, and
 * opening a file with an older version runs the upgrade step.
 */
package com.obdera.yucaischoolphone.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * pluger 数据库的创建助手类
 */
public class PlugerDatabaseHelper extends SQLiteOpenHelper{

	private final static String DB_NAME = "phone_pluger.db";
	private String tableName = "pluger";
	private static int DB_VERSION = 3;
	
	public PlugerDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// show 默认是显示的
		db.execSQL("CREATE TABLE " + tableName
				+ " (_id INTEGER , PlugerName TEXT, PlugerIndex INTEGER, UpdateTime DATETIME , show INTEGER DEFAULT (1))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Ignores both version numbers, so any upgrade adds the show column with default 1.
		db.execSQL("alter table " + tableName + " add column show INTEGER DEFAULT (1)");
	}
	
}
