/*
 * Stores push history in one SQLite table and exposes it as a ContentProvider, so other code reads
 * and writes rows through a ContentResolver. Each query result watches CONTENT_URI and each
 * insert, update or delete notifies it, so open cursors and observers see changes. Selection,
 * arguments and sort order pass straight to SQLite; the incoming uri does not choose rows.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obdera.baseui.activity.BaseApplication;

/**
 * 推送历史：每条推送一行（action、state "0" 未读 / "1" 已读、date、content），供消息计数查询
 */
public class JPushHistoryContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obdera.yucaischoolphone.JPushHistoryProvider";
	/**
	 * Every cursor and change notification uses this uri, whatever uri the caller passed.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/history");
	private static final String TABLE = "history";

	private SQLiteOpenHelper helper;

	public static ContentResolver getResolver() {
		// Uses the application's context, so it can be called from anywhere once the application
		// has set it.
		return BaseApplication.context.getContentResolver();
	}

	@Override
	public boolean onCreate() {
		// The database file is opened on the first getReadableDatabase or getWritableDatabase
		// call, not here.
		helper = new SQLiteOpenHelper(getContext(), "jpush_history.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs once, when the database file is first created at version 1.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, state TEXT, date TEXT, content TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor for changes to CONTENT_URI, which every write below announces.
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Reports a directory type for any uri.
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		// The new row id is appended; SQLiteDatabase.insert gives -1 when the row could not be
		// written.
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return n;
	}
}
