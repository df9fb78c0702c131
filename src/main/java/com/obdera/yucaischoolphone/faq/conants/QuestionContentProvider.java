/*
 * Keeps a provider whose data methods return only null, zero or true, so it serves as the source
 * of URIs for change notifications, not as a data store. buildUri makes the content URI that
 * QuestionDao.notifyIfSubmitted signals after writes to the question table.
 */
package com.obdera.yucaischoolphone.faq.conants;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class QuestionContentProvider extends ContentProvider {
	public static Uri insertUri = Uri.parse("content://question/insert");


	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	public static Uri buildUri(String suffix){
		return new Uri.Builder().authority("ycfaq").path(suffix).scheme(
				ContentResolver.SCHEME_CONTENT).build();
	}
}
