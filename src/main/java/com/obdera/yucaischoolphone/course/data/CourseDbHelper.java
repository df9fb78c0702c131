/*
 * Defines the SQLite schema of the local course store, kept in course.db at version 9, and brings
 * older databases up to it. onCreate builds eight tables: classes, videos, chapters, downloads,
 * play history, two study-trace tables and point exams. onUpgrade runs every column-adding step
 * and then creates the two newer tables if they are missing. Each column step reads the table's
 * CREATE text from sqlite_master and adds a column only when its name is absent from that text. As
 * a result, an upgraded database and a freshly created one end with the same columns.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 课程数据库Helper
 */
public class CourseDbHelper extends SQLiteOpenHelper {

	/**
	 * Any install whose stored version is below 9 has onUpgrade called with its old number.
	 */
	private CourseDbHelper(Context context) {
		super(context, "course.db", null, 9);
	}

	private static CourseDbHelper instance;

	/**
	 * Keeps one helper per process. Only the context from the first call is kept; later contexts
	 * are ignored.
	 */
	public static CourseDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CourseDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 班级表
		String cwareSql = "CREATE TABLE IF NOT EXISTS cware (" + "_id integer primary key autoincrement, "
				+ "downloadOpen TEXT, " + "endDate TEXT, " + "studyProgress TEXT, " + "uid TEXT, "
				+ "sequence TEXT, " + "cwareUrl TEXT, " + "mobileOpen TEXT, " + "imgUrl TEXT, " + "year TEXT, "
				+ "courseName TEXT, " + "teacherName TEXT, " + "cwareName TEXT, " + "cwID TEXT, " + "cwareID TEXT, "
				+ "boardID TEXT, " + "updateTime TEXT,eduSubjectName TEXT)";
		// IF NOT EXISTS lets this run against an existing table without error. eduSubjectName is
		// already in the definition, so upgradeCwareTable later finds it and changes nothing.
		db.execSQL(cwareSql);

		// 视频表
		String videoSql = "CREATE TABLE IF NOT EXISTS video (" + "_id integer primary key autoincrement, "
				+ "videoHDUrl TEXT, " + "videoType TEXT, " + "updateTime TEXT, " + "length TEXT, " + "cwareID TEXT, "
				+ "videoID TEXT, " + "videoUrl TEXT, " + "audioUrl TEXT, " + "videoName TEXT, " + "chapterID TEXT, "
				+ "chapterName TEXT, " + "zipVideoHDUrl TEXT, " + "zipVideoUrl TEXT, " + "zipAudioUrl TEXT, "
				+ "videoOrder NUMERIC," + "isDatum TEXT, " + "innerCwareID TEXT, " + "paperViewID TEXT)";
		// isDatum, innerCwareID and paperViewID are part of the fresh definition, matching the
		// columns upgradeVideoTable adds to older video tables.
		db.execSQL(videoSql);

		// 章节表
		String chapterSql = "CREATE TABLE IF NOT EXISTS chapter (" + "_id integer primary key autoincrement, "
				+ "cwareID TEXT, " + "chapterID TEXT, " + "chapterName TEXT," + "openStart TEXT" + ")";
		db.execSQL(chapterSql);

		// 下载表
		String downloadSql = "CREATE TABLE IF NOT EXISTS download (" + "_id integer primary key autoincrement, "
				+ "mediaType TEXT, " + "isDownload TEXT, " + "updateTime TEXT, " + "cwareID TEXT, " + "videoID TEXT, "
				+ "downloadSize TEXT, " + "size TEXT, " + "uid TEXT, " + "path TEXT)";
		db.execSQL(downloadSql);

		// 历史表
		String historySql = "CREATE TABLE IF NOT EXISTS history (" + "_id integer primary key autoincrement, "
				+ "videoID TEXT, " + "uid TEXT, " + "cwareID TEXT, " + "historyTime DATETIME, "
				+ "lastPlayPosition TEXT, " + "synStatus TEXT," + "learnProgress TEXT,timebaseTrack TEXT)";

		db.execSQL(historySql);

		// 学习轨迹明细表
		String detStudyTraceSql = "CREATE TABLE IF NOT EXISTS user_study_action("
				+ "_id integer primary key autoincrement, " + "cwareID TEXT," + "studyTime TEXT, "
				+ "videoPlayposition TEXT, " + "duration TEXT, " + "videoID TEXT, " + "jyID TEXT, " + "uid TEXT,"
				+ "updateTime TEXT" + ")";
		db.execSQL(detStudyTraceSql);

		// 新版学习轨迹明细表
		String newDetStudyTraceSql = "CREATE TABLE IF NOT EXISTS user_study_action_new("
				+ "_id integer primary key autoincrement, " + "cwareID TEXT,"+ "videoID TEXT," + "studyTime TEXT, "
				+ "lastPoint TEXT, " + "startPoint TEXT, " + "endPoint TEXT, " + "speed TEXT, " + "uid TEXT,"
				+ "updateTime TEXT" + ")";
		db.execSQL(newDetStudyTraceSql);

		// 新版试卷table
		String pointExamTable = "CREATE TABLE IF NOT EXISTS player_point_exam("
				+ "_id integer primary key autoincrement, " + "cwareID TEXT," + "videoID TEXT,"+ "pointName TEXT, "
				+ "testID TEXT, " + "pointOpenType TEXT, " + "pointTestStartTime TEXT, " + "backTime TEXT, "
				+ "cwareConfig TEXT" + ")";
		db.execSQL(pointExamTable);

	}

	/**
	 * oldVersion and version are not consulted. Which changes apply is decided only by inspecting
	 * the current schema text.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
		// Every upgrade step runs on each upgrade. Each step checks before altering or uses
		// IF NOT EXISTS, so running one again changes nothing.
		upgradeChapterTable(db);
		upgradeCwareTable(db);
		upgradeHistoryTable(db);
		// This must run before recreateStudyTables. If user_study_action_new does not exist yet,
		// its sqlite_master query returns no row and nothing is altered. The create step that
		// follows then builds the table with updateTime already present.
		upgradeStudyActionTables(db);
		recreateStudyTables(db);
		upgradeVideoTable(db);
	}

	/**
	 * 数据库升级
	 * @param db
	 */
	private void upgradeCwareTable(SQLiteDatabase db) {
		// 数据库升级，在cware表中，添加eduSubjectName属性

		// 1.先判断下当前表是否已经包含了eduSubjectName属性
		String sql = "SELECT sql FROM sqlite_master where tbl_name in ('cware')";
		// The sql column of sqlite_master holds the table's CREATE statement. Only the first
		// matching row is read below.
		Cursor cursor = db.rawQuery(sql, null);
		String colum = "alter table cware add column";
		String eduSubjectName = " eduSubjectName TEXT";

		if (cursor.moveToFirst()) {
			String mSql = cursor.getString(0);
			// A case-insensitive substring test on the whole statement. For example,
			// "...updateTime TEXT,eduSubjectName TEXT)" lowercased contains "edusubjectname", so
			// no ALTER is issued.
			if (!mSql.toLowerCase().contains("eduSubjectName".toLowerCase())) {
				db.execSQL(colum + eduSubjectName);
			}
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}

	/**
	 * 数据库升级
	 * @param db
	 */
	private void upgradeStudyActionTables(SQLiteDatabase db) {
		// 数据库升级，在table user_study_action_new表中，添加updateTime属性
		// 1.先判断下当前表是否已经包含了updateTime属性
		String sql = "SELECT sql FROM sqlite_master where tbl_name in ('user_study_action_new')";
		Cursor cursor = db.rawQuery(sql, null);
		String colum = "alter table user_study_action_new add column";
		String onHoldType = " updateTime TEXT";

		if (cursor.moveToFirst()) {
			String mSql = cursor.getString(0);
			// The lowercase needle matches both updateTime and any other capitalisation in the
			// stored CREATE text.
			if (!mSql.toLowerCase().contains("updatetime".toLowerCase())) {
				db.execSQL(colum + onHoldType);
			}
		}
		cursor.close();

		// 数据库升级，在table user_study_action表中，添加updateTime属性
		// 1.先判断下当前表是否已经包含了updateTime属性
		String sql2 = "SELECT sql FROM sqlite_master where tbl_name in ('user_study_action')";
		// The same check and ALTER, repeated for the older user_study_action table, which has its
		// own CREATE text.
		Cursor cursor2 = db.rawQuery(sql2, null);
		String colum2 = "alter table user_study_action add column";
		String onHoldType2 = " updateTime TEXT";

		if (cursor2.moveToFirst()) {
			String mSql2 = cursor2.getString(0);
			if (!mSql2.toLowerCase().contains("updatetime".toLowerCase())) {
				db.execSQL(colum2 + onHoldType2);
			}
		}
		cursor2.close();
	}
	/**
	 * Nothing is dropped here. IF NOT EXISTS leaves existing tables and their rows untouched and
	 * only adds missing ones, using the same definitions as onCreate.
	 */
	private void recreateStudyTables(SQLiteDatabase db) {
		// 创建尚不存在的新版学习轨迹明细表
		String newDetStudyTraceSql = "CREATE TABLE IF NOT EXISTS user_study_action_new("
				+ "_id integer primary key autoincrement, " + "cwareID TEXT,"+ "videoID TEXT," + "studyTime TEXT, "
				+ "lastPoint TEXT, " + "startPoint TEXT, " + "endPoint TEXT, " + "speed TEXT, " + "uid TEXT,"
				+ "updateTime TEXT" + ")";
		db.execSQL(newDetStudyTraceSql);

		// 新版试卷table
		String pointExamTable = "CREATE TABLE IF NOT EXISTS player_point_exam("
				+ "_id integer primary key autoincrement, " + "cwareID TEXT," + "videoID TEXT,"+ "pointName TEXT, "
				+ "testID TEXT, " + "pointOpenType TEXT, " + "pointTestStartTime TEXT, " + "backTime TEXT, "
				+ "cwareConfig TEXT" + ")";
		db.execSQL(pointExamTable);
	}

	/**
	 * 数据库升级
	 * @param db
	 */
	private void upgradeChapterTable(SQLiteDatabase db) {
		// 数据库升级，在table章节表中，添加openStart属性

		// 1.先判断下当前表是否已经包含了openStart属性
		String sql = "SELECT sql FROM sqlite_master where tbl_name in ('chapter')";
		Cursor cursor = db.rawQuery(sql, null);
		String colum = "alter table chapter add column";
		String onHoldType = " openStart TEXT";

		if (cursor.moveToFirst()) {
			String mSql = cursor.getString(0);
			// A chapter table created before openStart existed gets the column added as TEXT.
			// Existing rows hold NULL in it.
			if (!mSql.toLowerCase().contains("openstart".toLowerCase())) {
				db.execSQL(colum + onHoldType);
			}
		}
		cursor.close();
	}

	/**
	 * 数据库升级
	 * @param db
	 */
	private void upgradeHistoryTable(SQLiteDatabase db) {
		//数据库升级，在table历史表中，添加learnProgress和timebaseTrack属性

		// 1.先判断下当前表是否已经包含了这些属性
		String sql = "SELECT sql FROM sqlite_master where tbl_name in ('history')";
		Cursor cursor = db.rawQuery(sql, null);
		String colum = "alter table history add column";
		String learnProgressType = " learnProgress TEXT";
		String timebaseTrackType=" timebaseTrack TEXT";
		
		if (cursor.moveToFirst()) {
			String mSql = cursor.getString(0);
			// Both checks read the same CREATE text, so each missing column is added on its own. A
			// table lacking only timebaseTrack gets just that one.
			if (!mSql.toLowerCase().contains("learnprogress".toLowerCase())) {
				db.execSQL(colum + learnProgressType);
			}
			
			if (!mSql.toLowerCase().contains("timebasetrack".toLowerCase()))
			{
				db.execSQL(colum+timebaseTrackType);
			}
		}
		cursor.close();
	}

	/**
	 * The three checks are independent, so a video table missing any subset of isDatum,
	 * innerCwareID and paperViewID gets exactly the missing ones, in that order.
	 */
	private void upgradeVideoTable(SQLiteDatabase db) {
		// 数据库升级，在table视频表中，添加 isDatum,innerCwareID & paperViewID属性

		// 1.先判断下当前表是否已经包含了新属性
		String sql = "SELECT sql FROM sqlite_master where tbl_name in ('video')";
		Cursor cursor = db.rawQuery(sql, null);
		String columnStr = "alter table video add column";
		String isDatum = " isDatum TEXT";
		String innerCwareID = " innerCwareID TEXT";
		String paperViewID = " paperViewID TEXT";

		if (cursor.moveToFirst()) {
			String mSql = cursor.getString(0);
			if (!mSql.toLowerCase().contains("isDatum".toLowerCase())) {
				db.execSQL(columnStr + isDatum);
			}
			if (!mSql.toLowerCase().contains("innerCwareID".toLowerCase())) {
				db.execSQL(columnStr + innerCwareID);
			}
			if (!mSql.toLowerCase().contains("paperViewID".toLowerCase())) {
				db.execSQL(columnStr + paperViewID);
			}

		}
		cursor.close();
	}

}
