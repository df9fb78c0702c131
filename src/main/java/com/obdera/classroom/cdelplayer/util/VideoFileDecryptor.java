/*
 * Decrypts videofile.dat into an existing videofile.mp4 in the given directory through
 * FileDecryptor.
 */
package com.obdera.classroom.cdelplayer.util;

import android.content.Context;

import com.obdera.frame.crypto.FileDecryptor;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.BadPaddingException;

/**
 * 播放器工具类
 */
public class VideoFileDecryptor {

	/**
	 * 解密视频
	 */
	public static boolean decrypt(Context context, String path, String key)
			throws BadPaddingException, IOException, Exception {
		boolean flag = false;
		// A null or empty key or path returns false without touching any file.
		if (StringUtils.isNotNull(key) && StringUtils.isNotNull(path)) {
			File decryptFile = new File(path, "videofile.dat");
			File videoFile = new File(path, "videofile.mp4");
			if (!decryptFile.exists()) {
				// A missing source is reported as BadPaddingException and a missing target as
				// IOException.
				throw new BadPaddingException();
			}
			if (!videoFile.exists()) {
				throw new IOException();
			}
			// "rwd" mode writes file content synchronously; the file is closed even when
			// decryption throws.
			RandomAccessFile rFile = new RandomAccessFile(videoFile, "rwd");
			try {
				flag = FileDecryptor.decrypt(decryptFile, rFile, key);
			} finally {
				rFile.close();
			}
		}
		return flag;
	}

}
