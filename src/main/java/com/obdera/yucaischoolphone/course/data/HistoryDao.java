/*
 * Keeps per-user play history rows in CourseDatabase's history table, matched by video id,
 * courseware id and user id. insertHistory adds a row with the current time, a position of "1" and
 * a sync status of "0". updateHistory rewrites the time and position and resets the sync status to
 * 0. The two lookups read a matching row back. Most errors are logged and swallowed, so lookups
 * return false or 0. updateHistory catches only NumberFormatException, so other errors reach its
 * caller.
 */
package com.obdera.yucaischoolphone.course.data;

import android.database.Cursor;

import com.obdera.framework.utils.DateUtil;

import java.util.Date;

public class HistoryDao
{
  public static void insertHistory(String videoId, String uid, String cwareId)
  {
    try
    {
      String[] values = { videoId, uid, cwareId, 
        DateUtil.format(new Date()), "1", "0" };
      // No check for an existing row is made here; hasHistory performs that check separately.
      CourseDatabase.getInstance().execSQL(
        "insert into history(videoID,uid,cwareID,historyTime,lastPlayPosition,synStatus) values (?,?,?,?,?,?)", (Object[]) values);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean hasHistory(String videoId, String cwareId, String uid) {
    String[] values = { videoId, cwareId, uid };
    boolean flag = false;
    Cursor cursor = null;
    try {
      cursor = CourseDatabase.getInstance().rawQuery(
        "select videoID from history where videoID = ? and cwareID = ? and uid = ?", 
        values);
      // Any matching row makes this true; no column value is read.
      if (cursor.getCount() > 0)
        flag = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    return flag;
  }

  public static int getLastPlayPosition(String videoId, String cwareId, String uid)
  {
    String[] values = { videoId, cwareId, uid };
    // Stays 0 when no row matches or the query fails.
    int playPosition = 0;
    try {
      Cursor cursor = CourseDatabase.getInstance().rawQuery(
        "select lastPlayPosition from history where videoID = ? and cwareID = ? and uid = ?", 
        values);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        // If several rows match, the first row's position is returned.
        if (cursor.moveToFirst())
          playPosition = cursor.getInt(cursor.getColumnIndex("lastPlayPosition"));
      }
      cursor.close(); } catch (Exception e) {
      e.printStackTrace();
    }
    return playPosition;
  }

  public static void updateHistory(String videoId, String cwareId, int playPosition, String uid)
  {
    // A position of 1, the value insertHistory stores, is never written; the call returns without
    // updating the time either.
    if (playPosition == 1) {
      return;
    }
    try {
      // The values follow the placeholders: time and position first, then video id, courseware id
      // and user id.
      Object[] values = { DateUtil.format(new Date()), Integer.valueOf(playPosition), videoId, cwareId, uid };
      CourseDatabase.getInstance().execSQL(
        "update history set historyTime= ? ,lastPlayPosition= ?,synStatus= 0 where videoID= ? and cwareID= ? and uid = ?", 
        values);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }
}
