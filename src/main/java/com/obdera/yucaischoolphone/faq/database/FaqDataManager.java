/*
 * Opens the FAQ database through FaqSqliteHelper, then adds any columns that an existing
 * FAQ_QUESTION or FAQ_ANSWER table lacks. Each upgrade reads the table's CREATE statement from
 * sqlite_master. It then issues one ALTER TABLE ADD COLUMN for each expected name not found in
 * that text, and the added columns then appear in the stored statement, so running initDatabase
 * again adds nothing. getInstance creates one shared manager under the class lock.
 */
package com.obdera.yucaischoolphone.faq.database;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.util.Locale;

import com.obdera.simplelib.db.BaseDbManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 答疑数据库管理，初始化时补齐表中缺少的列
 */
public class FaqDataManager extends BaseDbManager {
    private static FaqDataManager instance;

    public static synchronized FaqDataManager getInstance() {
        if (instance == null) {
            instance = new FaqDataManager();
        }
        return instance;
    }

    @Override
    public void initDatabase() {
        // The helper creates the tables when the file is first opened, so the upgrade steps below
        // find them.
        database = FaqSqliteHelper.getInstance(ModelApplication.context)
                .getWritableDatabase();
        upgradeQuestionTable();
        upgradeAnswerTable();
    }


    /**
     * 升级问题表，补齐缺少的列
     */
    @SuppressLint("DefaultLocale")
    private void upgradeQuestionTable() {
        // Matches either spelling of the table name and reads only the first row's statement; if
        // no such table exists the cursor is empty and nothing is altered.
        Cursor cursor = this.rawQuery("SELECT  sql FROM sqlite_master where tbl_name='FAQ_QUESTION' or tbl_name='faq_question'", null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // Each test is a substring search in the lower-cased statement, so a name counts as
            // present if it occurs anywhere in the text, including inside another name.
            if (!sql.toLowerCase().contains("teachername"))
                execSQL("ALTER TABLE faq_question add column teacherName TEXT");
            if (!sql.toLowerCase().contains("source"))
                execSQL("ALTER TABLE faq_question add column source VARCHAR(100)");
            if (!sql.toLowerCase().contains("isanswer"))
                execSQL("ALTER TABLE faq_question add column isAnswer INTEGER");
            // Locale.ROOT makes this lowercasing independent of device language; the other checks
            // use the default locale, which the DefaultLocale suppression allows.
            if (!sql.toLowerCase(Locale.ROOT).contains("armimage"))
                execSQL("ALTER TABLE faq_question add column armImage VARCHAR(50)");
            if (!sql.toLowerCase().contains("qno"))
                execSQL("ALTER TABLE faq_question add column qNo VARCHAR(20)");
            if (!sql.toLowerCase().contains("cno"))
                execSQL("ALTER TABLE faq_question add column cNo VARCHAR(20)");
            if (!sql.toLowerCase().contains("qnoname"))
                execSQL("ALTER TABLE faq_question add column qNoName TEXT");
            if (!sql.toLowerCase().contains("cnoname"))
                execSQL("ALTER TABLE faq_question add column cNoName TEXT");
            if (!sql.toLowerCase().contains("istopic"))
                execSQL("ALTER TABLE faq_question add column isTopic INTEGER");
            if (!sql.toLowerCase(Locale.ROOT).contains("tipicid"))
                execSQL("ALTER TABLE faq_question add column tipicId VARCHAR(20)");
            if (!sql.toLowerCase().contains("essential"))
                execSQL("ALTER TABLE faq_question add column essential INTEGER");
            if (!sql.toLowerCase().contains("faqtype"))
                execSQL("ALTER TABLE faq_question add column faqtype VARCHAR(20)");
            if (!sql.toLowerCase().contains("floornumber"))
                execSQL("ALTER TABLE faq_question add column floorNumber INTEGER");

            if (!sql.toLowerCase().contains("boardname"))
                execSQL("ALTER TABLE faq_question add column boardName VARCHAR(100)");
            if (!sql.toLowerCase().contains("subjectid"))
                execSQL("ALTER TABLE faq_question add column subjectid VARCHAR(100)");
            if (!sql.toLowerCase().contains("chapter"))
                execSQL("ALTER TABLE faq_question add column chapter VARCHAR(100)");
            // Unlike the checks above, these two do not lowercase, so only the exact spellings
            // quesID and hasRead count; a newly created FAQ_QUESTION already has hasRead.
            if (!sql.contains("quesID"))
                execSQL("ALTER TABLE faq_question add column quesID VARCHAR(100)");
            if (!sql.contains("hasRead"))
                execSQL("ALTER TABLE faq_question add column hasRead TEXT");
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    @SuppressLint("DefaultLocale")
    private void upgradeAnswerTable() {
        // Same scheme for the answer table, which checks for three extra columns.
        Cursor cursor = this.rawQuery("SELECT  sql FROM sqlite_master where tbl_name='FAQ_ANSWER' or tbl_name='faq_answer'", null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);

            if (!sql.toLowerCase(Locale.ROOT).contains("answerimagepath"))
                execSQL("ALTER TABLE faq_answer add column answerImagePath VARCHAR(50)");

            if (!sql.toLowerCase().contains("subjectid"))
                execSQL("ALTER TABLE faq_answer add column subjectid VARCHAR(50)");
            if (!sql.toLowerCase().contains("chapter"))
                execSQL("ALTER TABLE faq_answer add column chapter VARCHAR(100)");
        }
        cursor.close();
    }

}
