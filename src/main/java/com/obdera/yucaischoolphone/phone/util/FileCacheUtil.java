/*
 * Stores per-user text caches as UTF-8 files under the app's files directory. saveCache and
 * readCache turn a key into the file name uid + key + fileSuffix, inside a directory built from
 * the configured app name (default "demoapp") and the uid. Writes take one process-wide lock;
 * reads and deletes do not. Failures are printed and swallowed, so callers see a missing write or
 * an empty string instead of an exception.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于文件缓存的工具类
 * 
 */
public class FileCacheUtil {

	/** 文件后缀 */
	public static String fileSuffix = ".txt";

	/**
	 * Serialises writeFile across threads so two writers never interleave on the
	 * delete-then-create steps.
	 */
	private static final ReentrantLock cacheLock = new ReentrantLock();

	/**
	 * 获得用户文件缓存路径
	 */
	private static String getUserCacheDir() {
		return getFilesDirPath()
				+ getAppSubPath(PageExtra.getUid() + "_cache_suffix");
	}

	/**
	 * 获取app存放数据的路径
	 * 
	 * @param subpath
	 *            子目录
	 */
	public static String getAppSubPath(String subpath) {
		return BaseConfig.getInstance().getConfig().getProperty("appname", "demoapp") + "/"
				+ subpath;
	}

	/**
	 * 取files文件夹路径
	 */
	public static String getFilesDirPath() {
		return BaseApplication.getInstance().getFilesDir().getAbsolutePath();
	}

	/**
	 * 构建用户缓存key
	 */
	private static String buildUserKey(String key) {
		return PageExtra.getUid() + key;
	}

	/**
	 * 保存用户缓存
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveCache(String key, String value) {
		// For example, uid "42" and key "news" give the file "42news.txt".
		writeFile(buildUserKey(key + fileSuffix), getUserCacheDir(), value);
	}

	/**
	 * 写文件
	 * 
	 * @param filename
	 *            文件名
	 * @param filePath
	 *            保存文件路径
	 * @param content
	 *            文件正文
	 */
	public static void writeFile(String filename, String filePath,
			String content) {
		// Null or empty content returns before anything is touched, so saving an empty value keeps
		// the previous file.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		OutputStream os = null;
		cacheLock.lock();
		try {
			File path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// Checked again because mkdirs can fail; in that case nothing is written and nothing
			// is reported.
			if (path.exists()) {
				File file = new File(path, filename);
				// The old file is removed before the stream opens, so if the write then fails,
				// that key has no cache rather than the old one.
				if (file.exists()) {
					file.delete();
				}
				os = new FileOutputStream(file);
				os.write(content.getBytes("utf-8"));
				os.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e2) {
			}
			// The unlock is in finally, so the lock is released even when writing or closing
			// throws.
			cacheLock.unlock();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filename
	 */
	public static void deleteFile(String filename, String filePath) {
		File path = new File(filePath);
		File file = new File(path, filename);
		if (file.exists() && file.isFile()) {
			// The file is removed right away, so a later read finds no cache.
			file.delete();
		}
	}

	/**
	 * 读文件
	 * 
	 * @param filename
	 * @param filePath
	 */
	public static String readFile(String filename, String filePath) {
		File path = new File(filePath);
		File file = new File(path, filename);
		if (file.exists()) {
			InputStream is = null;
			try {
				byte[] buffer = new byte[1024];
				int counts;
				is = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Bytes are collected in 1024-byte chunks and decoded once at the end, so a UTF-8
				// character split across chunks still decodes correctly.
				while ((counts = is.read(buffer)) != -1) {
					baos.write(buffer, 0, counts);
				}
				return new String(baos.toByteArray(), "utf-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e2) {
				}
			}
		}
		// This is reached when the file is missing or reading failed, and callers cannot tell that
		// apart from an empty cache.
		return "";
	}

	/**
	 * 读用户缓存
	 * 
	 * @param key
	 */
	public static String readCache(String key) {
		return readFile(buildUserKey(key + fileSuffix), getUserCacheDir());
	}
}
