/*
 * Fixes one courseware id and one user id at construction and passes them, with each video id, to
 * HistoryDao, so each instance reads and writes play history for one user within one courseware.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.content.Context;

import com.obdera.yucaischoolphone.course.data.HistoryDao;

/**
 * 调用数据库保存或读取播放进度<BR>
 */
public class LocalProgress {
	private String cwareId, uid;

	public LocalProgress(Context context, String cwareId, String uid) {
		this.cwareId = cwareId;
		this.uid = uid;
	}

	public void saveProgress(String videoId, int position) {
		HistoryDao.updateHistory(videoId, uid, position, cwareId);
	}

	/**
	 * The insert runs only when exists finds no row, so a second call for the same video adds
	 * nothing.
	 */
	public void saveIfAbsent(String videoId) {
		if (!exists(videoId)) {
			HistoryDao.insertHistory(videoId, cwareId, uid);
		}
	}

	/**
	 * 获得上次播放进度
	 */
	public int getProgress(String videoId) {
		return HistoryDao.getLastPlayPosition(videoId, uid, cwareId);
	}

	/**
	 * 历史视频是否存在
	 */
	public boolean exists(String videoId) {
		return HistoryDao.hasHistory(videoId, uid, cwareId);
	}

}
