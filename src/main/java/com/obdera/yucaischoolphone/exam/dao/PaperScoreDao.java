/*
 * Reads exam-result data from the local exam database through the ExamDbManager singleton. Each
 * static method binds its argument as a query parameter, reads the matching rows from a cursor,
 * closes the cursor, and returns a default when no row matches. The score-record methods look up
 * by a paper score _id. The part and question lookups look up by paper, part or question ids. No
 * method writes to the database or keeps state between calls.
 */
package com.obdera.yucaischoolphone.exam.dao;

import android.database.Cursor;

import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.PaperPart;

import java.util.ArrayList;

public class PaperScoreDao {

    /**
     * Returns the spendTime column of the QZ_MEMBER_PAPER_SCORE row with this _id, or 0 when no
     * such row exists.
     */
    public static int getSpendTime(int paperScoreID) {
        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select spendTime from QZ_MEMBER_PAPER_SCORE where _id = ?", params);
        int spendTime = 0;
        if (c.moveToNext()) {
            spendTime = c.getInt(0);
        }
        c.close();
        return spendTime;

    }

    /**
     * Returns totalScore as text, or "0" when the row is missing; a row whose totalScore is SQL
     * NULL gives null from getString.
     */
    public static String getTotalScore(int paperScoreID) {
        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select totalScore from QZ_MEMBER_PAPER_SCORE where _id = ?", params);
        String totalScore = "0";
        if (c.moveToNext()) {
            totalScore = c.getString(0);
        }
        c.close();
        return totalScore;
    }

    /**
     * count(*) always yields one row, so the result is the number of QZ_MEMBER_PAPER_QUESTION rows
     * for this paper score, 0 when there are none.
     */
    public static int countPaperQuestions(int paperScoreID) {
        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select count(*) from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?", params);
        int size = 0;
        if (c.moveToNext()) {
            size = c.getInt(0);
        }
        c.close();
        return size;

    }

    /**
     * Collects the questionid values whose result is 0, in cursor order, into a new list that is
     * empty, not null, when none match; the next two methods differ only in filtering on result 1
     * and result 2.
     */
    public static ArrayList<String> getWrongQuestionIds(int paperScoreID) {
        ArrayList<String> ids = new ArrayList<String>();

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 0", params);
        while (c.moveToNext()) {
            String questionid = c.getString(0);
            ids.add(questionid);
        }
        c.close();
        return ids;
    }

    public static ArrayList<String> getRightQuestionIds(int paperScoreID) {
        ArrayList<String> ids = new ArrayList<String>();

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 1", params);
        while (c.moveToNext()) {
            String questionid = c.getString(0);
            ids.add(questionid);
        }
        c.close();
        return ids;
    }


    public static ArrayList<String> getPartialQuestionIds(int paperScoreID) {
        ArrayList<String> ids = new ArrayList<String>();

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperScoreID + ""};
        Cursor c = execHelper.rawQuery("select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ? "
                + " and result = 2", params);
        while (c.moveToNext()) {
            String questionid = c.getString(0);
            ids.add(questionid);
        }
        c.close();
        return ids;
    }

    /**
     * The inner join keeps only parts that have at least one row in qz_paper_question, so parts
     * with no questions are left out. DISTINCT removes the repeated part rows the join makes for
     * each question. Rows come back ordered by sequence, which is read as a string.
     */
    public static ArrayList<PaperPart> getPaperParts(String paperId) {

        ArrayList<PaperPart> parts = new ArrayList<PaperPart>();

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{paperId};
        Cursor c = execHelper
                .rawQuery("select distinct(a.partid),a.partName,a.sequence from qz_paper_part as a inner join qz_paper_question as b "
                        + "on a.partid =b.partid where a.paperID = ? order by a.sequence", params);
        while (c.moveToNext()) {
            PaperPart part = new PaperPart();
            part.setPartId(c.getString(0));
            part.setPartName(c.getString(1));
            part.setSequence(c.getString(2));
            parts.add(part);
        }
        c.close();
        return parts;
    }


    /**
     * Starts at 1, so a question missing from qz_question counts as one point; otherwise the
     * stored score is read as a float.
     */
    public static float getQuestionScore(String questionId) {
        float score = 1;
        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{questionId + ""};
        Cursor c = execHelper.rawQuery("select score from qz_question where _id = ?", params);
        if (c.moveToNext()) {
            score = c.getFloat(0);
        }
        c.close();
        return score;
    }


    /**
     * Only the row count matters: true when at least one qz_paper_question row links this part and
     * this question.
     */
    public static boolean isQuestionInPart(String partId, String questionId) {
        boolean contain = false;

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{partId, questionId};
        Cursor c = execHelper.rawQuery("select _id from qz_paper_question where partid = ? and questionid = ? ", params);
        if (c.getCount() > 0) {
            contain = true;
        }
        c.close();
        return contain;
    }


    /**
     * True only when a qz_question row with this _id exists and its quesTypeID is 4.
     */
    public static boolean isFillInQuestion(String questionId) {

        boolean isFillIn = false;

        ExamDbManager execHelper = ExamDbManager.getInstance();
        String[] params = new String[]{questionId};

        Cursor c = execHelper.rawQuery("select _id from qz_question where _id  = ? and quesTypeID = 4", params);

        if (c.getCount() > 0) {
            isFillIn = true;
        }
        c.close();

        return isFillIn;
    }


}
