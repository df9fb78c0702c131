/*
 * Opens faq.db at version 1 and, when the file does not yet exist, creates the eight FAQ tables in
 * onCreate. onUpgrade does nothing, so columns added later are applied by FaqDataManager after
 * opening, not through version changes.
 */
package com.obdera.yucaischoolphone.faq.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FaqSqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "faq.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number exceeds the version stored in the
     * database file.
     */
    private static final int DATABASE_VERSION = 1;

    private static FaqSqliteHelper instance;

    /**
     * The shared instance keeps the context given on the first call; contexts passed on later
     * calls are ignored.
     */
    public static FaqSqliteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FaqSqliteHelper(context);
        }
        return instance;
    }

    public FaqSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_ANSWER (_id INTEGER PRIMARY KEY, questionID INTEGER, answerContent TEXT, evaluationValue INTEGER, teacherID INTEGER, createTIme DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_CATEGORY (courseID INTEGER, categoryID INTEGER, _id INTEGER PRIMARY KEY, categoryName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_COURSE (majorID INTEGER, _id INTEGER PRIMARY KEY, courseID INTEGER, courseName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_MAJOR (majorID NUMERIC, _id INTEGER PRIMARY KEY, majorName TEXT)");
        // A freshly created FAQ_QUESTION already has source, teacherName and hasRead, so
        // FaqDataManager adds only the remaining columns to it.
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_QUESTION (source VARCHAR(100), majorID INTEGER, courseID INTEGER, categoryID INTEGER, userID INTEGER, parentID INTEGER, questionTitle VARCHAR(20), questionID INTEGER, _id INTEGER PRIMARY KEY, questionContent TEXT, questionImage VARCHAR(50), updateStatus INTEGER, submitStatus INTEGER, createTime DATETIME, teacherName TEXT , hasRead TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_RE_USER_QUESTION (_id INTEGER PRIMARY KEY, userID INTEGER, questionID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_DETAIL_QUESTION (_id INTEGER PRIMARY KEY, questionID TEXT,content TEXT, quesTypeID TEXT, parentId TEXT, correctRate TEXT, quesViewType TEXT, score TEXT, answer TEXT, viewTypeName TEXT, analysis TEXT, questionIDCnt TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS FAQ_QUESTION_OPTION (_id INTEGER PRIMARY KEY, questionID INTEGER, quesOption TEXT, quesValue TEXT, sequence INTEGER)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
