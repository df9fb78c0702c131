/*
 * Supplies the single database manager for the record tables. initDatabase opens the writable
 * record.db through RecordDbHelper, then adds the cwid column to record_table if the table's
 * stored CREATE statement lacks it.
 */
package com.obdera.yucaischoolphone.record.db;

import android.database.Cursor;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class RecordDbManager extends BaseDbManager
{
	private static RecordDbManager instance;

	public static synchronized RecordDbManager getInstance()
	{
		if (instance == null)
		{
			instance = new RecordDbManager();
		}
		return instance;
	}

	@Override
	public void initDatabase()
	{
		database = RecordDbHelper.getInstance(ModelApplication.context).getWritableDatabase();
		ensureCwidColumn();
	}

	/**
	 * 判断是否有cwid列，没有，就把列加上
	 */
	private void ensureCwidColumn()
	{
		// The sql column of sqlite_master holds each table's CREATE statement text; both spellings
		// of the table name are matched.
		String sytaxSql = "SELECT  sql FROM sqlite_master where tbl_name='RECORD_TABLE' or tbl_name='record_table'";
		Cursor cursor = rawQuery(sytaxSql, null);
		if (cursor.moveToFirst())
		{
			String tableCreateSyntax = cursor.getString(0); // 获取真实的创建表语句
			// A substring test on the lowered statement, so any column name containing cwid
			// counts; if no row is found, nothing is altered.
			if (!tableCreateSyntax.toLowerCase().contains("cwid"))
			{
				execSQL("ALTER TABLE record_table add column cwid TEXT");
			}

		}
		cursor.close();
	}

}
