/*
 * Opens and builds the local exam database file at version 4, with tables for papers, parts,
 * questions, options, question types, member answers, scores, errors, stored questions, subjects
 * and courseware. onCreate creates all of them. onUpgrade only creates the record, error,
 * stored-question and courseware tables if they are missing, and changes no columns. Columns are
 * added to existing tables separately, by ExamDbManager, each time the database is initialized.
 */
package com.obdera.yucaischoolphone.exam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 考试模块数据库的帮助类
 *
 */
public class ExamDbHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance, and the context passed on that first call is the one the
     * helper keeps.
     */
    private static ExamDbHelper instance = null;

    public ExamDbHelper(Context context) {
        // Raising the version above 4 makes SQLiteOpenHelper call onUpgrade on existing installs;
        // a new install goes straight to onCreate.
        super(context, "exam.db", null, 4);
    }

    /**
     * Once created, the same helper is returned on every call, so callers of getInstance share one
     * database; the public constructor still allows separate instances.
     */
    public static ExamDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExamDbHelper(context);
        }
        return instance;
    }

    /**
     * 数据库第一次被创建时onCreate会被调用
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every statement uses IF NOT EXISTS, so running one against a database that already has
        // that table leaves the table and its rows as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_DONE_QUESTION "
                + "(_id INTEGER PRIMARY KEY, paperViewId NUMERIC, questionId NUMERIC, result NUMERIC, userAnswer TEXT, userID NUMERIC, updateTime TEXT)");

        // An _id declared INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without
        // _id gets the next free id.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_PAPER_QUESTION "
                + "(_id INTEGER PRIMARY KEY, questionID INTEGER, paperScoreID INTEGER, userAnswer TEXT,"
                + " spendTime INTEGER, result NUMERIC, userScore NUMERIC, createTime DATETIME)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_QUESTION_ERROR "
                + "(synStatus NUMERIC, siteCourseID NUMERIC, chapterID INTEGER, _id INTEGER PRIMARY KEY,"
                + " questionID INTEGER, paperViewID INTEGER, userID INTEGER, userAnswer TEXT, createTime DATETIME, resolved NUMERIC)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_PAPER_SCORE "
                + "(paperscoreid NUMERIC, synstatus NUMERIC, paperScore NUMERIC, siteCourseID NUMERIC, "
                + "_id INTEGER PRIMARY KEY, paperViewID NUMERIC, userID NUMERIC, spendTime NUMERIC, "
                + "totalScore NUMERIC, createTime DATETIME,cwID TEXT, paperID TEXT)");

        // QZ_PAPER starts with paperID, paperViewId, paperViewName and contestTimes; ExamDbManager
        // later adds sequence, paperOpenStatus, quesNum and paperUse, which are not listed here.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER "
                + "(paperViewId NUMERIC, paperViewName TEXT,  paperID TEXT, _id INTEGER PRIMARY KEY,siteCourseID NUMERIC,  contestTimes INTEGER, "
                + "contestTimeLimit INTEGER, cwID TEXT, eduSubjectID TEXT, outChapterID INTEGER,totalscore TEXT,submitTimes TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_PART "
                + "(partID NUMERIC, _id INTEGER PRIMARY KEY, paperID NUMERIC, partName TEXT, "
                + "sequence NUMERIC, randomNum NUMERIC, createTime DATETIME)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_QUESTION "
                + "(_id INTEGER PRIMARY KEY, questionID INTEGER, paperID INTEGER, partID INTEGER, "
                + "parentID INTEGER, limitMinute NUMERIC, score NUMERIC, sequence INTEGER, createTime DATETIME)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_VIEW "
                + "(sequence NUMERIC, paperOpenStatus NUMERIC, status NUMERIC, centerID NUMERIC, "
                + "contestTimeLimit INTEGER, _id INTEGER PRIMARY KEY, paperID INTEGER, paperName TEXT, "
                + "paperType INTEGER, createTime DATETIME)");

        // QZ_QUESTION starts with splitScore; viewTypeName, quesRight, sequence and quesCount are
        // added by ExamDbManager's upgrade step.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION "
                + "(status NUMERIC, _id INTEGER PRIMARY KEY, parentID INTEGER, quesTypeID INTEGER, quesViewType INTEGER, "
                + "content TEXT, answer TEXT, analysis TEXT, limitMinute NUMERIC, optNum INTEGER, score NUMERIC, "
                + "createTime DATETIME, splitScore INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_OPTION "
                + "(_id INTEGER PRIMARY KEY, questionID INTEGER, quesOption TEXT, quesValue TEXT, sequence INTEGER,updateTime DATETIME)");

        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_TYPE "
                + "(paperTypeName TEXT, _id INTEGER PRIMARY KEY, viewTypeName TEXT, quesTypeID INTEGER, createTime DATETIME)");

        // doneTimes defaults to 0, so a row inserted with only the course and paper ids starts
        // with doneTimes 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_DONETIMES "
                + "(_id INTEGER PRIMARY KEY, siteCourseID INTEGER,paperID INTEGER,doneTimes INTEGER default 0)");

        // QZ_EDUSUBJECT, like the record, error and stored-question tables after it, has no _id
        // column, so only SQLite's hidden rowid identifies its rows. The record-result table
        // created below includes userAnswerResult, but the copy created in onUpgrade does not;
        // ExamDbManager adds the column when it is missing, so both paths end with the same
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_EDUSUBJECT "
                + "(boardID TEXT, eduSubjectName TEXT, orderNo INTEGER, eduSubjectID TEXT,"
                + " courseEduID NUMERIC, dispOrder INTEGER, userID TEXT)");

        // 做题结果记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_RECORD_RESULT (sceneTeachUserID TEXT, paperScoreID TEXT, workCurveID TEXT, pointTestID TEXT,questionID TEXT, userAnswer TEXT, userScore INTEGER, spendTime INTEGER, userID TEXT, userAnswerResult INTEGER)");

        // 答题错误结果的表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_ERROR_RESULT (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT)");

        // 存储试题的表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_STORE_QUESTION (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT, sysnStatus TEXT, cwID TEXT)");

        // 课件表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CW (_id INTEGER PRIMARY KEY,cwareClassName TEXT,cwID TEXT, cwShowName TEXT, eduSubjectID TEXT, rowunm INTEGER,userID TEXT)");
    }

    /**
     * 数据库版本升级时执行该方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 做题结果记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_RECORD_RESULT (sceneTeachUserID TEXT, paperScoreID TEXT, workCurveID TEXT, pointTestID TEXT,questionID TEXT, userAnswer TEXT, userScore INTEGER, spendTime INTEGER, userID TEXT)");

        // 答题错误结果的表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_ERROR_RESULT (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT)");

        // 存储试题的表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_STORE_QUESTION (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT, sysnStatus TEXT, cwID TEXT)");

        // 课件表
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CW (_id INTEGER PRIMARY KEY,cwareClassName TEXT,cwID TEXT, cwShowName TEXT, eduSubjectID TEXT, rowunm INTEGER,userID TEXT)");
    }
}
