/*
 * Static helpers over the pdf_download_temp table, which holds one row per download key and thread
 * id with the bytes that thread has written. All of them go through the shared DatabaseManager
 * instance. Reads build a map from thread id to length, saves insert rows in one transaction, and
 * updates and deletes match on the key.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行下载记录在数据表的操作
 * 
 */
public class DownloadDao {
	/**
	 * 查询下载的进度
	 * 
	 * @param downloadPath
	 *            下载路径
	 */
	public static Map<Integer, Integer> queryThreadProgress(String downloadPath) {
		// An empty map is returned when no rows match or the query throws; a duplicate thread id
		// overwrites the earlier row's value in the map.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().rawQuery(
					"select threadid, downlength from "
								+ "pdf_download_temp where downpath = ?",
						new String[] { downloadPath });
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return data;
	}

	/**
	 * 保存下载进度
	 * 
	 * @param path
	 *            下载路径
	 * @param map
	 *            各线程已下载的长度
	 */
	public static void saveThreadProgress(String path, Map<Integer, Integer> map) {
		DatabaseManager.getInstance().beginTransaction();// 开始事务
		try {
			// Rows are only inserted, never replaced, so callers delete the key's records first or
			// rows pile up.
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				DatabaseManager.getInstance().execSQL("insert into pdf_download_temp(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			} // END :: for loop
			// If any insert throws, this is skipped and endTransaction rolls all the inserts back
			// together.
			DatabaseManager.getInstance().setTransactionSuccessful();// 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			DatabaseManager.getInstance().endTransaction();// 结束事务
		}
	} // END :: saveThreadProgress()

	/**
	 * 实时更新每条线程已经下载的文件长度
	 * 
	 * @param savePath
	 *            下载路径
	 * @param threadId
	 *            线程ID
	 * @param downloadLength
	 *            已下载的长度
	 */
	public static void updateProgress(String savePath, int threadId,
			int downloadLength) {
		try {
			// This only changes an existing row; with no matching row nothing changes and no error
			// is raised.
			DatabaseManager.getInstance()
					.execSQL("update pdf_download_temp set downlength=? where downpath=? and threadid=?",
							new Object[] { downloadLength, savePath, threadId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据库中的下载信息
	 * 
	 * @param savePath
	 *            下载路径
	 */
	public static void deleteRecords(String savePath) {
		try {
			DatabaseManager.getInstance().execSQL(
					"delete from pdf_download_temp where downpath=?",
					new Object[] { savePath });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
