/*
 * Static helpers that read and write the local exam database through the ExamDbManager singleton.
 * They cover subjects, courseware with their papers, questions and options, answer results, paper
 * scores, error records, done-question records and stored questions. Reads open a rawQuery cursor
 * and close it before returning; writes go through execSQL, insert or update. Answer checking runs
 * from buildResult or buildUserResult into calcScore for partial credit. loadQuestionPositions and
 * getQuestionIds use the same parent join and ordering and expand type-5 questions into their
 * children, and they share no state apart from the database.
 */
package com.obdera.yucaischoolphone.exam.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.CwareForExam;
import com.obdera.yucaischoolphone.exam.entity.EduSubject;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/***
 * 做题的数据库操作
 * 
 */
public class ExamQueries {

	/**
	 * Adds one QZ_EDUSUBJECT row tagged with userId; orderNo and dispOrder are stored as strings.
	 * Any exception is printed and swallowed, so the caller cannot tell whether the insert
	 * happened.
	 */
	public static void insertEduSubject(EduSubject entity, String userId) {
		try {
			Object[] args = new Object[] { entity.getBoardID(),
					entity.getEduSubjectName(), entity.getOrderNo() + "",
					entity.getEduSubjectID(), entity.getCourseEduID(),
					entity.getDispOrder() + "", userId };
			ExamDbManager
					.getInstance()
					.execSQL("insert into QZ_EDUSUBJECT (boardID, eduSubjectName, orderNo, eduSubjectID, courseEduID, dispOrder, userID) values(?,?,?,?,?,?,?)",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据板块id，判断本地是否有板块数据
	 * 
	 * @param boardID
	 * @return true 存在 false 不存在
	 */
	public static boolean hasEduSubject(String userID, String boardID) {
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select * from QZ_EDUSUBJECT where userID = ? and boardID = ?",
						new String[] { userID, boardID });
		// On a fresh cursor, moveToNext reports whether at least one row matched; the cursor is
		// closed on both branches before returning.
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * 按照userID 查询课件列表
	 * 
	 * @param userID
	 * @return
	 */
	public static List<CwareForExam> queryCwares(String userID) {
		List<CwareForExam> cwares = new ArrayList<CwareForExam>(); // 下载的课件列表
		// Columns are read by position, so the order of the select list must match the
		// getString/getInt indexes below.
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select cwareClassName,cwID, cwShowName, eduSubjectID, rowunm,userID from QZ_CW where userID = ?",
						new String[] { userID });
		while (cursor.moveToNext()) {
			CwareForExam cware = new CwareForExam();
			List<Paper> paperList = new ArrayList<Paper>(); // 课件下的试卷
			cware.setCwareClassName(cursor.getString(0));
			cware.setCwID(cursor.getString(1));
			cware.setCwShowName(cursor.getString(2));
			cware.setEduSubjectID(cursor.getString(3));
			cware.setRownum(cursor.getInt(4));
			cware.setUserID(cursor.getString(5));
			// For each courseware a second query loads its papers in rowid order, which is
			// insertion order unless rows were rewritten.
			Cursor c = ExamDbManager
					.getInstance()
					.rawQuery("select * from QZ_PAPER where cwID = ? order by rowid asc",
							new String[] { cware.getCwID() });
			while (c.moveToNext()) {
				Paper paper = new Paper();
				paper.setContestTimeLimit(c.getInt(c
						.getColumnIndex("contestTimeLimit")));
				paper.setContestTimes(c.getInt(c.getColumnIndex("contestTimes")));
				paper.setCwID(c.getString(c.getColumnIndex("cwID")));
				// Papers take eduSubjectID from the owning courseware row, not from QZ_PAPER.
				paper.setEduSubjectID(cware.getEduSubjectID());
				paper.setOutChapterID(c.getInt(c.getColumnIndex("outChapterID")));
				paper.setPaperID(c.getString(c.getColumnIndex("paperID")));
				paper.setPaperViewID(c.getString(c.getColumnIndex("paperViewId")));
				paper.setPaperViewName(c
						.getString(c.getColumnIndex("paperViewName")));
				paper.setSiteCourseID(c.getString(c
						.getColumnIndex("siteCourseID")));
				paper.setSubmitTimes(c.getString(c.getColumnIndex("submitTimes")));
				paperList.add(paper);
			}
			c.close();

			cware.setPapers(paperList);

			// Every returned courseware gets an empty no-paper list rather than null.
			cware.setNoPaperSystemCwares(new ArrayList<>());
			// Only coursewares whose class name equals this exact literal are returned; the others
			// still have their papers queried and are then dropped.
			if ("课程讲座".equals(cware.getCwareClassName())) {
				cwares.add(cware);
			}
		}
		cursor.close();

		return cwares;
	}

	/***
	 * 加载题目信息
	 * 
	 * @param questionID
	 *            题目ID
	 */
	public static HomeworkQuestion loadQuestion(String questionID) {
		// Always returns a non-null object; if no question row matches, its fields stay at their
		// defaults but the options query still runs.
		HomeworkQuestion homeworkQuestion = new HomeworkQuestion();
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select _id,content,answer,analysis,quesTypeID,parentID,quesviewtype,splitScore,score,viewTypeName,quesright, quescount from qz_question where _id = ?",
						new String[] { questionID + "" });
		if (cursor.moveToNext()) {
			homeworkQuestion.setQuestionId(cursor.getString(0));
			homeworkQuestion.setContent(cursor.getString(1));
			homeworkQuestion.setAnswer(cursor.getString(2));
			homeworkQuestion.setAnalysis(cursor.getString(3));
			homeworkQuestion.setQuesType(cursor.getInt(4));
			homeworkQuestion.setParentId(cursor.getString(5));
			homeworkQuestion.setQuesViewType(cursor.getString(6));
			homeworkQuestion.setSplitScore(cursor.getFloat(7));
			homeworkQuestion.setScore(cursor.getFloat(8));
			homeworkQuestion.setViewTypeName(cursor.getString(9));
			homeworkQuestion.setQuesRight(cursor.getString(10));
			homeworkQuestion.setQuesCount(cursor.getString(11));
		}
		cursor.close();

		// Options come back sorted by sequence, so list position follows the stored option order.
		Cursor optionCursor = ExamDbManager
				.getInstance()
				.rawQuery("select _id,quesOption,quesValue,sequence from qz_question_option where questionId = ? order by sequence Asc",
						new String[] { questionID + "" });
		List<QuestionOption2> qOption = new ArrayList<QuestionOption2>();
		while (optionCursor.moveToNext()) {
			QuestionOption2 questionOption = new QuestionOption2();
			questionOption.setId(optionCursor.getInt(0));
			questionOption.setQuesOption(optionCursor.getString(1));
			questionOption.setQuesValue(optionCursor.getString(2));
			questionOption.setSequence(optionCursor.getInt(3));
			qOption.add(questionOption);
		}
		homeworkQuestion.setOptions(qOption);
		optionCursor.close();
		return homeworkQuestion;
	}

	public static float getQuestionScore(String questionID) {
		float score = 0;
		Cursor cursor = null;
		// Returns 0 when no row matches or when the query throws; finally closes the cursor in
		// both cases.
		try {
			cursor = ExamDbManager
					.getInstance()
					.rawQuery("select _id,score from qz_question where _id = ?",
							new String[] { questionID + "" });
			if (cursor.moveToNext()) {
				score = cursor.getFloat(1);
			}
		} catch (Exception e) {
			return score;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return score;

	}

	/***
	 * 加载试卷题号对应的章节（大纲）信息
	 * 
	 * @param paperID
	 * @return 将本地数据库中试卷的题号与试卷章节对应保存下来 返回HashMap<String,QuestionInfo>
	 *         (questionId, 题目位置信息)
	 */
	public static HashMap<String, QuestionInfo> loadQuestionPositions(int paperID) {
		// The map is keyed by question id. Composite (type 5) parents are not stored, only their
		// children. partIndex counts part-name changes, questionIndex counts top-level questions
		// within the current part, and childIndex numbers children within a composite (0 for plain
		// questions).
		HashMap<String, QuestionInfo> positions = new HashMap<String, QuestionInfo>();
		String[] args = { "" + paperID };
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select a.questionid,b.partname,c.questypeid from qz_paper_question as a"
						+ " inner join qz_paper_part as b on a.partid = b.partid"
						+ " inner join qz_question as c on a.questionid = c._id"
						+ " where a.paperId = ?"
						+ " and c.parentid = 0"
						+ " order by b.sequence, b.partID, a.sequence", args);
		// These counters carry across rows, so the part order from the ORDER BY decides the
		// numbering.
		String currentPartName = null;
		int partCount = 0;
		int countInPart = 0;

		while (cursor.moveToNext()) {
			// Incremented for every top-level row, composite or not, before any part change resets
			// it to 1.
			countInPart++;

			String questionId = cursor.getString(0);

			String quesTypeId = cursor.getInt(2) + "";
			if ("5".equals(quesTypeId)) { // 如果是复合题
				// args is reused to pass the parent question id to the child query.
				args[0] = questionId;
				Cursor c = ExamDbManager
						.getInstance()
						.rawQuery("select a.questionid,b.partname from qz_paper_question as a"
								+ " inner join qz_paper_part as b on a.partid = b.partid"
								+ " inner join qz_question as c on a.questionid = c._id"
								+ " where c.parentid = ?"
								+ " order by a.sequence,a.questionid", args);
				// Example: part A holds q1 (plain), q2 (composite with c1 and c2) and q3. q1 gets
				// part 1, index 1, child 0. c1 and c2 both get index 2, with child 1 and child 2.
				// q3 gets index 3.
				int countInFuHe = 0;
				while (c.moveToNext()) {
					countInFuHe++;

					String questionIdFuHe = c.getString(0);

					// A child's part name comes from its own qz_paper_question row, so a child in
					// a different part starts a new part and resets questionIndex to 1.
					if (currentPartName == null
							|| !currentPartName.equals(c.getString(1))) {
						currentPartName = c.getString(1);
						partCount++;
						countInPart = 1;
					}
					QuestionInfo questionInfo = new QuestionInfo();
					questionInfo.setQuestionId(questionIdFuHe);
					questionInfo.setPartName(currentPartName);
					questionInfo.setChildIndex(countInFuHe);
					questionInfo.setPartIndex(partCount);
					questionInfo.setQuestionIndex(countInPart);
					positions.put(questionIdFuHe, questionInfo);
				}
				c.close();
			} else {
				// The first row always opens part 1 because currentPartName starts as null.
				if (currentPartName == null
						|| !currentPartName.equals(cursor.getString(1))) {
					currentPartName = cursor.getString(1);
					partCount++;
					countInPart = 1;
				}
				QuestionInfo questionInfo = new QuestionInfo();
				questionInfo.setQuestionId(questionId);
				questionInfo.setPartName(currentPartName);
				questionInfo.setChildIndex(0);
				questionInfo.setPartIndex(partCount);
				questionInfo.setQuestionIndex(countInPart);
				positions.put(questionId, questionInfo);
			}
		}
		cursor.close();

		return positions;
	}

	/**
	 * Returns a flat, ordered list of answerable question ids. Plain top-level questions appear in
	 * part order, and each type-5 question is replaced by its children; the parent id itself is
	 * never added.
	 */
	public static ArrayList<String> getQuestionIds(String paperId) {
		ArrayList<String> questionIds = new ArrayList<String>();
		String[] args = { paperId };
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select a.questionid,c.questypeid from qz_paper_question as a"
						+ " inner join qz_paper_part as b on a.partid = b.partid"
						+ " inner join qz_question as c on a.questionid = c._id"
						+ " where a.paperId = ?"
						+ " and c.parentid = 0"
						+ " order by b.sequence, b.partID, a.sequence", args);

		while (cursor.moveToNext()) {
			String questionId = cursor.getString(0);
			int q_typeid = cursor.getInt(1);
			if (q_typeid == 5) {
				String[] questionIdArgs = { questionId };
				// The child lookup is filtered only by parentid, not by paper, and children are
				// ordered by sequence and then by id.
				Cursor questionCursor = ExamDbManager
						.getInstance()
						.rawQuery("select a.questionid from qz_paper_question as a"
								+ " inner join qz_question as c on a.questionid = c._id"
								+ " where c.parentid = ?"
								+ " order by a.sequence,a.questionid",
								questionIdArgs);
				while (questionCursor.moveToNext()) {
					questionId = questionCursor.getString(0);
					questionIds.add(questionId);
				}
				questionCursor.close();
			} else {
				questionIds.add(cursor.getString(0));
			}

		}
		cursor.close();
		return questionIds;
	}

	/**
	 * Sums scores of top-level questions only (parentid = 0), so children of composite questions
	 * are not added.
	 */
	public static int sumQuestionScores(String paperId) {
		int totalScore = 100;
		String[] args = { paperId };

		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select sum(c.score) from qz_paper_question as a"
						+ " inner join qz_paper_part as b on a.partid = b.partid"
						+ " inner join qz_question as c on a.questionid = c._id "
						+ " where a.paperId = ?" + " and c.parentid = 0", args);
		// An aggregate without GROUP BY always yields exactly one row, so the value comes from the
		// query. The starting value of 100 is kept only if the cursor returns no row. The sum is
		// read with getInt.
		if (cursor.moveToNext()) {
			totalScore = cursor.getInt(0);
		}
		cursor.close();
		return totalScore;
	}

	/**
	 * 根据paperScoreID 获取已做题目ID（继续做卷的情况）
	 * 
	 * @param paperScoreID
	 * **/

	public static ArrayList<String> getMemberPaperQuestionIds(int paperScoreID) {
		String[] args = { paperScoreID + "" };
		ArrayList<String> questionIds = new ArrayList<String>();
		// There is no ORDER BY, so ids come back in whatever order SQLite returns rows.
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?",
						args);
		while (cursor.moveToNext()) {
			questionIds.add(cursor.getString(0));
		}
		cursor.close();
		return questionIds;
	}

	public static ArrayList<QuestionResult> getMemberPaperResults(
			int paperScoreID) {
		ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		String[] args = { paperScoreID + "" };
		// Same filter as getMemberPaperQuestionIds but a separate query. The results carry only
		// result, userAnswer and userScore; question ids are not set.
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select result,userAnswer,userScore from qz_member_paper_question where paperScoreID = ? ",
						args);
		while (cursor.moveToNext()) {
			QuestionResult questionResult = new QuestionResult();
			questionResult.setResult(cursor.getInt(0));
			questionResult.setUserAnswer(cursor.getString(1));
			questionResult.setUserScore(cursor.getString(2));
			results.add(questionResult);
		}
		cursor.close();
		return results;
	}

	public static String getOptionValue(String questionId, int sequence) {
		// Returns "" when no option matches both the question id and the sequence.
		String optionValue = "";
		String[] args = { questionId + "", sequence + "" };
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select quesValue from qz_question_option where questionId = ? and sequence = ?",
						args);
		if (cursor.moveToNext()) {
			optionValue = cursor.getString(0);
		}
		cursor.close();
		return optionValue;
	}

	/**
	 * An exact string match with the stored answer gives result 1 and the full score as userScore.
	 * Otherwise result is 0 and calcScore decides the points. No branch here sets result to 2,
	 * even when partial credit is given. If no row matches, a default QuestionResult is returned.
	 */
	public static QuestionResult buildResult(String questionId,
			String userAnswer) {
		QuestionResult result = new QuestionResult();
		String sql = "select answer,score,questypeid,splitScore from qz_question where _id = ?";
		Cursor cursor = ExamDbManager.getInstance().rawQuery(sql,
				new String[] { questionId + "" });
		if (cursor.moveToNext()) {
			result.setScore(cursor.getFloat(1));
			result.setSplitScore(cursor.getFloat(3));
			result.setQuesType(cursor.getInt(2));

			if (cursor.getString(0).equals(userAnswer)) { // 正确
				result.setResult(1);
				result.setUserScore(cursor.getString(1));
			} else {
				result.setResult(0); // result 0 错误 2 部分 1正确

				result.setUserScore(calcScore(cursor.getInt(2), cursor.getString(0),
						userAnswer, cursor.getFloat(1), cursor.getFloat(3))
						+ ""); // 部分对的分数
			}

		}
		cursor.close();
		return result;
	}

	/**
	 * Works like buildResult but uses an already loaded question, with no database access.
	 * userAnswer must not be null because equals is called on it.
	 */
	public static QuestionResult buildUserResult(String userAnswer,
			HomeworkQuestion homeworkQuestion) {
		QuestionResult result = new QuestionResult();
		int quesTypeID = homeworkQuestion.getQuesType();
		String answer = homeworkQuestion.getAnswer();
		if (userAnswer.equals(answer)) { // 正确
			result.setResult(1);
			result.setUserScore(homeworkQuestion.getScore() + "");
		} else {
			result.setResult(0); // result 0 错误 2 部分 1正确
			result.setUserScore(calcScore(quesTypeID, homeworkQuestion.getAnswer(), userAnswer,
					homeworkQuestion.getScore(), homeworkQuestion.getSplitScore())
					+ ""); // 部分对的分数
		}
		return result;
	}

	/***
	 * 分数计算
	 * 
	 * @param quesTypeID
	 * @param answer
	 * @param userAnswer
	 * @param score
	 * @param splitScore
	 * @return
	 */
	public static float calcScore(int quesTypeID, String answer,
			String userAnswer, float score, float splitScore) {
		// Types other than 1, 2 and 3 score 0.
		float tempScore = 0;

		// =====================分数计算=====================
		switch (quesTypeID) { // 根据question的queryType判断 结果
		case 1:// 单选或判断
			// A correct single choice gets the full score. A wrong one falls through into the
			// multiple-choice rules below, which start again from the full score.
			if (userAnswer.equals(answer)) { // 答对了
				tempScore = score;
				break;
			}
			// 答错时按多选的规则计分
		case 2:// 多选
			tempScore = score;
			if (!userAnswer.equals(answer)) {
				// When splitScore is not positive, a wrong answer scores splitScore itself, so 0
				// gives nothing and a negative value is a deduction. For a wrong single choice
				// with splitScore 0, the result is 0.
				if (splitScore > 0) { // 存在分值
					tempScore = 0;
				} else { // 选错答案扣分
					tempScore = splitScore;
				}

				if (splitScore > 0) { // 如果多选有部分得分
					int splitNum = 0;
					// Counts each character of userAnswer against each character of answer. Every
					// matching pair adds 1, so a repeated letter can count more than once.
					for (int indexstr = 0; indexstr < userAnswer.length(); indexstr++) {
						String tempstr = userAnswer.substring(indexstr,
								indexstr + 1);
						for (int i = 0; i < answer.length(); i++) {
							String value = answer.substring(i, i + 1);
							if (tempstr.equals(value)) {
								++splitNum;
							}
						}
					}
					// Partial credit applies only when every picked letter appears in the answer,
					// and it is capped at the full score. Example: answer "ABD", score 4,
					// splitScore 1. "AB" gives 2 matches, so 2 points. "AC" gives 1 match out of 2
					// letters, so 0. An empty answer gives 0 × 1 = 0.
					if (splitNum == userAnswer.length()) {
						tempScore = splitScore * splitNum;
						if (tempScore > score) {
							tempScore = score;
						}
					} else {
						tempScore = 0;
					}
				}
			}
			break;
		case 3:// 填空题
			// Fill-in answers get no per-character credit: full score on an exact match, otherwise
			// 0 or splitScore under the same sign rule as multiple choice.
			tempScore = score;
			if (!userAnswer.equals(answer)) {
				if (splitScore > 0) {
					tempScore = 0;
				} else {
					tempScore = splitScore;
				}
			}
			break;
		}

		return tempScore;
	}

	/***
	 * 获取paper总分
	 * 
	 * @param paperID
	 * @return
	 */
	public static int getPaperTotalScore(int paperID) {
		// 根据id从qz_paper表内获取对应record
		int total = 0;

		// paperID is an int, so it is concatenated into the SQL. The method returns 0 when no
		// paper row exists.
		String sql = "select totalscore from qz_paper where _id =" + paperID;
		Cursor cPaper = ExamDbManager.getInstance().rawQuery(sql, null);
		if (cPaper.moveToNext()) {
			total = cPaper.getInt(0);
		}
		cPaper.close();
		return total;
	}

	/***
	 * 保存题目作答结果到qz_member_paper_question
	 */
	public static void insertMemberResult(QuestionResult result) {
		try {
			// The six values line up with the six placeholders in order. createTime uses the
			// device's local time zone. Exceptions are printed and swallowed.
			Object[] args = new Object[] { result.getPaperScoreId(), result.getQuestionId(),
					result.getResult(), result.getUserAnswer(), result.getUserScore(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()) };
			ExamDbManager
					.getInstance()
					.execSQL("insert into qz_member_paper_question (paperScoreID,questionID,result,userAnswer,userScore,createTime) values (?,?,?,?,?,?) ",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 插入试卷分数表qz_member_paper_score
	 */
	public static int insertPaperScore(String scID, int paperScore, String pvID,
			String userID, float totalScore, int spendTime, String cwID,
			String paperID) {
		// 准备这张试卷的成绩
		ContentValues values = new ContentValues();
		// Column names are passed as they are to the database insert. The value from insert is
		// narrowed to int and returned so the caller can use it as the paperScoreID for later
		// result rows.
		values.put("paperviewID", pvID);
		values.put("siteCourseID", scID);
		values.put("paperScore", paperScore);
		values.put("totalScore", totalScore);
		values.put("spendTime", spendTime);
		values.put("userid", userID);
		values.put("CwID", cwID);
		values.put("paperID", paperID);
		values.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		// New score rows start with synstatus "0".
		values.put("synstatus", "0");
		return (int) ExamDbManager.getInstance().insert("qz_member_paper_score",
				null, values);
	}

	/***
	 * 插入qz_member_question_error（错题表）
	 */
	public static void insertQuestionError(String scID, int chapterID,
			String pvID, String questionID, String userAnswer, String userID) {
		// Seven values fill seven placeholders. resolved is fixed at 0 in the SQL itself. Unlike
		// the other inserts here, there is no try/catch, so failures reach the caller.
		Object[] args = new Object[] {
				scID,
				chapterID,
				pvID,
				questionID,
				userAnswer,
				userID,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		ExamDbManager
				.getInstance()
				.execSQL("insert into qz_member_question_error (sitecourseid,chapterid,resolved,paperviewId,questionID,userAnswer,userid, createTime) values (?,?,0,?,?,?,?,?) ",
						args);
	}

	/***
	 * 在qz_member_done_question做题
	 * 
	 * @param pvID
	 * @param userID
	 * @param questionID
	 * @param result
	 */
	public static void saveDoneQuestion(String pvID, String userID,
			String questionID, int result) {
		// The where clause uses the same questionID and userid that are written into values, so an
		// update never moves a row to another key.
		String whereClause = "questionID= ? and userid = ? ";
		String[] whereArgs = new String[] { questionID, userID };
		ContentValues values = new ContentValues();
		values.put("paperViewID", pvID);
		values.put("questionID", questionID);
		values.put("userid", userID);
		values.put("result", result);
		values.put("updateTime",
				(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
		// With zero updated rows a new row is inserted, so questionID plus userid acts as an
		// upsert key. paperViewID and result are overwritten on each save.
		long updatedRows = ExamDbManager.getInstance().update("qz_member_done_question",
				values, whereClause, whereArgs);
		if (updatedRows <= 0) {
			ExamDbManager.getInstance().insert("qz_member_done_question", null,
					values);
		}
	}

	/***
	 * 加载题目简要信息
	 * 
	 * @param questionID
	 *            题目ID
	 */
	public static HomeworkQuestion loadQuestionBrief(String questionID) {
		// Returns null when no question row matches. moveToLast takes the last matching row if
		// more than one exists.
		HomeworkQuestion homeworkQuestion = null;
		Cursor cursor = ExamDbManager.getInstance().rawQuery(
				"select parentID, quesViewType,answer, quesTypeID from "

				+ "QZ_QUESTION where _id = ?", new String[] { questionID + "" });
		if (cursor.moveToLast()) {
			homeworkQuestion = new HomeworkQuestion();
			homeworkQuestion.setParentId(cursor.getString(0));
			homeworkQuestion.setQuesViewType(cursor.getString(1));
			homeworkQuestion.setAnswer(cursor.getString(2));
			homeworkQuestion.setQuesType(cursor.getInt(3));
		}

		cursor.close();
		return homeworkQuestion;
	}

	/**
	 * 根据paperviewId获取paperId
	 * 
	 * @param paperViewId
	 * @return
	 */
	public static String getPaperIdByViewId(String paperViewId) {
		// Returns "" when no paper has this view id, and the first matching row otherwise.
		String paperId = "";
		Cursor cursorPaper = ExamDbManager.getInstance().rawQuery(
				"select paperId from "

				+ "QZ_PAPER where paperViewId = ?", new String[] { paperViewId + "" });
		if (cursorPaper.moveToNext()) {
			paperId = cursorPaper.getString(0);
		}
		cursorPaper.close();
		return paperId;
	}

	/**
	 * 这个题目是否在本地的数据库
	 * 
	 * @param questionId
	 * @param userId
	 * @return
	 */
	public static boolean isQuestionStored(String questionId, String userId) {
		boolean isStored = true;
		String[] arsg = { questionId + "", userId };
		// The answer depends only on whether any row matches; the starting true is always
		// overwritten.
		Cursor cursor = ExamDbManager
				.getInstance()
				.rawQuery("select questionID from QZ_STORE_QUESTION where questionID = ? and userID = ?",
						arsg);
		if (cursor.getCount() > 0) {
			isStored = true;
		} else {
			isStored = false;
		}
		cursor.close();
		return isStored;
	}

	/**
	 * 删除收藏的题目
	 * 
	 * @param questionId
	 * @param userId
	 */
	public static void removeStoredQuestion(String questionId, String userId) {
		// Deletes every row matching the question and user. Errors are printed and swallowed.
		try {
			Object[] args = new Object[] { questionId, userId };
			ExamDbManager
					.getInstance()
					.execSQL("delete from QZ_STORE_QUESTION where questionID  = ? and userID = ?",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 收藏题目
	 * @param cwId
	 * @param questionId
	 * @param userId
	 */
	@SuppressLint("SimpleDateFormat")
	public static void storeQuestion(String cwId,String questionId, String userId,String sysnStatus) {
		// Inserts without checking whether the question is already stored. Any SQL error is
		// printed and swallowed.
		try {
			Object[] args = new Object[] { cwId, questionId,userId ,sysnStatus};
			ExamDbManager
					.getInstance()
					.execSQL("insert into QZ_STORE_QUESTION(cwID, questionID,userid,sysnStatus) values (?,?,?,?)",
							args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
