/*
 * Stores and reads a user's collected items in two local SQLite stores. STORE_TABLE is reached
 * through RecordDbManager and holds course-level entries carried in UserInfo objects. In those
 * objects the avatar, token, id, school and name fields hold the courseID, cwID, storeNum,
 * siteCwName and siteCourseID columns. QZ_STORE_QUESTION is reached through ExamDbManager and
 * holds collected questions; it is joined with qz_question to build HomeworkQuestion,
 * ErrorQuestion, NoteInfo and SimpleQuestion lists. Writes update first and insert only when no
 * row matched. The question queries that filter by user take it from PageExtra.getUid(), while
 * saveQuestion takes it as a parameter.
 */
package com.obdera.yucaischoolphone.store.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.record.db.RecordDbManager;
import com.obdera.yucaischoolphone.store.model.NoteInfo;
import com.obdera.yucaischoolphone.store.model.UserInfo;

import java.util.ArrayList;

public class StoreDao {
	/**
	 * Removes every STORE_TABLE row for the user, and a null or empty uid does nothing. The id is
	 * quoted with sqlEscapeString because it is joined into the SQL text rather than bound.
	 */
	public static void deleteUserStores(String uid) {
        if (!TextUtils.isEmpty(uid)) {
        	String sql = "delete from STORE_TABLE where userID = " + DatabaseUtils.sqlEscapeString(uid);
            RecordDbManager.getInstance().execSQL(sql);
        }
    }
	/**
	 * 保存收藏记录，已存在则更新
	 */
    public static void saveStore(String uid,UserInfo userInfo) {
        // Upsert keyed on userID plus cwID. For uid "u1" and token "c9", a row with userID u1 and
        // cwID c9 is overwritten with all six values, and when the update touches no row the same
        // values are inserted. Two entries with the same token for one user therefore share one
        // row.
        String[] whereArgs = new String[]{uid, userInfo.getToken()};
        ContentValues values = new ContentValues();
        values.put("storeNum", userInfo.getId());
        values.put("siteCwName", userInfo.getSchool());
        values.put("cwID", userInfo.getToken());
        values.put("courseID", userInfo.getAvatar());
        values.put("siteCourseID", userInfo.getName());
        values.put("userID", uid);
        int row = RecordDbManager.getInstance().update("STORE_TABLE", values, "userID" + "= ? and "
        		+ "cwID" + " = ?", whereArgs);
        if (row <= 0) {
            RecordDbManager.getInstance().insert("STORE_TABLE", null, values);
        }
    }
	
    /**
     * 加载用户的收藏列表
     */
	public static ArrayList<UserInfo> loadStoresByUser(String userID) {
    	// Columns are looked up by name, so this reader does not depend on STORE_TABLE's column
    	// order. It fills the same UserInfo fields that saveStore writes, and no matching rows
    	// gives an empty list, not null.
    	ArrayList<UserInfo> list = new ArrayList<UserInfo>();
    	String[] selectionArgs=new String[]{userID};
    	Cursor cur = RecordDbManager.getInstance().rawQuery("select * from STORE_TABLE where userID = ?", selectionArgs);
    	while (cur.moveToNext()) {
    		UserInfo beans = new UserInfo();
    		// courseID and cwID are read as text.
    		beans.setAvatar(cur.getString(cur.getColumnIndex("courseID")));
    		beans.setToken(cur.getString(cur.getColumnIndex("cwID")));
    		beans.setId(cur.getString(cur.getColumnIndex("storeNum")));
    		beans.setSchool(cur.getString(cur.getColumnIndex("siteCwName")));
    		beans.setName(cur.getString(cur.getColumnIndex("siteCourseID")));
    		list.add(beans);
		}
    	cur.close();
    	return list;
    }
	
	
	/**
	 * 保存收藏的题目，已存在则更新
	 */
	public static void saveQuestion(String courseID, String locationDesc, String questionID, String uid) {
		// Upsert keyed on courseID, questionID and userID; an update also rewrites locationDesc.
		ContentValues values = new ContentValues();
		values.put("courseID", courseID);
		values.put("locationDesc", locationDesc);
		values.put("questionID", questionID);
		values.put("userID", uid);
		String[] whereArgs = new String[] { courseID, questionID, uid };
		if (ExamDbManager.getInstance().update("QZ_STORE_QUESTION", values, "courseID = ? and questionID = ? and userID = ?", whereArgs) <= 0) {
			// userAnswer is set to an empty string only for new rows, so saving a question that is
			// already collected keeps the answer stored for it.
			values.put("userAnswer", "");
			ExamDbManager.getInstance().insert("QZ_STORE_QUESTION", null, values);
		}
	}

	/**
	 * 从本地数据库中删除收藏的题目
	 */
	public static void deleteQuestion(String courseID, String questionID) {
		// Matches on courseID, questionID and the current user.
		String deleteWrongSql = "delete from QZ_STORE_QUESTION where " + "courseID" + " = ? and " + "questionID" + " = ? and " + "userID" + " = ?";
		// Unlike saveQuestion, the user comes from PageExtra.getUid(), so rows saved under a
		// different uid are not removed.
		String[] deleteWrong = new String[] { courseID, questionID, PageExtra.getUid() };
		ExamDbManager.getInstance().execSQL(deleteWrongSql, (Object[]) deleteWrong);
	}
	
	/**
	 * 加载某课程收藏的所有题目
	 * @param cwID 课程id
	 */
	public static ArrayList<NoteInfo> loadStoredQuestions(String cwID) {
		String querySql = "select * from " + "QZ_STORE_QUESTION" + " where " +  "courseID" + " = ? and " + "userID" + " = ?";
		String uid = PageExtra.getUid();
		String[] selectIds = new String[] { cwID,uid };
		ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if(cur.getCount()>0){
			while (cur.moveToNext()) {
				NoteInfo info = new NoteInfo();
				// Values are read by position from select *: 2 as the question id, 3 as the answer
				// and 5 as the status. This ties the reader to QZ_STORE_QUESTION's column order,
				// and an unmatched course or user gives an empty list.
				info.setQuestionId(cur.getString(2));
				info.setAnswer(cur.getString(3));
				info.setStatus(cur.getString(5));
				list.add(info);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}
	
	/**
	 * 查询某课程里所有收藏的题目列表
	 */
	public static ArrayList<ErrorQuestion> loadErrorQuestions(String cwID) {
		String querySql = "select * from " + "QZ_STORE_QUESTION" + " where " + "courseID" + " = ? and " + "userID" + " = ?";
		String uid = PageExtra.getUid();
		String[] selectIds = new String[] { cwID,uid };
		ArrayList<ErrorQuestion> list = new ArrayList<ErrorQuestion>();
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				ErrorQuestion question = new ErrorQuestion();
				// Positions 0 to 4 are taken as courseID, locationDesc, questionID, userAnswer and
				// userID. The table's columns must sit in that order or the fields are filled from
				// the wrong columns.
				question.setCourseID(cur.getString(0));
				question.setLocationDesc(cur.getString(1));
				question.setQuestionID(cur.getString(2));
				question.setUserAnswer(cur.getString(3));
				question.setUserID(cur.getString(4));
				list.add(question);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}
	
	/**
	 * 加载收藏题的详情
	 */
	public static ArrayList<HomeworkQuestion> loadQuestionDetails(String cwID, String locationDesc) {
		// Positions 1–13 are read as qz_question columns and 18 as a QZ_STORE_QUESTION column.
		// This depends on both tables' column counts and order.
		String querySql = "select * from qz_question as a inner join QZ_STORE_QUESTION as b on " + "a._id = b." + "questionID" + " where b." + "courseID"
				+ " = ? and b." + "locationDesc" + " = ? and " + "b." + "userID" + " = ?";
		// Same join as loadCourseQuestions, further narrowed to one locationDesc; each matching
		// stored row gives one question.
		String uid = PageExtra.getUid();
		String[] selectIds = new String[] { cwID, locationDesc,uid };
		ArrayList<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				HomeworkQuestion question = new HomeworkQuestion();
				// a表
				question.setQuestionId(cur.getString(1));
				question.setParentId(cur.getString(2));
				question.setQuesType(cur.getInt(3));
				question.setQuesViewType(cur.getString(4));
				question.setContent(cur.getString(5));
				question.setAnswer(cur.getString(6));
				question.setAnalysis(cur.getString(7));
				question.setScore(cur.getString(10));
				question.setSplitScore(cur.getString(12));
				question.setViewTypeName(cur.getString(13));
				// b表
				question.setCwName(cur.getString(18));
				
				// Runs one more query per row, looking the answer up by questionID for the current user.
				String userAnswer = queryUserAnswer(cur.getString(1));
				question.setUserAnswer(userAnswer);
				
				list.add(question);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}
	
	/**
	 * 获取课程里所有的收藏题
	 */
	public static ArrayList<HomeworkQuestion> loadCourseQuestions(String cwID) {
		// The inner join keeps only stored rows whose questionID matches a qz_question _id, so
		// collected questions missing from qz_question are left out of the list.
		String querySql = "select * from qz_question as a " + " inner join QZ_STORE_QUESTION as b on " 
				+ "a._id = b." + "questionID" 
				+ " where b." + "courseID" + " = ? and b." + "userID" + " = ?";
		
		String uid = PageExtra.getUid();
		String[] selectIds = new String[] { cwID,uid };
		ArrayList<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				HomeworkQuestion question = new HomeworkQuestion();
				// a表
				question.setQuestionId(cur.getString(1));
				question.setParentId(cur.getString(2));
				question.setQuesType(cur.getInt(3));
				question.setQuesViewType(cur.getString(4));
				question.setContent(cur.getString(5));
				question.setAnswer(cur.getString(6));
				question.setAnalysis(cur.getString(7));
				question.setScore(cur.getString(10));
				question.setSplitScore(cur.getString(12));
				question.setViewTypeName(cur.getString(13));
				// b表
				question.setCwName(cur.getString(18));
				
				// 获取本地试题的答案
				String userAnswer = queryUserAnswer(cur.getString(1));
				question.setUserAnswer(userAnswer);
				
				list.add(question);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}
	
	
	/**
	 * 加载所有的题型
	 */
	public static ArrayList<SimpleQuestion> loadQuestionTypes(String cwID) {
		// distinct applies to the whole selected row, not only questionid, so the result holds one
		// entry per stored question rather than one per type. Rows are ordered by quesViewType
		// even though that column is not returned, and they are read back as 0 question id, 1 type
		// id, 2 type name.
		String querySql = "select distinct(b.questionid), a.quesTypeID, a.viewTypeName from qz_question as a "
				+ " inner join QZ_STORE_QUESTION as b on " 
				+ "a._id = b." + "questionID" 
				+ " where b." + "courseID" + " = ? and b." + "userID" + " = ? ORDER BY a.quesViewType ASC";
		
		String uid = PageExtra.getUid();
		String[] selectIds = new String[] { cwID,uid };
		ArrayList<SimpleQuestion> list = new ArrayList<SimpleQuestion>();
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				SimpleQuestion question = new SimpleQuestion();
				question.setQuestionId(cur.getString(0));
				question.setQuesTypeId(cur.getString(1));
				question.setQuesTypeName(cur.getString(2));
				list.add(question);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}
	
	/**
	 * 通过questionID查询试题的用户答案
	 * @param questionID 试题id
	 */
	protected static String queryUserAnswer( String questionID) {
		// Filtered by the current user, not by course. When several rows share the questionID, the
		// answer comes from whichever row is returned first.
		String querySql = "select userAnswer from QZ_STORE_QUESTION where " + "questionID" + " = ? and " + "userID" + " = ?";
		String[] selectIds = new String[]{questionID, PageExtra.getUid()};
		Cursor cursor = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		// Starts empty, which is also what callers get when no row matches or reading throws. A
		// NULL userAnswer column comes back from getString as null, not as an empty string.
		String answer = "";
		try {
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
				answer = cursor.getString(0);
			}
		} catch (Exception e) {
			answer = "";
		}
		if(cursor != null){
			cursor.close();
		}
		return answer;
	}
	
	
	/**
	 * 根据试题id加载试题类
	 */
	public static HomeworkQuestion loadQuestionById(String id) {
		// Looks up qz_question by _id alone, with no user filter; only the first row is used, and
		// null is returned when none matches.
		String querySql = "select * from qz_question where _id = ?";
		String[] selectIds = new String[] { id };
		HomeworkQuestion question = null;
		Cursor cur = ExamDbManager.getInstance().rawQuery(querySql, selectIds);
		if (cur.getCount() > 0 && cur.moveToNext()) {
			question = new HomeworkQuestion();
			question.setQuestionId(cur.getString(1));
			question.setParentId(cur.getString(2));
			question.setQuesType(cur.getInt(3));
			question.setQuesViewType(cur.getString(4));
			question.setContent(cur.getString(5));
			question.setAnswer(cur.getString(6));
			question.setAnalysis(cur.getString(7));
			question.setScore(cur.getString(10));
			question.setSplitScore(cur.getString(12));
			question.setViewTypeName(cur.getString(13));
			// Position 16 is read from qz_question on its own, whereas the joined loaders read
			// cwName from position 18 of the combined row.
			question.setCwName(cur.getString(16));
			
			// The answer lookup uses position 1 rather than the id passed in, and it is scoped to
			// the current user.
			String userAnswer = queryUserAnswer(cur.getString(1));
			question.setUserAnswer(userAnswer);
		}
		if (cur != null) {
			cur.close();
		}
		return question;
	}
}
