/*
 * Defines phone_user.db at version 2, which holds the User table and the user_vertify_code table.
 */
package com.obdera.yucaischoolphone.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户模块的数据库创建助手
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "phone_user.db";
	private static int DB_VERSION = 2;
	private String tableName = "User";

	public UserDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName
				+ " (_id INTEGER PRIMARY KEY, UserName TEXT, UserPsw TEXT, LastLoginTime DATETIME)");
		// A fresh install creates both tables here, so a new file never needs onUpgrade.
		String createSQL = "CREATE TABLE  user_vertify_code  (_id INTEGER PRIMARY KEY, phoneNumber TEXT, vertifycode TEXT,time TEXT)";
		db.execSQL(createSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// IF NOT EXISTS lets this run on any older file, whether or not the verification-code
		// table is already there; the version numbers are ignored.
		String createSQL = "CREATE TABLE if not exists  user_vertify_code  (_id INTEGER PRIMARY KEY, phoneNumber TEXT, vertifycode TEXT,time TEXT)";
		db.execSQL(createSQL);
	}
}
