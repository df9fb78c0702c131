/*
 * Stores and reads per-user practice records and mistake-set entries in the local SQLite tables
 * through the shared RecordDbManager singleton. Each save method first tries an update keyed by
 * the user ID plus the entry's identifying columns, and inserts a new row only when no row
 * matched. Repeated saves of the same entry therefore overwrite it rather than add a duplicate.
 * Each query method runs a parameterized select for one user, copies every cursor row into a fresh
 * bean, closes the cursor and returns the list, which is empty when nothing matches.
 */
package com.obdera.yucaischoolphone.record.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yucaischoolphone.record.db.RecordDbManager;
import com.obdera.yucaischoolphone.record.entity.MistakeRecord;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;

public class RecordDao
{
	/**
	 * 把做题记录存入数据库
	 */
	public static void saveRecord(String uid, RecordBean bean)
	{
		// The order must match the three placeholders in the update's where clause: userID,
		// recordID, recordType.
		String[] conditions = { uid, bean.getRecordId(), bean.getRecordType() };
		ContentValues values = new ContentValues();
		values.put("recordID", bean.getRecordId());
		values.put("titleName", bean.getTitleName());
		values.put("userScore", bean.getUserScore());
		values.put("count", bean.getCount());
		values.put("accuracy", bean.getAccuracy());
		values.put("paperViewID", bean.getPaperViewId());
		values.put("spendTime", bean.getSpendTime());
		values.put("pointFlag", bean.getPointFlag());
		values.put("createTime", bean.getCreateTime());
		values.put("recordType", bean.getRecordType());
		values.put("siteCourseID", bean.getSiteCourseId());
		// SQLite column names are case-insensitive, so cwID lands in the cwid column that
		// RecordDbManager adds when it is missing.
		values.put("cwID", bean.getCwId());
		values.put("userID", uid);

		// update returns the number of changed rows; if several rows already share this user,
		// record ID and type, all of them are overwritten.
		int res = RecordDbManager.getInstance().update("record_table", values, "userID= ? and recordID = ? and recordType=?", conditions);
		// A result of 0 means no row matched, so the same values are inserted as a new row
		// instead.
		if (res <= 0)
		{
			RecordDbManager.getInstance().insert("record_table", null, values);
		}

	}

	/**
	 * 从数据库中获取指定类型的全部做题记录
	 */
	public static ArrayList<RecordBean> queryRecords(String uid, String recordType)
	{
		ArrayList<RecordBean> list = new ArrayList<RecordBean>();
		String[] selectionArgs = { uid, recordType };
		//根据用户Id和记录类型进行查询，根据创建时间排序
		Cursor cursor = RecordDbManager.getInstance().rawQuery("select * from record_table where userID = ? and recordType = ? order by createTime  desc", selectionArgs);
		while (cursor.moveToNext())
		{
			RecordBean bean = new RecordBean();
			// recordID is read as an int and turned back into text, so a stored 42 comes back as
			// "42".
			bean.setRecordId(String.valueOf(cursor.getInt(cursor.getColumnIndex("recordID"))));
			bean.setTitleName(cursor.getString(cursor.getColumnIndex("titleName")));
			bean.setUserScore(cursor.getString(cursor.getColumnIndex("userScore")));
			bean.setCount(String.valueOf(cursor.getString(cursor.getColumnIndex("count"))));
			bean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			bean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			bean.setPaperViewId(cursor.getString(cursor.getColumnIndex("paperViewID")));
			bean.setPointFlag(cursor.getString(cursor.getColumnIndex("pointFlag")));
			bean.setSpendTime(cursor.getString(cursor.getColumnIndex("spendTime")));
			bean.setRecordType(cursor.getString(cursor.getColumnIndex("recordType")));
			bean.setSiteCourseId(cursor.getString(cursor.getColumnIndex("siteCourseID")));
			// Reads the cwid column, the same one saveRecord fills through the cwID key.
			bean.setCwId(cursor.getString(cursor.getColumnIndex("cwid")));
			list.add(bean);
		}
		cursor.close();
		return list;

	}

	/**
	 * 将错题集存入本地数据库
	 */
	public static void saveMistake(String uid, MistakeRecord bean)
	{
		// Mistake rows are keyed by user and courseware ID only, so saving a second MistakeRecord
		// with the same cwId replaces the first.
		String[] conditions = { uid, bean.getCwId() };
		ContentValues values = new ContentValues();
		values.put("errorNum", bean.getErrorNum());
		values.put("siteCwName", bean.getSiteCwName());
		values.put("cwID", bean.getCwId());
		values.put("courseID", bean.getCourseId());
		values.put("siteCourseID", bean.getSiteCourseId());
		values.put("userID", uid);

		int res = RecordDbManager.getInstance().update("MISTAKE_TABLE", values, "userID= ? and cwID = ?", conditions);
		if (res <= 0)
		{
			RecordDbManager.getInstance().insert("MISTAKE_TABLE", null, values);
		}

	}

	/**
	 * 从数据库中获取错题集
	 */
	public static ArrayList<MistakeRecord> queryMistakes(String uid)
	{
		ArrayList<MistakeRecord> list = new ArrayList<MistakeRecord>();
		String[] selectionArgs = { uid };
		// There is no order by clause, so the list follows whatever order SQLite returns.
		Cursor cursor = RecordDbManager.getInstance().rawQuery("select * from MISTAKE_TABLE where userID = ?", selectionArgs);
		while (cursor.moveToNext())
		{
			MistakeRecord bean = new MistakeRecord();
			// courseID and cwID are read as ints and converted back to strings, like recordID in
			// queryRecords.
			bean.setCourseId(String.valueOf(cursor.getInt(cursor.getColumnIndex("courseID"))));
			bean.setCwId(String.valueOf(cursor.getInt(cursor.getColumnIndex("cwID"))));
			bean.setErrorNum(cursor.getString(cursor.getColumnIndex("errorNum")));
			bean.setSiteCwName(cursor.getString(cursor.getColumnIndex("siteCwName")));
			bean.setSiteCourseId(cursor.getString(cursor.getColumnIndex("siteCourseID")));
			list.add(bean);
		}
		cursor.close();
		return list;

	}

}
