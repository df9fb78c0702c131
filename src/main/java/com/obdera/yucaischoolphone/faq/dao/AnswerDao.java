/*
 * Stores and reads one answer per question in the faq_answer table through the FaqDataManager
 * singleton. saveAnswer replaces any stored answer, saveAnswerIfAbsent writes only when none
 * exists, and getAnswer loads an answer back for QuestionDao.queryQuestionPage. Write failures are
 * printed and swallowed, so callers get no error signal.
 */
package com.obdera.yucaischoolphone.faq.dao;

import android.database.Cursor;

import com.obdera.yucaischoolphone.faq.database.FaqDataManager;
import com.obdera.yucaischoolphone.faq.entity.Answer;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;

public class AnswerDao {

	/**
	 * Deleting the question's existing rows first keeps at most one answer per questionID; numeric
	 * fields are appended to "" so they bind as strings.
	 */
	public static void saveAnswer(Answer answer) {
		try {
			deleteAnswer(answer.getQuestionId() + "");
			String sql = "insert into faq_answer (answerContent,questionID,createTIme,teacherID,evaluationValue,answerImagePath) values(?,?,?,?,?,?)";
			Object[] obj = new Object[] { answer.getAnswerContent(),
					answer.getQuestionId() + "",
					answer.getAnswerTime(),
					answer.getTeacherId() + "",
					answer.getEvaluationValue() + "",
					answer.getAnswerImagePath() };
			FaqDataManager.getInstance().execSQL(sql, obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row is keyed by the question's own id, not the answer's questionId, and is skipped when
	 * any row for that id exists; a null answer on a new question throws inside the try and is
	 * only printed.
	 */
	public static void saveAnswerIfAbsent(FaqQuestion q) {
		try {
			Answer answer = q.getAnswer();
			if (!hasAnswer(q.getId() + "")) {
				String sql = "insert into faq_answer (answerContent,questionID,createTIme,teacherID,evaluationValue,answerImagePath) values(?,?,?,?,?,?)";
				Object[] obj = new Object[] { answer.getAnswerContent(),
						q.getId() + "",
						answer.getAnswerTime(),
						answer.getTeacherId() + "",
						answer.getEvaluationValue() + "",
						answer.getAnswerImagePath() };
				FaqDataManager.getInstance().execSQL(sql, obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a non-null Answer; with no matching row its fields stay at their defaults,
	 * and with several rows the last one read wins.
	 */
	public static Answer getAnswer(int questionId) {
		Answer answer = new Answer();
		String sql = "select * from faq_answer where questionID=" + questionId;
		Cursor c = FaqDataManager.getInstance().rawQuery(sql, null);
		while (c.moveToNext()) {
			answer.setAnswerContent(c.getString(c
					.getColumnIndex("answerContent")));
			answer.setQuestionId(c.getInt(c.getColumnIndex("questionID")));
			answer.setAnswerTime(c.getString(c.getColumnIndex("createTIme")));
			answer.setTeacherId(c.getString(c.getColumnIndex("teacherID")));
			answer.setEvaluationValue(c.getInt(c
					.getColumnIndex("evaluationValue")));
			answer.setAnswerImagePath(c.getString(c.getColumnIndex("answerImagePath")));
		}
		c.close();
		return answer;
	}

	/**
	 * True when at least one faq_answer row has this questionID; the id is bound as a string
	 * argument.
	 */
	private static boolean hasAnswer(String questionId) {
		String[] selectionArgs = new String[] { questionId };
		Cursor c = FaqDataManager.getInstance()
				.rawQuery("select * from faq_answer where questionID= ? ", selectionArgs);
		boolean flag = c.getCount() > 0;
		c.close();
		return flag;
	}


	/**
	 * Has no try block, so a failure here propagates to saveAnswer's catch and skips the insert.
	 */
	private static void deleteAnswer(String questionId) {
		String[] selectionArgs = new String[] { questionId };
		FaqDataManager.getInstance().execSQL("delete from faq_answer where questionID= ? ",
				(Object[]) selectionArgs);
	}
}
