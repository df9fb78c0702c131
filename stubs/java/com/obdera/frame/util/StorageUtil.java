// Stand-in for the maker's frame library (com.obdera.frame.util.StorageUtil): tells whether the
// external storage (SD card) is mounted and writable.
package com.obdera.frame.util;

import android.os.Environment;

public class StorageUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
