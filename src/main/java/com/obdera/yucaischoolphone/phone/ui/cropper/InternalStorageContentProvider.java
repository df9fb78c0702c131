/*
 * Content provider exposing one fixed file, temp_photo.jpg in the app's files directory, as a JPEG
 * stream; every URI maps to that same file, and only openFile gives access, as query and insert
 * return null and delete and update report zero rows.
 */
package com.obdera.yucaischoolphone.phone.ui.cropper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 无外部存储时，拍照结果写入应用私有目录下的临时文件（files/temp_photo.jpg）
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.obdera.yucaischoolphone.phone.ui.cropper/");
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		// Creates the empty file at start so openFile finds it; a failed creation makes onCreate
		// report false.
		try {
			File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		// Opened read-write whatever the uri and mode, so one descriptor serves both writing and
		// reading.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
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
}
