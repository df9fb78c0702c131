/*
 * Reads and writes the local wrong-answer records in QZ_ERROR_RESULT through the shared
 * ExamDbManager. It joins them with qz_question to rebuild full HomeworkQuestion objects. Every
 * read of QZ_ERROR_RESULT filters by the current user from PageExtra.getUid(), while deleteByIds
 * matches on course and question only. Rows are read by column position, so the mappers depend on
 * the column order of both tables. Each rebuilt question makes one extra query through
 * getUserAnswer to fill in the stored answer. Each method closes its cursor before it returns.
 */
package com.obdera.yucaischoolphone.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;

public class ErrorQuestionDao {

	/***
	 * 保存错题 若已存在则更新，若不存在则插入
	 * 
	 * @param errorQuestion
	 */
	public static void save(ErrorQuestion errorQuestion) {
		// Rows are keyed by courseID, questionID and userID, so each user keeps their own row.
		String where = "courseID = ? and questionID = ? and userID = ?";
		String[] whereValue = { errorQuestion.getCourseID(), errorQuestion.getQuestionID(), errorQuestion.getUserID() };
		ContentValues values = new ContentValues();
		values.put("courseID", errorQuestion.getCourseID());
		values.put("locationDesc", errorQuestion.getLocationDesc());
		values.put("questionID", errorQuestion.getQuestionID());
		values.put("userAnswer", errorQuestion.getUserAnswer());
		values.put("userID", errorQuestion.getUserID());
		// Updates first and inserts only when no row matched, so the same course, question and
		// user never gets a second row here.
		if (ExamDbManager.getInstance().update("QZ_ERROR_RESULT", values, where, whereValue) <= 0) {
			ExamDbManager.getInstance().insert("QZ_ERROR_RESULT", null, values);
		}
	}

	/**
	 * 删除错题
	 * 
	 * @param courseId
	 * @param questionId
	 */
	public static void deleteByIds(String courseId, String questionId) {
		// No user filter is applied, so the rows of every user for this course and question are
		// removed.
		String[] ids = new String[] { courseId, questionId };
		ExamDbManager.getInstance().execSQL("delete from QZ_ERROR_RESULT where courseID = ? and questionID = ?", (Object[]) ids);
	}

	/**
	 * 获取当前用户某课程的错题
	 * 
	 * @param courseId
	 * @return
	 */
	public static ArrayList<ErrorQuestion> getErrorQuestions(String courseId) {
		String[] values = new String[] { courseId, PageExtra.getUid() };
		ArrayList<ErrorQuestion> list = new ArrayList<ErrorQuestion>();
		Cursor cursor = ExamDbManager.getInstance().rawQuery("select * from QZ_ERROR_RESULT where courseID = ? and userID = ?",
				values);
		// An empty result skips the loop, and the method returns an empty list, never null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ErrorQuestion errorQuestion = new ErrorQuestion();
				// Columns are read by index in the order courseID, locationDesc, questionID,
				// userAnswer, userID. Reordering the table's columns would shift every field.
				errorQuestion.setCourseID(cursor.getString(0));
				errorQuestion.setLocationDesc(cursor.getString(1));
				errorQuestion.setQuestionID(cursor.getString(2));
				errorQuestion.setUserAnswer(cursor.getString(3));
				errorQuestion.setUserID(cursor.getString(4));
				list.add(errorQuestion);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据章节获取错题
	 * 
	 * @param courseId
	 * @param location
	 */
	public static ArrayList<HomeworkQuestion> getQuestionsByLocation(String courseId, String location) {
		ArrayList<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();
		// select * on this join returns the qz_question columns first and the QZ_ERROR_RESULT
		// columns after them. The indexes below therefore follow qz_question's own column order.
		String sql = "select * from qz_question as a inner join QZ_ERROR_RESULT "
				+ "as b on a._id = b.questionID where b.courseID = ? and b.locationDesc = ? and b.userID = ?";
		String[] values = new String[] { courseId, location, PageExtra.getUid() };
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				HomeworkQuestion question = new HomeworkQuestion();
				question.setQuestionId(cursor.getString(0));
				// The ID that is kept is column 1's value. The same value is the key passed to
				// getUserAnswer below.
				question.setQuestionId(cursor.getString(1));
				question.setParentId(cursor.getString(2));
				question.setQuesType(cursor.getInt(3));
				question.setQuesViewType(cursor.getString(4));
				question.setContent(cursor.getString(5));
				question.setAnswer(cursor.getString(6));
				question.setAnalysis(cursor.getString(7));
				question.setLimitMinute(cursor.getString(8));
				question.setQuesTypeId(cursor.getString(9));
				question.setScore(cursor.getFloat(10));
				question.setRemark(cursor.getString(11));
				question.setSplitScore(cursor.getFloat(12));
				question.setViewTypeName(cursor.getString(13));
				question.setQuesRight(cursor.getString(14));
				question.setQuesCount(cursor.getString(16));
				// 用户结果
				question.setUserAnswer(getUserAnswer(cursor.getString(1)));
				list.add(question);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据课程获取所有错题
	 * 
	 * @param courseId
	 */
	public static ArrayList<HomeworkQuestion> getQuestionsByCourse(String courseId) {
		ArrayList<HomeworkQuestion> list = new ArrayList<HomeworkQuestion>();
		// Uses the same join and mapping as getQuestionsByLocation but without the locationDesc
		// filter, so it returns every wrong question of the course for the current user.
		String sql = "select * from qz_question as a  inner join QZ_ERROR_RESULT as b on a._id = b.questionID where "
				+ "b.courseID = ? and b.userID = ?";
		String[] values = new String[] { courseId, PageExtra.getUid() };
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				HomeworkQuestion question = new HomeworkQuestion();
				question.setQuestionId(cursor.getString(0));
				question.setQuestionId(cursor.getString(1));
				question.setParentId(cursor.getString(2));
				question.setQuesType(cursor.getInt(3));
				question.setQuesViewType(cursor.getString(4));
				question.setContent(cursor.getString(5));
				question.setAnswer(cursor.getString(6));
				question.setAnalysis(cursor.getString(7));
				question.setLimitMinute(cursor.getString(8));
				question.setQuesTypeId(cursor.getString(9));
				question.setScore(cursor.getFloat(10));
				question.setRemark(cursor.getString(11));
				question.setSplitScore(cursor.getFloat(12));
				question.setViewTypeName(cursor.getString(13));
				question.setQuesRight(cursor.getString(14));
				question.setQuesCount(cursor.getString(16));
				// 用户结果
				question.setUserAnswer(getUserAnswer(cursor.getString(1)));
				list.add(question);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取错题课程 包含的所有题型
	 * 
	 * @return
	 */
	public static ArrayList<SimpleQuestion> getQuestionTypes(String courseId) {
		ArrayList<SimpleQuestion> types = new ArrayList<SimpleQuestion>();
		// distinct applies to the whole selected row, which includes the question ID, so the
		// result has one entry per question rather than per type. Rows come back ordered by
		// quesViewType.
		String sql = "select distinct(b.questionid), a.quesTypeID, a.viewTypeName from qz_question as a "
				+ " inner join QZ_ERROR_RESULT as b on a._id = b.questionID where b.courseID = ? and b.userID = ?" +
				" ORDER BY a.quesViewType ASC";
		String[] values = new String[] { courseId, PageExtra.getUid() };
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SimpleQuestion question = new SimpleQuestion();
				question.setQuestionId(cursor.getString(0));
				question.setQuesTypeId(cursor.getString(1));
				question.setQuesTypeName(cursor.getString(2));
				types.add(question);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return types;
	}

	/**
	 * 
	 * 根据题目ID获取该题的用户作答结果
	 */
	protected static String getUserAnswer(String questionId) {
		// Returns an empty string when no row matches or the read throws. An exception while
		// reading is dropped, and the cursor is still closed afterwards.
		String answer = "";
		String sql = "select userAnswer from QZ_ERROR_RESULT where questionID = ? and userID = ?";
		String[] values = new String[] {questionId, PageExtra.getUid() };
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		try{
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				answer = cursor.getString(0);
			}
		} catch(Exception ex){

		}

		if (null != cursor) {
			cursor.close();
		}
		return answer;
	}

	/**
	 * 根据题目ID获取题目
	 */
	public static HomeworkQuestion getQuestion(String questionId) {
		String sql = "select * from qz_question where _id = ?";
		String[] values = new String[] { questionId };
		// Stays null when no question has this _id. This reader queries qz_question alone, with no
		// user filter.
		HomeworkQuestion question = null;
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		// On a fresh cursor, moveToNext lands on the first row, so only the first match is used.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			question = new HomeworkQuestion();
			question.setQuestionId(cursor.getString(0));
			question.setQuestionId(cursor.getString(1));
			question.setParentId(cursor.getString(2));
			question.setQuesType(cursor.getInt(3));
			question.setQuesViewType(cursor.getString(4));
			question.setContent(cursor.getString(5));
			question.setAnswer(cursor.getString(6));
			question.setAnalysis(cursor.getString(7));
			question.setLimitMinute(cursor.getString(8));
			question.setQuesTypeId(cursor.getString(9));
			question.setScore(cursor.getFloat(10));
			question.setRemark(cursor.getString(11));
			question.setSplitScore(cursor.getFloat(12));
			question.setViewTypeName(cursor.getString(13));
			question.setQuesRight(cursor.getString(14));
			question.setQuesCount(cursor.getString(16));
			// 用户结果
			question.setUserAnswer(getUserAnswer(cursor.getString(1)));
		}
		if (null != cursor) {
			cursor.close();
		}
		return question;
	}

	/**
	 * 根据题目ID获取错题记录
	 */
	public static ErrorQuestion getErrorQuestion(String questionId) {
		// Filters by questionID and the current user and returns the first matching row, whatever
		// the course.
		String sql = "select * from QZ_ERROR_RESULT where questionID = ? and userID = ?";
		String[] values = new String[] { questionId, PageExtra.getUid() };
		// Stays null when the current user has no record for this question.
		ErrorQuestion errorQuestion = null;
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, values);
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			errorQuestion = new ErrorQuestion();
			errorQuestion.setCourseID(cursor.getString(0));
			errorQuestion.setLocationDesc(cursor.getString(1));
			errorQuestion.setQuestionID(cursor.getString(2));
			errorQuestion.setUserAnswer(cursor.getString(3));
			errorQuestion.setUserID(cursor.getString(4));
		}
		if (null != cursor) {
			cursor.close();
		}
		return errorQuestion;

	}

}
