/*
 * Writes download progress for the row matched by cwareID and videoID, using raw SQL on the shared
 * CourseDatabase. If no row matches, nothing changes; none of these methods inserts a row.
 */
package com.obdera.yucaischoolphone.course.data;

/**
 * 下载进度类
 * 
 * 
 */
public class DownloadProgressDao {

	/**
	 * 更新当前的下载进度
	 * 
	 * @param downloadSize
	 * @param cwareID
	 * @param videoID
	 */
	public static void updateDownloadSize(int downloadSize, String cwareID, String videoID) {

		String sql = "update download set downloadSize = ? where cwareID = ? and videoID = ?";
		Object[] values = { Integer.valueOf(downloadSize), cwareID, videoID };
		CourseDatabase.getInstance().execSQL(sql, values);
	}

	/**
	 * 更新下载的总大小
	 * 
	 * @param size
	 * @param cwareID
	 * @param videoID
	 */
	public static void updateSize(int size, String cwareID, String videoID) {
		String sql = "update download set size = ? where cwareID = ? and videoID = ?";
		Object[] values = { Integer.valueOf(size), cwareID, videoID };
		CourseDatabase.getInstance().execSQL(sql, values);
	}

	/**
	 * 将当前video的下载状态更新为下载完成
	 * 
	 * @param cwareID
	 * @param videoID
	 */
	public static void markDownloaded(String cwareID, String videoID) {
		// Copies the stored total size into downloadSize so a finished row shows full progress,
		// and sets isDownload to 1 in the same statement.
		String sql = "update download set downloadSize = size,isDownload = 1 where cwareID = ? and videoID = ?";
		Object[] values = { cwareID, videoID };
		CourseDatabase.getInstance().execSQL(sql, values);
	}
}
