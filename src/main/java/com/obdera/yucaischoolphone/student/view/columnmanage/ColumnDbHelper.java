/*
 * Opens the database.db SQLite file at version 1 and creates the column table, which holds an
 * autoincrement row key, an id, a name, an orderId and a selected flag. It also keeps the Context
 * so ColumnManager can build its ColumnDao.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ColumnDbHelper extends SQLiteOpenHelper {
	private Context context;
	private static final String DATABASE_NAME = "database.db";
	public static final String COLUMN_TABLE_NAME = "column";

	/**
	 * 实例化
	 */
	public ColumnDbHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	/**
	 * 获取Context
	 * 
	 * @return Context
	 */
	public Context getContext() {
		return this.context;
	}

	/**
	 * 初始化数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + COLUMN_TABLE_NAME + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "id NVARCHAR , " + "name TEXT , " + "orderId INTEGER , " + "selected SELECTED)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creation uses "if not exists", so an upgrade leaves an existing table and its rows
		// unchanged.
		onCreate(db);
	}

}
