/*
 * Reads and writes the column table through a ColumnDbHelper, one row per column id. query returns
 * every value as text, so callers parse id, orderId and selected back into numbers. save works as
 * an upsert, and deleteAll empties the table.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目表的读写
 */
public class ColumnDao {
	private final ColumnDbHelper helper;

	public ColumnDao(Context context) {
		helper = new ColumnDbHelper(context);
	}

	/** Rows ordered by orderId, each as column name to text value. */
	public List<Map<String, String>> query(String selection, String[] selectionArgs) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// A null selection matches every row, and an empty table gives an empty list.
		Cursor cursor = helper.getReadableDatabase().query(ColumnDbHelper.COLUMN_TABLE_NAME,
				new String[] { "id", "name", "orderId", "selected" }, selection, selectionArgs, null, null, "orderId");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return rows;
	}

	/** Stores the column, replacing the row with the same id. */
	public void save(Column column) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", String.valueOf(column.getId()));
		values.put("name", column.getName());
		values.put("orderId", column.getOrderId());
		values.put("selected", column.getSelected());
		String[] args = { String.valueOf(column.getId()) };
		// Update first and insert only when no row matched. The first save of an id inserts a row,
		// and later saves overwrite that row.
		if (db.update(ColumnDbHelper.COLUMN_TABLE_NAME, values, "id = ?", args) == 0) {
			db.insert(ColumnDbHelper.COLUMN_TABLE_NAME, null, values);
		}
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete(ColumnDbHelper.COLUMN_TABLE_NAME, null, null);
	}
}
