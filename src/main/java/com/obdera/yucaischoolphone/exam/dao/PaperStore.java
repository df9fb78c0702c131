/*
 * Stores exam papers, paper completion markers and courseware rows in the local exam database
 * through the ExamDbManager singleton, using static methods that share no state. Both save methods
 * update the rows matching the entity's key first and insert a new row only when that update
 * changed none, so saving twice leaves one row. The other methods read or write a single column by
 * paper ID with bound arguments and close their cursor before returning.
 */
package com.obdera.yucaischoolphone.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yucaischoolphone.exam.db.ExamDbManager;
import com.obdera.yucaischoolphone.exam.entity.CwareForExam;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

public class PaperStore {

    /**
     * Rows in qz_paper are keyed by the cwID and paperID pair; both key columns are also put into
     * values, so a row made by the insert fallback is found by the same where clause on the next
     * save.
     */
    public static void savePaper(Paper paper) {
        String cwID = paper.getCwID();
        String paperID = paper.getPaperID();
        String[] args = new String[]{cwID, paperID};
        String sql = "cwID = ? and paperID = ?";
        ContentValues values = new ContentValues();
        values.put("paperID", paper.getPaperID());
        values.put("paperViewName", paper.getPaperViewName());
        values.put("siteCourseID", paper.getSiteCourseID());
        values.put("paperViewID", paper.getPaperViewID());
        values
                .put("contestTimeLimit", paper.getContestTimeLimit());
        values.put("cwID", paper.getCwID());
        values.put("eduSubjectID", paper.getEduSubjectID());
        values.put("contestTimes", paper.getContestTimes());
        values.put("outChapterID", paper.getOutChapterID());
        values.put("submitTimes", paper.getSubmitTimes());
        values.put("paperUse", paper.getPaperUse());
        int row = ExamDbManager.getInstance().update("qz_paper", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("qz_paper", null, values);
        }
    }

    /**
     * Only whether a row exists for the paper and site course pair matters here; no column of the
     * row is read.
     */
    public static boolean isPaperDone(String paperId, String siteCourseId) {
        boolean result = false;
        String sql = "select * from QZ_PAPER_DONETIMES where paperID = ? and siteCourseID = ?";
        String[] args = new String[]{paperId, siteCourseId};
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Adds a marker row with doneTimes 0 without looking for an existing one; isPaperDone is the
     * lookup for the same pair.
     */
    public static void insertPaperDoneTimes(String paperId, String siteCourseId) {
        String sql = "insert into QZ_PAPER_DONETIMES(paperID, siteCourseID, doneTimes) values (?,?,0)";
        Object[] args = new Object[]{paperId, siteCourseId};
        ExamDbManager.getInstance().execSQL(sql, args);
    }

    /**
     * Matches on paperID alone, so every qz_paper row with that paper ID gets the new count,
     * whatever its cwID.
     */
    public static void updatePaperSubmitTimes(String paperId, String submitTimes) {
        String sql = "update QZ_PAPER set submitTimes = ? where paperID = ?";
        Object[] args = new Object[]{submitTimes, paperId};
        ExamDbManager.getInstance().execSQL(sql, args);
    }

    /**
     * Returns 0 when the paper has no row; if several cwID rows share the paper ID, only the first
     * one read counts.
     */
    public static int getPaperSubmitTimes(String paperId) {
        int result = 0;
        String sql = "select submitTimes from QZ_PAPER where paperID = ?";
        String[] args = new String[]{paperId};
        Cursor cursor = ExamDbManager.getInstance().rawQuery(sql, args);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * QZ_CW rows are kept per signed-in user: the key pairs cwID with PageExtra.getUid() and the
     * row stores that user ID, so each user gets a separate row for the same courseware.
     */
    public static void saveCware(CwareForExam cware) {
        String cwid = cware.getCwID();
        String uid = PageExtra.getUid();
        String[] args = new String[]{cwid, uid};
        String sql = "cwID = ? and userID = ?";
        ContentValues values = new ContentValues();
        values.put("cwareClassName", cware.getCwareClassName());
        values.put("cwID", cware.getCwID());
        values.put("cwShowName", cware.getCwShowName());
        values.put("eduSubjectID", cware.getEduSubjectID());
        values.put("rowunm", cware.getRownum());
        values.put("userID", PageExtra.getUid());
        int row = ExamDbManager.getInstance().update("QZ_CW", values, sql, args);
        if (row <= 0) {
            ExamDbManager.getInstance().insert("QZ_CW", null, values);
        }
    }

}
