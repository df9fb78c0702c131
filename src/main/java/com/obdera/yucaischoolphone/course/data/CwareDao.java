/*
 * Static helpers that store and read a user's class rows in the cware table through the shared
 * CourseDatabase. saveCware upserts one class by uid and class ID. deleteCware removes all rows of
 * one user. queryCwares returns a user's classes ordered by sequence, keeping only those whose end
 * date has not passed. queryBoardId looks up a board ID by cwID.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.CwareInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用户班级
 * 
 * 
 */
public class CwareDao {

	/**
	 * 保存CwareInfo CWARE数据
	 * 
	 * @param uid
	 * @param ware
	 */
	public static void saveCware(String uid, CwareInfo ware) {
		// updateTime records the moment of saving, in the format DateUtils.format produces.
		String time = DateUtils.format(new Date());
		String where = "uid = ? and cwareID = ?";
		String[] whereParam = { uid, ware.getCwareClassId() };
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("cwareID", ware.getCwareClassId());
		cv.put("boardID", ware.getBoardId());
		cv.put("cwareName", ware.getCwareUrl());
		cv.put("cwID", ware.getYearName2());
		cv.put("cwareUrl", ware.getMobileOpen());
		cv.put("updateTime", time);
		cv.put("mobileopen", ware.getClassName2());
		cv.put("endDate", ware.getEnddate());
		cv.put("studyProgress", ware.getProgress());
		cv.put("sequence", ware.getClassOrder());
		cv.put("imgUrl", ware.getCwareImg());
		cv.put("year", ware.getYearName());
		cv.put("courseName", ware.getClassName());
		cv.put("teacherName", ware.getCwareName());
		cv.put("eduSubjectName", ware.getEduSubjectName());

		// Update first; if no row matched (count 0), insert the same values. "CWARE" and
		// "mobileopen" resolve to the cware table and its mobileOpen column because SQLite names
		// are case-insensitive.
		int count = CourseDatabase.getInstance().update("CWARE", cv, where, whereParam);
		if (count <= 0) {
			CourseDatabase.getInstance().insert("CWARE", null, cv);
		}
	}

	/**
	 * 删除班级信息
	 * 
	 * @param uid
	 */
	public static void deleteCware(String uid) {
		// A null or empty uid deletes nothing. SQL errors are printed and swallowed, so callers
		// never see a failure.
		if (StringUtils.isNotNull(uid)) {
			try {
				String sql = "delete from CWARE where uid = ?";
				String[] param = { uid };
				CourseDatabase.getInstance().execSQL(sql, (Object[]) param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取数据库中的班级信息
	 * 
	 * @param uid
	 * @return
	 */
	public static ArrayList<CwareInfo> queryCwares(String uid) {
		// Stays null when the user has no rows, so callers must handle null. If rows exist but all
		// have expired, an empty list is returned instead.
		ArrayList<CwareInfo> result = null;
		String sql = "select cwID,cwareID,cwareUrl,cwareName,year,courseName,teacherName,imgUrl,mobileopen,endDate,studyProgress,eduSubjectName" +
				" from cware where uid = ? order by sequence asc";
		String selectionArgs[] = { uid };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, selectionArgs);
		if ((cursor.getCount() > 0)) {
			if (cursor.moveToFirst()) {
				result = new ArrayList<CwareInfo>();
				do {
					CwareInfo ware = new CwareInfo();
					ware.setClassName2(cursor.getString(0));
					ware.setYearName2(cursor.getString(1));
					ware.setCwareUrl(cursor.getString(2));
					ware.setCwareName(cursor.getString(3));
					ware.setYearName(cursor.getString(4));
					ware.setClassName(cursor.getString(5));
					ware.setTeacherName(cursor.getString(6));
					ware.setCwareImg(cursor.getString(7));
					ware.setMobileOpen(cursor.getString(8));
					ware.setEnddate(cursor.getString(9));
					// studyProgress is stored as TEXT and read back as a double through SQLite's
					// conversion.
					ware.setProgress(cursor.getDouble(10));
					ware.setEduSubjectName(cursor.getString(11));
					// Rows are read in full before the end-date test, and rows that fail it are
					// simply skipped.
					if (DateUtils.isNotExpired(ware.getEnddate())) {
						// 判断学期是否已经结束
						result.add(ware);
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据CwID查询数据库中的BoardID
	 * 
	 * @param cwID
	 * @return
	 */
	public static String queryBoardId(String cwID) {
		String sql = "select boardID from cware where cwID = ?";
		String selectionArgs[] = { cwID };
		// Returns "" when no row matches. When several rows share the cwID, only the first is
		// used.
		String boardId = "";
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, selectionArgs);

		if (cursor.moveToNext()) {
			boardId = cursor.getString(0);
		}
		cursor.close();
		return boardId;
	}
}
