/*
 * Exposes the five tables of sence.db as a ContentProvider under authority
 * com.obdera.yucaischoolphone.SenceProvider, one path per table. Each operation maps the URI to a
 * table through a UriMatcher and passes the selection and its arguments straight to
 * SQLiteDatabase. The match codes here are separate from the table codes SenceDao uses; only the
 * path names link the two. Writes share the helper's static writable connection, while queries go
 * through getReadableDatabase.
 */
package com.obdera.yucaischoolphone.phone.sence.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.obdera.frame.log.LogUtil;

/**
 * 现场教室路径提供者
 */
public class SenceProvider extends ContentProvider {
	/**
	 * Created in onCreate and used by every operation after it.
	 */
	private SenceDbHelper dbHelper;
	/**
	 * These are match codes only and differ in part from SenceDao's codes: syllabus is 1 here but
	 * 0 there, and urge is 3 here but 1 there.
	 */
	private static final int SYLLABUS = 1;
	private static final int SUBJECT = 6;
	private static final int URGE = 3;
	private static final int NOTICE = 4;
	private static final int REMIND = 5;
	/**
	 * Unregistered URIs return NO_MATCH (-1), which hits no case below.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("com.obdera.yucaischoolphone.SenceProvider", "syllabus", SYLLABUS);
		uriMatcher.addURI("com.obdera.yucaischoolphone.SenceProvider", "remind", REMIND);
		uriMatcher.addURI("com.obdera.yucaischoolphone.SenceProvider", "subject", SUBJECT);
		uriMatcher.addURI("com.obdera.yucaischoolphone.SenceProvider", "urge", URGE);
		uriMatcher.addURI("com.obdera.yucaischoolphone.SenceProvider", "notice", NOTICE);

	}

	@Override
	public boolean onCreate() {
		if (dbHelper == null) {
			dbHelper = new SenceDbHelper(getContext());
		}
		// Returning true reports a successful start; the helper does not open the database until
		// an operation asks for it.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every path is reported as a dir type, and an unmatched URI returns null.
		String contentType = null;
		switch (uriMatcher.match(uri)) {
		case SYLLABUS:
			contentType = "vnd.android.cursor.dir/syllabus";
			break;
		case URGE:
			contentType = "vnd.android.cursor.dir/urge";
			break;
		case REMIND:
			contentType = "vnd.android.cursor.dir/remind";
			break;
		case SUBJECT:
			contentType = "vnd.android.cursor.dir/subject";
			break;
		case NOTICE:
			contentType = "vnd.android.cursor.dir/notice";
			break;
		}
		return contentType;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// sortOrder is ignored because null is passed as orderBy, so a caller that needs an order
		// must put it inside the selection, as SenceDao.getPendingRemind does. An unmatched URI
		// returns a null cursor.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case SYLLABUS:
			cursor =
					db.query(SenceDbHelper.SYLLABUS, projection, selection, selectionArgs, null, null, null);
			break;
		case URGE:
			cursor = db.query(SenceDbHelper.URGE, projection, selection, selectionArgs, null, null, null);
			break;
		case REMIND:
			cursor = db.query(SenceDbHelper.REMIND, projection, selection, selectionArgs, null, null, null);
			break;
		case SUBJECT:
			cursor =
					db.query(SenceDbHelper.SUBJECT, projection, selection, selectionArgs, null, null, null);
			break;
		case NOTICE:
			cursor =
					db.query(SenceDbHelper.NOTICE, projection, selection, selectionArgs, null, null, null);
			break;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		// rowId stays 0 for an unmatched URI, so that case returns null without throwing.
		long rowId = 0;
		SQLiteDatabase db = dbHelper.getDatabase();
		// On a read-only connection, insert only logs and returns null; delete and update likewise
		// log and return 0.
		if (db.isReadOnly()) {
			LogUtil.e("sence", "insert.Opened this db in read-only mode");
		} else {
			switch (uriMatcher.match(uri)) {
			case SYLLABUS:
				rowId = db.insert(SenceDbHelper.SYLLABUS, null, values);
				break;
			case URGE:
				rowId = db.insert(SenceDbHelper.URGE, null, values);
				break;
			case REMIND:
				rowId = db.insert(SenceDbHelper.REMIND, null, values);
				break;
			case SUBJECT:
				rowId = db.insert(SenceDbHelper.SUBJECT, null, values);
				break;
			case NOTICE:
				rowId = db.insert(SenceDbHelper.NOTICE, null, values);
				break;
			}

			if (rowId > 0) {
				// On success the returned URI is the request URI plus the new row id, for example
				// remind/12 for row 12.
				insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
			}
			// SQLiteDatabase.insert returns -1 when the row could not be inserted, and that case
			// reaches the caller as an IllegalArgumentException.
			if (rowId < 0) {
				throw new IllegalArgumentException("Unknown Uri");
			}
			Log.i("sence", "插入数据rowId=" + rowId);
		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table; SenceDao.clearTable relies on this for
		// full clears.
		int rowNum = 0;
		SQLiteDatabase db = dbHelper.getDatabase();
		if (db.isReadOnly()) {
			LogUtil.e("sence", "delete.Opened this db in read-only mode");
		} else {
			switch (uriMatcher.match(uri)) {
			case SYLLABUS:
				rowNum = db.delete(SenceDbHelper.SYLLABUS, selection, selectionArgs);
				break;
			case URGE:
				rowNum = db.delete(SenceDbHelper.URGE, selection, selectionArgs);
				break;
			case REMIND:
				rowNum = db.delete(SenceDbHelper.REMIND, selection, selectionArgs);
				break;
			case SUBJECT:
				rowNum = db.delete(SenceDbHelper.SUBJECT, selection, selectionArgs);
				break;
			case NOTICE:
				rowNum = db.delete(SenceDbHelper.NOTICE, selection, selectionArgs);
				break;
			}
			Log.i("sence", "delete=" + rowNum);
		}
		return rowNum;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rowNum = 0;
		SQLiteDatabase db = dbHelper.getDatabase();
		if (db.isReadOnly()) {
			LogUtil.e("sence", "update.Opened this db in read-only mode");
		} else {
			// Only syllabus, urge and remind can be updated; subject and notice URIs match no case
			// here and return 0.
			switch (uriMatcher.match(uri)) {
			case SYLLABUS:
				rowNum = db.update(SenceDbHelper.SYLLABUS, values, selection, selectionArgs);
				break;
			case URGE:
				rowNum = db.update(SenceDbHelper.URGE, values, selection, selectionArgs);
				break;
			case REMIND:
				rowNum = db.update(SenceDbHelper.REMIND, values, selection, selectionArgs);
				break;
			}
			Log.i("sence", "update=" + rowNum);
		}
		return rowNum;
	}
}
