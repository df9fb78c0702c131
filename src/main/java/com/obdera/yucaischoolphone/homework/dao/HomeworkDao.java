/*
 * Keeps each user's homework courses and chapters in the local SQLite database behind
 * HomeworkDbManager, and scores single answers. Every query closes its cursor before returning.
 * saveChapter relies on hasChapter to choose between update and insert. scoreQuestion checks for
 * an exact match and otherwise hands the question's type, answer and scores to scoreAnswer for
 * partial credit.
 */
package com.obdera.yucaischoolphone.homework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yucaischoolphone.homework.db.HomeworkDbManager;
import com.obdera.yucaischoolphone.homework.entity.Chapter;
import com.obdera.yucaischoolphone.homework.entity.Course2;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDao {

	public static List<Course2> queryCourses(String userId) {
		List<Course2> cwares = new ArrayList<Course2>();
		// The select list fixes the cursor indexes 0 to 3 read below, so change both together.
		String sql = "select cwName,cwareID,masterDegree,cwID from QZ_HOMEWORK_COURSE where userID = ?";
		String[] objs = { String.valueOf(userId) };
		Cursor cs = HomeworkDbManager.getInstance().rawQuery(sql, objs);
		while (cs.moveToNext()) {
			Course2 c = new Course2();
			c.setCwName(cs.getString(0));
			c.setCwareId(cs.getInt(1));
			c.setMasterDegree(cs.getString(2));
			c.setCwId(cs.getString(3));
			cwares.add(c);
		}
		cs.close();
		return cwares;
	}

	public static void saveCourse(String userId, Course2 c) {
		try {
			// Inserts without checking for an existing row, so a repeat call stores a duplicate;
			// hasCourse answers whether a row exists. Any error is printed and swallowed.
			String sql = "insert into QZ_HOMEWORK_COURSE (cwName, cwareID, masterDegree, userID, cwID) values(?,?,?,?,?)";
			String[] objs = { c.getCwName(), c.getCwareId() + "", c.getMasterDegree(), userId, c.getCwId() };
			HomeworkDbManager.getInstance().execSQL(sql, (Object[]) objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//是否已经保存过该课程
	public static boolean hasCourse(String userId, String cwid) {
		// The second argument is matched against the cwareID column, and one found row is enough
		// for true.
		String sql = "select * from QZ_HOMEWORK_COURSE where userID = ? and cwareID = ?";
		String[] objs = { userId, cwid };
		Cursor cs = HomeworkDbManager.getInstance().rawQuery(sql, objs);
		boolean has = cs.moveToNext();
		cs.close();
		return has;
	}

	public static void saveChapter(String userId, Chapter chapter) {
		String table = "qz_homework_chapter";
		String whereClause = "userID= ? and chapterID = ?";
		String[] whereArgs = { userId, chapter.getChapterId() };
		ContentValues cv = new ContentValues();
		cv.put("cwareID", chapter.getCwareId());
		cv.put("chapterID", chapter.getChapterId());
		cv.put("chapterName", chapter.getChapterName());
		cv.put("chapterorder", chapter.getChapterOrder());
		cv.put("outchapterID", chapter.getOutChapterId());
		cv.put("orderfield", chapter.getOrder());
		cv.put("openstart", chapter.getOpenStart());
		cv.put("userID", userId);
		// Tries an update keyed on user and chapter id first. It inserts only if no row changed
		// and no row with the same user, courseware and chapter ids exists, so reading the same
		// list again refreshes rows instead of adding them.
		int ret = HomeworkDbManager.getInstance().update(table, cv, whereClause, whereArgs);
		if (ret <= 0 && !hasChapter(userId, chapter.getChapterId(), chapter.getCwareId()))
			HomeworkDbManager.getInstance().insert(table, null, cv);
	}

	public static List<Chapter> queryChapters(String userId, String cwareId) {
		List<Chapter> chapters = new ArrayList<Chapter>();
		// Ordered by orderfield, which saveChapter fills from getOrder, not from chapterorder.
		String sql = "select cwareID, chapterID, chapterName, chapterorder, outchapterID,openStart from QZ_HOMEWORK_CHAPTER where userID = ? and cwareID = ? order by orderfield desc";
		String[] objs = { userId, cwareId };
		Cursor cs = HomeworkDbManager.getInstance().rawQuery(sql, objs);
		while (cs.moveToNext()) {
			Chapter c = new Chapter();
			c.setCwareId(cs.getString(0));
			c.setChapterId(cs.getString(1));
			c.setChapterName(cs.getString(2));
			c.setChapterOrder(cs.getString(3));
			c.setOutChapterId(cs.getString(4));
			c.setOpenStart(cs.getString(5));
			chapters.add(c);
		}
		cs.close();
		return chapters;
	}

	public static boolean hasChapter(String userId, String cid, String cwid) {
		String sql = "select * from QZ_HOMEWORK_CHAPTER where userID = ? and cwareID = ? and chapterID = ?";
		String[] objs = { userId, cwid, cid };
		Cursor cs = HomeworkDbManager.getInstance().rawQuery(sql, objs);
		boolean has = cs.moveToNext();
		cs.close();
		return has;
	}

	public static QuestionResult scoreQuestion(String userId, String answer,
			HomeworkQuestion q) {
		// 单道题评分
		QuestionResult qr = new QuestionResult();
		// Only an exact string match gives result 1; a wrong answer keeps result 0 even when
		// scoreAnswer awards partial credit.
		if (q.getAnswer().equals(answer)) {
			// 答对
			qr.setResult(1);
			qr.setUserScore("" + q.getScore());
		} else {
			// 因为要看下此题是否部分得分，所以全错的情况在这里不予理睬
			qr.setResult(0);
			float s = scoreAnswer(q.getQuesType(), q.getAnswer(), answer, q.getScore(),
					q.getSplitScore());
			qr.setUserScore("" + s);
		}
		return qr;
	}

	public static float scoreAnswer(int type, String rightAnswer,
			String userAnswer, float limitScore, float partScore) {
		// A wrong type 1 answer falls through to the type 2 rules and can earn partial credit.
		// Types outside 1 to 3 score 0.
		float score = 0;
		switch (type) {
		case 1: // 单选题
		{
			if (userAnswer.equals(rightAnswer)) {
				score = limitScore;
				break;
			}
			// 答错时按多选题的部分得分规则计算
		}
		case 2: // 多选题
		{
			if (!userAnswer.equals(rightAnswer)) {
				// A part score of zero or less is returned as the score itself.
				if (partScore <= 0) {
					score = partScore;
				} else {
					int count = 0;
					// For each character of the user's answer, counts the equal characters in the
					// right answer. With right answer ABC, user answer AB gives 2 and user answer
					// AD gives 1.
					for (int i = 0; i < userAnswer.length(); ++i) {
						String str = userAnswer.substring(i, i + 1);
						for (int j = 0; j < rightAnswer.length(); ++j) {
							if (str.equals(rightAnswer.substring(j, j + 1))) {
								count += 1;
							}
						}
					}

					// Credit is given only when every chosen letter matched. With partScore 1 and
					// limit 3, AB scores min(2, 3) = 2 and AD scores 0.
					if (count == userAnswer.length()) {
						float currScore = count * partScore;
						score = currScore > limitScore ? limitScore : currScore;
					} else {
						score = 0;
					}
				}
			} else {
				score = limitScore;
			}
			break;
		}
		case 3: // 判断题
		{
			if (userAnswer.equals(rightAnswer)) {
				score = limitScore;
			} else if (partScore <= 0) {
				score = partScore;
			}

			break;
		}
		default:
			break;
		}
		return score;
	}
}
