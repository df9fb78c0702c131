/*
 * Defines the SQLite schema of homework.db at version 1 and hands out one shared helper. onCreate
 * runs when the database is first created and builds every table with IF NOT EXISTS. onUpgrade
 * does nothing, so later schema changes are made elsewhere, as HomeworkDbManager does for the
 * openstart column. Of these tables, HomeworkDao reads and writes only QZ_HOMEWORK_COURSE and
 * QZ_HOMEWORK_CHAPTER.
 */
package com.obdera.yucaischoolphone.homework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HomeworkDbHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily by getInstance, which keeps the context given on the first call.
	 */
	private static HomeworkDbHelper instance = null;

	public HomeworkDbHelper(Context context) {
		// Database file name and schema version 1; raising the version would make SQLiteOpenHelper
		// call the empty onUpgrade.
		super(context, "homework.db", null, 1);
	}

	/**
	 * Once the helper exists, every call returns it and ignores the context argument.
	 */
	public static HomeworkDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HomeworkDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_DONE_QUESTION (_id INTEGER PRIMARY KEY, paperViewId NUMERIC, questionId NUMERIC, result NUMERIC, userAnswer TEXT, userID NUMERIC, updateTime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_CHAPTER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperScoreID INTEGER, userAnswer TEXT, spendTime INTEGER, result NUMERIC, userScore NUMERIC, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_CHAPTER_SCORE (paperscoreid NUMERIC, synstatus NUMERIC, paperScore NUMERIC, siteCourseID NUMERIC, _id INTEGER PRIMARY KEY, paperViewID NUMERIC, userID NUMERIC, spendTime NUMERIC, totalScore NUMERIC, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_QUESTION_ERROR (synStatus NUMERIC, siteCourseID NUMERIC, chapterID INTEGER, _id INTEGER PRIMARY KEY, questionID INTEGER, paperViewID INTEGER, userID INTEGER, userAnswer TEXT, createTime DATETIME, resolved NUMERIC)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER (paperViewId NUMERIC, paperViewName TEXT, quesNum NUMERIC, paperOpenStatus NUMERIC, sequence NUMERIC, paperId NUMERIC, centerID NUMERIC, chapterID NUMERIC, status NUMERIC, _id INTEGER PRIMARY KEY, paperCatID INTEGER, paperYear NUMERIC, paperName TEXT, totalScore NUMERIC, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_PART (partID NUMERIC, _id INTEGER PRIMARY KEY, paperID NUMERIC, partName TEXT, sequence NUMERIC, randomNum NUMERIC, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperID INTEGER, partID INTEGER, parentID INTEGER, limitMinute NUMERIC, score NUMERIC, sequence INTEGER, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_VIEW (sequence NUMERIC, paperOpenStatus NUMERIC, status NUMERIC, centerID NUMERIC, contestTimeLimit INTEGER, _id INTEGER PRIMARY KEY, paperID INTEGER, paperName TEXT, paperType INTEGER, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION (status NUMERIC, _id INTEGER PRIMARY KEY, parentID INTEGER, quesTypeID INTEGER, quesViewType INTEGER, content TEXT, answer TEXT, analysis TEXT, limitMinute NUMERIC, optNum INTEGER, score NUMERIC, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_OPTION (_id INTEGER PRIMARY KEY, questionID INTEGER, quesOption TEXT, quesValue TEXT, sequence INTEGER,updateTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_TYPE (paperTypeName TEXT, _id INTEGER PRIMARY KEY, viewTypeName TEXT, quesTypeID INTEGER, createTime DATETIME)");
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_DONETIMES (_id INTEGER PRIMARY KEY, centerID INTEGER,paperID INTEGER,doneTimes INTEGER default 0)");

		// HomeworkDao.hasCourse matches its course id against cwareID, and queryCourses reads
		// cwName, cwareID, masterDegree and cwID in that order.
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_HOMEWORK_COURSE (_id INTEGER PRIMARY KEY,cwName TEXT, cwareID INTEGER, masterDegree TEXT, userID NUMERIC, cwID TEXT )");
		// This statement has no openstart column, yet HomeworkDao writes and reads one.
		// HomeworkDbManager.ensureOpenStartColumn adds it with ALTER TABLE on new and existing
		// files alike.
		db.execSQL("CREATE TABLE IF NOT EXISTS QZ_HOMEWORK_CHAPTER (_id INTEGER PRIMARY KEY, cwareID INTEGER, chapterID INTEGER, chapterName TEXT, chapterorder INTEGER, outchapterID INTEGER, userID NUMERIC,orderfield INTEGER)");
	}

	/**
	 * The schema stays at version 1, so no upgrade step runs here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
