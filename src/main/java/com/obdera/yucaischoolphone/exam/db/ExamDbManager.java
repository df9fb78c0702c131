/*
 * Holds the single exam database connection and, on each initialization, brings older table
 * layouts up to date by adding missing columns. initDatabase opens the writable database through
 * ExamDbHelper. It then runs four checks, each reading one table's CREATE statement from
 * sqlite_master and issuing ALTER TABLE ADD COLUMN for any column name not found in it. This runs
 * on every initialization, not only on version changes, so tables built by either ExamDbHelper
 * path gain the same extra columns.
 */
package com.obdera.yucaischoolphone.exam.db;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.util.Locale;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 练习模块数据库管理类
 *
 */
public class ExamDbManager extends BaseDbManager {
    private static ExamDbManager instance = null;

    /**
     * Synchronized, so concurrent first calls still create only one manager.
     */
    public static synchronized ExamDbManager getInstance() {
        if (instance == null) {
            instance = new ExamDbManager();
        }
        return instance;
    }

    @Override
    public void initDatabase() {
        // The database must be assigned before the upgrade steps, because they query and alter
        // through this manager's rawQuery and execSQL.
        database = ExamDbHelper.getInstance(ModelApplication.context)
                .getWritableDatabase();
        upgradePaperTable();
        upgradeQuestionTable();
        upgradeMemberPaperScoreTable();
        upgradeRecordResultTable();

    }

    @SuppressLint("DefaultLocale")
    private void upgradePaperTable() {
        // SQLite rewrites the stored CREATE statement on every ADD COLUMN, so columns added on an
        // earlier run appear in it and are not added twice.
        Cursor cursor = ExamDbManager
                .getInstance()
                .rawQuery("SELECT  sql FROM sqlite_master where tbl_name='QZ_PAPER'",
                        null);
        // If the table is absent, moveToFirst is false and nothing is altered; the cursor is still
        // closed below.
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // Each check is a plain substring match on the lowercased statement, so a name found
            // anywhere, even inside a longer column name, counts as present.
            if (!sql.toLowerCase(Locale.ROOT).contains("paperid")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperID INTEGER");
            }
            if (!sql.toLowerCase(Locale.ROOT).contains("paperviewid")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperViewID INTEGER");
            }
            if (!sql.toLowerCase().contains("paperviewname")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperViewName TEXT");
            }
            // On a freshly created QZ_PAPER, paperID, paperViewId, paperViewName and contestTimes
            // are found, so only sequence, paperOpenStatus, quesNum and paperUse are added.
            if (!sql.toLowerCase().contains("sequence")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column sequence INTEGER");
            }
            if (!sql.toLowerCase().contains("paperopenstatus")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperOpenStatus INTEGER");
            }
            if (!sql.toLowerCase().contains("quesnum")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column quesNum INTEGER");
            }
            if (!sql.toLowerCase().contains("contesttimes")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column contesttimes INTEGER");
            }
            if (!sql.toLowerCase().contains("paperuse")) {
                ExamDbManager.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperUse TEXT");
            }
        }
        cursor.close();
    }

    @SuppressLint("DefaultLocale")
    private void upgradeQuestionTable() {
        // Matches the table name in either spelling, since sqlite_master stores it as it was
        // written in its CREATE statement.
        Cursor cursor = ExamDbManager
                .getInstance()
                .rawQuery("SELECT sql FROM sqlite_master where tbl_name='qz_question' or tbl_name='QZ_QUESTION'",
                        null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // A new QZ_QUESTION already has splitScore, so only the other four columns are added
            // on its first initialization.
            if (!sql.toLowerCase().contains("splitscore")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_question add column splitScore INTEGER");
            }
            if (!sql.toLowerCase().contains("viewtypename")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_question add column viewTypeName TEXT");
            }
            if (!sql.toLowerCase().contains("quesright")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_question add column quesRight TEXT");
            }
            if (!sql.toLowerCase().contains("sequence")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_question add column sequence TEXT");
            }
            if (!sql.toLowerCase().contains("quescount")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_question add column quesCount TEXT");
            }
        }
        cursor.close();
    }

    private void upgradeMemberPaperScoreTable() {
        Cursor cursor = ExamDbManager
                .getInstance()
                .rawQuery("SELECT sql FROM sqlite_master where tbl_name='qz_member_paper_score' or tbl_name='QZ_MEMBER_PAPER_SCORE'",
                        null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // Both columns are in the onCreate layout, so these checks only change tables built
            // without them.
            if (!sql.toLowerCase().contains("paperscoreid")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_member_paper_score add column paperscoreid NUMERIC");
            }

            if (!sql.toLowerCase(Locale.ROOT).contains("sitecourseid")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_member_paper_score add column siteCourseID NUMERIC");
            }
        }
        cursor.close();
    }

    private void upgradeRecordResultTable() {
        Cursor cursor = ExamDbManager
                .getInstance()
                .rawQuery("SELECT sql FROM sqlite_master where tbl_name='qz_record_result' or tbl_name='QZ_RECORD_RESULT'",
                        null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // Needed for databases whose QZ_RECORD_RESULT came from onUpgrade, since that CREATE
            // statement lacks this column.
            if (!sql.toLowerCase().contains("useranswerresult")) {
                ExamDbManager.getInstance().execSQL(
                        "ALTER TABLE qz_record_result add column userAnswerResult INTEGER");
            }
        }
        cursor.close();
    }

}
