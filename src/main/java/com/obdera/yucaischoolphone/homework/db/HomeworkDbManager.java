/*
 * Gives the homework code one shared, writable database opened through HomeworkDbHelper. Before
 * handing it out, it makes sure QZ_HOMEWORK_CHAPTER has its openstart column.
 */
package com.obdera.yucaischoolphone.homework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class HomeworkDbManager extends BaseDbManager {

	private static HomeworkDbManager instance = null;

	public synchronized static HomeworkDbManager getInstance() {
		if (instance == null) {
			instance = new HomeworkDbManager();
		}
		// Runs on every call, not only the first, so each HomeworkDao call pays one sqlite_master
		// lookup.
		ensureOpenStartColumn(instance);
		return instance;
	}

	@Override
	public void initDatabase() {
		SQLiteOpenHelper helper = HomeworkDbHelper
				.getInstance(ModelApplication.context);
		database = helper.getWritableDatabase();
	}

	// 旧表中没有 openstart 列时补上
	private static void ensureOpenStartColumn(HomeworkDbManager db) {
		// Reads the table's stored CREATE statement; if there is no row the table is absent and
		// nothing is added.
		Cursor cursor = db.rawQuery("SELECT  sql FROM sqlite_master where tbl_name='QZ_HOMEWORK_CHAPTER' or tbl_name='qz_homework_chapter'", null);
		if (cursor.moveToFirst()) {
			String sql = cursor.getString(0);
			if (!sql.toLowerCase().contains("openstart")) {
				db.execSQL("ALTER TABLE QZ_HOMEWORK_CHAPTER add column openstart TEXT");
			}
		}
		cursor.close();


	}
}
