/*
 * Keeps the local copy of a user's FAQ questions in faq_question, plus detail questions, their
 * options and courses, all through the FaqDataManager singleton. syncQuestion merges an incoming
 * question with the stored row by reading the status helpers, which turn stored columns into
 * "1"/"2" codes, and then either flips answer flags or deletes and reinserts the row. Writes that
 * change faq_question, except deleteQuestion and markRead, call notifyIfSubmitted, which signals
 * observers only for types "2" and "3". queryQuestionPage rebuilds FaqQuestion objects from the
 * cursor and attaches answers through AnswerDao.
 */
package com.obdera.yucaischoolphone.faq.dao;

import android.database.Cursor;
import android.net.Uri;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.faq.conants.QuestionContentProvider;
import com.obdera.yucaischoolphone.faq.database.FaqDataManager;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.faq.entity.DetailQuestion;
import com.obdera.yucaischoolphone.faq.entity.DetialQuesOption;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao {

	public static Uri insertUri = Uri.parse("content://question/insert");

	/**
	 * Example: a submitted question ("1") whose stored row has a boardName and floorNumber "3"
	 * only gets its flags updated; if the row is missing, has no boardName or has floorNumber "0",
	 * the status helpers return "2", so the row is deleted and reinserted. An unsubmitted question
	 * ("2") is inserted without a delete, and any other submit value does nothing.
	 */
	public static void syncQuestion(FaqQuestion q, String type) {
		if ("1".equals(QuestionDao.getIsSubmit(q))) {
			if ("1".equals(QuestionDao.getBoardStatus(q))) {
				if ("1".equals(QuestionDao.getFloorStatus(q))) {
					// The stored flag must still be 0 and the incoming question answered, so an
					// already answered row is not marked again.
					if ((QuestionDao.queryAnswerFlag(q) == 0)
							&& (QuestionDao.getHasAnswer(q) == 1)) {
						QuestionDao.markAnswered(q, type);
						// Rereading the flag confirms markAnswered matched a row before
						// updateStatus is set.
						if (QuestionDao.queryAnswerFlag(q) == 1) {
							QuestionDao.markUpdated(q, type);
						}
					}
				} else if ("2".equals(QuestionDao.getFloorStatus(q))) {
					QuestionDao.deleteQuestion(q);
					QuestionDao.insertQuestion(q, type);
				}
			} else if ("2".equals(QuestionDao.getBoardStatus(q))) {
				QuestionDao.deleteQuestion(q);
				QuestionDao.insertQuestion(q, type);
			}
		} else if ("2".equals(QuestionDao.getIsSubmit(q))) {
			insertQuestion(q, type);
		}
	}

	public static int getHasAnswer(FaqQuestion q) {
		return q.getHasAnswer();
	}

	public static String getIsSubmit(FaqQuestion q) {
		return q.getIsSubmit();
	}

	/**
	 * start and limit are parsed to ints before they are joined into "limit offset,count"; start
	 * "20" and limit "10" give rows 21 to 30, newest first. A non-numeric value throws, and the
	 * empty catch returns the list built so far, which may be empty.
	 */
	public static List<FaqQuestion> queryQuestionPage(String uid, String start,
			String limit) {
		List<FaqQuestion> qList = new ArrayList<FaqQuestion>();
		Cursor c = null;
		try {
			String sql = "select * from faq_question where userID =? order by createTime desc limit "
					+ Integer.parseInt(start) + "," + Integer.parseInt(limit);
			String[] selectionArgs = new String[] { uid };
			c = FaqDataManager.getInstance().rawQuery(sql, selectionArgs);
			while (c.moveToNext()) {
				FaqQuestion q = new FaqQuestion();
				q.setContent(c
						.getString(c.getColumnIndex("questionContent")));
				q.setTime(c.getString(c.getColumnIndex("createTime")));
				q.setTitle(c.getString(c.getColumnIndex("questionTitle")));
				q.setImagePath(c.getString(c.getColumnIndex("questionImage")));
				q.setUid(c.getString(c.getColumnIndex("userID")));
				q.setCategoryID(c.getString(c.getColumnIndex("categoryID")));
				q.set_id(c.getInt(c.getColumnIndex("_id")));
				q.setMajorID(c.getString(c.getColumnIndex("majorID")));
				q.setCourseID(c.getString(c.getColumnIndex("courseID")));
				q.setId(c.getInt(c.getColumnIndex("questionID")));
				q.setHasAnswer(c.getInt(c.getColumnIndex("isAnswer")));
				q.setIsSubmit(c.getString(c.getColumnIndex("submitStatus")));
				q.setUpdateStatus(c.getInt(c.getColumnIndex("updateStatus")));
				q.setArmPath(c.getString(c.getColumnIndex("armImage")));
				q.setcNo(c.getString(c.getColumnIndex("cNo")));
				q.setqNo(c.getString(c.getColumnIndex("qNo")));
				q.setqNoName(c.getString(c.getColumnIndex("qNoName")));
				q.setcNoName(c.getString(c.getColumnIndex("cNoName")));
				q.setIsTopic(c.getString(c.getColumnIndex("isTopic")));
				// The column is spelled tipicId in both this read and insertQuestion, so a rename
				// must change both.
				q.setTopicId(c.getString(c.getColumnIndex("tipicId")));
				q.setEssential(c.getString(c.getColumnIndex("essential")));
				q.setFaqType(c.getString(c.getColumnIndex("faqtype")));
				q.setFloorNumber(c.getString(c.getColumnIndex("floorNumber")));
				q.setSource(c.getString(c.getColumnIndex("source")));
				q.setBoardName(c.getString(c.getColumnIndex("boardName")));
				q.setIsRead(c.getString(c.getColumnIndex("hasRead")));
				// Only questions flagged as answered cost an extra AnswerDao query; the rest get a
				// null answer.
				if (q.getHasAnswer() == 1) {
					q.setAnswer(AnswerDao.getAnswer(q.getId()));
				} else
					q.setAnswer(null);
				qList.add(q);
			}
		} catch (Exception e) {} finally {
			if (c != null) {
				c.close();
			}
		}
		return qList;
	}

	public static void insertQuestion(FaqQuestion q, String type) {
		// Each index must match the position of its column in the insert list below (26 columns).
		// No duplicate check is made, so replacing a row needs a deleteQuestion call first, as
		// syncQuestion does.
		Object[] objects = new Object[26];
		objects[0] = q.getId() + "";
		objects[1] = q.getHasAnswer() + "";
		objects[2] = q.getTitle();
		objects[3] = q.getTime();
		objects[4] = q.getContent();
		objects[5] = q.getParentID() + "";
		objects[6] = q.getCategoryID() + "";
		objects[7] = q.getUid();
		objects[8] = q.getIsSubmit();
		objects[9] = q.getMajorID() + "";
		objects[10] = q.getCourseID() + "";
		objects[11] = q.getImagePath();
		objects[12] = q.getUpdateStatus() + "";
		objects[13] = q.getArmPath();
		objects[14] = q.getqNo();
		objects[15] = q.getcNo();
		objects[16] = q.getqNoName();
		objects[17] = q.getcNoName();
		objects[18] = q.getIsTopic();
		objects[19] = q.getTopicId();
		objects[20] = q.getEssential();
		objects[21] = q.getFaqType();
		objects[22] = q.getFloorNumber();
		objects[23] = q.getSource();
		objects[24] = q.getBoardName();
		objects[25] = q.getIsRead(); //是否已读问题
		FaqDataManager.getInstance()
				.execSQL("insert into faq_question(questionID,isAnswer,questionTitle,createTime ,"
								+ "questionContent,parentID,categoryID,userID,submitStatus,majorID,courseID,"
								+ "questionImage,updateStatus,armImage,qNo,cNo,qNoName,"
								+ "cNoName,isTopic,tipicId,essential,faqtype,floorNumber,source,boardName,hasRead) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?,?,?,?,?)", objects);
		notifyIfSubmitted(type);
	}

	public static void notifyIfSubmitted(String type) {
		if ("2".equals(type) || "3".equals(type)) {
			BaseApplication.instance.getContentResolver().notifyChange(
					QuestionContentProvider.buildUri("question/insert"), null);
		}
	}

	/**
	 * Scoped by both questionID and userID, so another user's copy of the same question is left
	 * alone.
	 */
	public static void deleteQuestion(FaqQuestion q) {
		FaqDataManager.getInstance().execSQL(
				"delete from faq_question where questionID=? and userID =?",
				new Object[] { "" + q.getId(), q.getUid() });
	}

	/**
	 * Returns "1" only when a stored row exists and its boardName is non-null, non-empty and not
	 * the literal text "null"; a missing row or a query failure gives "2".
	 */
	public static String getBoardStatus(FaqQuestion q) {
		String s = "";
		try {
			Cursor c = FaqDataManager
					.getInstance()
					.rawQuery("select boardName from faq_question where questionID=? and userID =?",
							new String[] { "" + q.getId(), q.getUid() });
			if (c.moveToNext()) {
				s = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (s != null && !"".equals(s) && !"null".equals(s)) {
			return "1";
		}
		return "2";
	}

	/**
	 * Same rule as getBoardStatus, except that a floorNumber of "0" also counts as absent: "3"
	 * gives "1", while "0", "null" or no row gives "2".
	 */
	public static String getFloorStatus(FaqQuestion q) {
		String s = "";
		try {
			Cursor c = FaqDataManager
					.getInstance()
					.rawQuery("select floorNumber from faq_question where questionID=? and userID =?",
							new String[] { "" + q.getId(), q.getUid() });
			if (c.moveToNext()) {
				s = c.getString(0);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (s != null && !"".equals(s) && !"null".equals(s)) {
			if ("0".equals(s)){
				return "2";
			}
			return "1";
		}
		return "2";
	}

	/**
	 * Returns the stored isAnswer value, or -1 when there is no row or the query fails; arguments
	 * follow the SQL order, userID first.
	 */
	public static int queryAnswerFlag(FaqQuestion q) {
		String sql = "select isAnswer from faq_question where userID =? and questionID=?";
		String[] selectionArgs = new String[] { q.getUid(), q.getId() + "" };
		int flag = -1;
		try {
			Cursor cursor = FaqDataManager.getInstance().rawQuery(sql, selectionArgs);
			flag = cursor.moveToNext() ? cursor.getInt(0) : -1;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * The notification is sent even if the update matched no row.
	 */
	public static void markAnswered(FaqQuestion q, String type) {
		String sql = "update faq_question set isAnswer =1 where userID =? and questionID =?";
		String[] selectionArgs = new String[] { q.getUid(), q.getId() + "" };
		FaqDataManager.getInstance().execSQL(sql, (Object[]) selectionArgs);
		notifyIfSubmitted(type);// 通知 更新回答状态
	}

	public static void markUpdated(FaqQuestion q, String type) {
		// The extra conditions mean only submitted, answered rows get updateStatus 1, whatever the
		// caller passes.
		String sql = "update faq_question set updateStatus =1 where userID =? and questionID =? and submitStatus=1 and isAnswer =1";
		String[] selectionArgs = new String[] { q.getUid(), q.getId() + "" };
		FaqDataManager.getInstance().execSQL(sql, (Object[]) selectionArgs);
		notifyIfSubmitted(type);
	}

	public static void deleteByTime(String uid, String time, String submitStatus,
			String type) {
		// Matches by creation time instead of id, so every row of this user with that time and
		// submit status is removed.
		String sql = "delete from faq_question where userID =? and createTime = ? and submitStatus=?";
		String[] selectionArgs = new String[] { uid, time, submitStatus };
		FaqDataManager.getInstance().execSQL(sql, (Object[]) selectionArgs);
		notifyIfSubmitted(type);// 通知 更新提问状态
	}

	/**
	 * 查询本地数据库中该用户所有问题ID
	 */
	public static List<FaqQuestion> listQuestionIds(String uid) {
		// Only id and createTime are set on each entry, ordered oldest first, the reverse of
		// queryQuestionPage; on failure the rows read so far are returned.
		List<FaqQuestion> l = new ArrayList<FaqQuestion>();
		try {
			String sql = "select questionID,createTime from faq_question where userID=? order by createTime";

			String[] selectionArgs = new String[] { uid };
			Cursor c = FaqDataManager.getInstance().rawQuery(sql, selectionArgs);
			FaqQuestion q;
			while (c.moveToNext()) {
				q = new FaqQuestion();
				q.setId(c.getInt(c.getColumnIndex("questionID")));
				q.setTime(c.getString(c.getColumnIndex("createTime")));
				l.add(q);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 获取指定问题ID的详细问题信息
	 */
	public static DetailQuestion queryDetailQuestion(String QuestionId) {
		// Returns null when no detail row exists or the query fails; the getString indexes 0 to 10
		// follow the order of the select list.
		DetailQuestion detailQuestion = null;
		try {
			Cursor c = null;
			String sql = "select questionID,content, quesTypeID, parentId, correctRate, quesViewType, score, answer, viewTypeName, analysis, questionIDCnt from FAQ_DETAIL_QUESTION where questionID=?";
			String[] args = new String[] { QuestionId };
			c = FaqDataManager.getInstance().rawQuery(sql, args);
			if (c.moveToNext()) {
				detailQuestion = new DetailQuestion();
				detailQuestion.setQuestionID(c.getString(0));
				detailQuestion.setContent(c.getString(1));
				detailQuestion.setQuesTypeID(c.getString(2));
				detailQuestion.setParentId(c.getString(3));
				detailQuestion.setCorrectRate(c.getString(4));
				detailQuestion.setQuesViewType(c.getString(5));
				detailQuestion.setScore(c.getString(6));
				detailQuestion.setAnswer(c.getString(7));
				detailQuestion.setViewTypeName(c.getString(8));
				detailQuestion.setAnalysis(c.getString(9));
				detailQuestion.setQuestionIDCnt(c.getString(10));

				List<DetialQuesOption> options = new ArrayList<DetialQuesOption>();
				// The same args array is reused, since options share the detail question's
				// questionID; they come back ordered by sequence.
				String sqlOption = "select questionID, quesOption, quesValue, sequence from FAQ_QUESTION_OPTION where questionID = ? order by sequence";
				Cursor cursor = FaqDataManager.getInstance().rawQuery(sqlOption, args);
				while (cursor.moveToNext()) {
					DetialQuesOption option = new DetialQuesOption();
					option.setQuestionID(cursor.getString(0));
					option.setQuesOption(cursor.getString(1));
					option.setQuesValue(cursor.getString(2));
					option.setSequence(cursor.getString(3));
					options.add(option);
				}
				cursor.close();
				detailQuestion.setOptions(options);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailQuestion;
	}

	/**
	 * 指定问题ID的详细问题信息是否存在
	 */
	public static boolean detailQuestionExists(String QuestionId) {
		// The initial true is always overwritten; a query failure returns false before close, and
		// a failure in close still returns the result already read.
		boolean isExists = true;
		Cursor c = null;
		try {
			String sql = "select questionID from FAQ_DETAIL_QUESTION where questionID=?";
			String[] args = new String[] { QuestionId };
			c = FaqDataManager.getInstance().rawQuery(sql, args);
			isExists = c.moveToNext();
		} catch (Exception e) {
			isExists = false;
			e.printStackTrace();
			return isExists;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExists;
	}

	/**
	 * 判断问题的选项是否存在
	 */
	public static boolean optionExists(String questionId, DetialQuesOption option) {
		// All four fields must match; a null field cannot be bound as a query argument, so it
		// makes the check return false through the catch.
		boolean isExists = true;
		Cursor c = null;
		try {
			String sql = "select questionID from FAQ_QUESTION_OPTION where questionID=? and quesOption=? and quesValue = ? and sequence = ?";
			String[] args = new String[] { questionId, option.getQuesOption(),
					option.getQuesValue(), option.getSequence() };
			c = FaqDataManager.getInstance().rawQuery(sql, args);
			isExists = c.moveToNext();
		} catch (Exception e) {
			isExists = false;
			e.printStackTrace();
			return isExists;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExists;
	}

	/**
	 * 保存详细问题信息
	 */
	public static void insertDetailQuestion(DetailQuestion detailQuestion) {
		// No existence check is made here; if the schema rejects a duplicate, the exception is
		// only printed.
		try {
			String sql = "insert into FAQ_DETAIL_QUESTION (questionID,content, quesTypeID, parentId, correctRate, quesViewType, score, answer, viewTypeName, analysis, questionIDCnt) values(?,?,?,?,?,?,?,?,?,?,?)";
			Object[] obj = new Object[] { detailQuestion.getQuestionID(),
					detailQuestion.getContent(),
					detailQuestion.getQuesTypeID(),
					detailQuestion.getParentId(),
					detailQuestion.getCorrectRate(),
					detailQuestion.getQuesViewType(),
					detailQuestion.getScore(),
					detailQuestion.getAnswer(),
					detailQuestion.getViewTypeName(),
					detailQuestion.getAnalysis(),
					detailQuestion.getQuestionIDCnt() };
			FaqDataManager.getInstance().execSQL(sql, obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把faq 问题 的 hasRead 更新为1
	 */
	public static void markRead(String questionId){
		// Matches questionID alone, so rows with that id for every user are marked, and no change
		// notification is sent.
		String sql = "update faq_question set hasRead = 1 where questionID = ?";
		String[] selectionArgs = new String[] { questionId };
		FaqDataManager.getInstance().execSQL(sql, (Object[]) selectionArgs);
	}

	/**
	 * 保存详细问题的选项
	 */

	public static void insertOption(DetialQuesOption option) {
		// Inserts without a duplicate check; optionExists tests the same four fields.
		try {
			String sql = "insert into FAQ_QUESTION_OPTION (questionID, quesOption, quesValue, sequence) values(?,?,?,?)";
			Object[] obj = new Object[] { option.getQuestionID(),
					option.getQuesOption(), option.getQuesValue(),
					option.getSequence() };
			FaqDataManager.getInstance().execSQL(sql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveCourse(Course course) {
    // The column check must run first because both statements below use userID; delete-then-insert
    // keeps one row per userID and courseID.
    ensureCourseUserColumn();

    FaqDataManager.getInstance().execSQL("delete from faq_course where userID =? and courseID = ?",
        new Object[] {course.getUid(), course.getId() + ""});
    FaqDataManager
        .getInstance()
        .execSQL("insert into faq_course(userID,courseID,courseName,majorID) values(?,?,?,?)",
            new Object[] {course.getUid(), course.getId() + "", course.getName(),
                course.getMajorID() + ""});
  }

  /**
   * Reads the table's CREATE statement from sqlite_master under either name casing and adds userID
   * when the lowercased text lacks "userid"; if the table is not found, nothing is altered.
   */
  private static void ensureCourseUserColumn() {
    Cursor cursor =
        FaqDataManager.getInstance().rawQuery(
            "SELECT  sql FROM sqlite_master where tbl_name='FAQ_COURSE' or tbl_name='faq_course'",
            null);
    if (cursor.moveToFirst()) {
      String sql = cursor.getString(0).toLowerCase();
      if (!sql.contains("userid")) {
        FaqDataManager.getInstance().execSQL("ALTER TABLE faq_course add column userID INTEGER");
      }
    }
    cursor.close();
  }
}
