/*
 * Reads and updates the "history" table through the shared CourseDatabase for one user, limited to
 * rows whose HistoryTime lies within the last 7 days of local time. getUnsyncedHistory collects
 * such rows not yet flagged as synced, and markHistorySynced flags the same time window.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.CompositeKey;
import com.obdera.yucaischoolphone.course.data.CourseDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {

	/**
	 * Marks every history row of the user from the last 7 days as synced.
	 */
	public static void markHistorySynced(String userId) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("synStatus", 1);
		// 更新同步表状态

		String whereClause = "uid = ? and julianday(datetime('now','localtime'))-julianday(HistoryTime) <7";

		CourseDatabase.getInstance().update("history", updateValues, whereClause, new String[] { userId });
	}

	/**
	 * 获得7天内未同步的播放历史
	 */
	public static List<CompositeKey> getUnsyncedHistory(String userId) {
		if (StringUtils.isEmpty(userId)) {
			return null;
		}
		// The left join keeps history rows that have no matching cware row, giving them a null
		// cwareUrl.
		String sql = "select a.videoID,a.cwareID,a.uid,a.historyTime,a.lastPlayPosition,b.cwareUrl from history as a left join cware as b on a.cwareID = b.cwareID"
				+ " where a.synStatus <>1 and  a.uid = ? and julianday(datetime('now','localtime'))-julianday(a.historyTime) <7 order by a.cwareID,a.historyTime desc";
		String[] args = { userId };
		Cursor c = CourseDatabase.getInstance().rawQuery(sql, args);
		List<CompositeKey> keys = new ArrayList<CompositeKey>();
		while (c.moveToNext()) {
			String cwareId = c.getString(1);
			CompositeKey key = new CompositeKey();
			key.setChapterId(c.getString(0));
			key.setCwareId(cwareId);
			key.setUserId(c.getString(2));
			key.setLastPoint(c.getString(3));
			// Integer division drops the fraction, so 2500 becomes "2".
			key.setVideoId(c.getInt(4) / 1000 + "");// 毫秒需要转化为秒
			key.setSpeed(c.getString(5));
			// contains compares with CompositeKey.equals, so a later row whose key is equal is
			// dropped.
			if (!keys.contains(key))
				keys.add(key);
		}
		c.close();
		return keys;
	}
}
