/*
 * Defines the SQLite schema in sence.db, version 3: five tables (syllabus, remind, subject, urge,
 * notice) and the column-name constants that SenceDao and SenceProvider use. Several constants
 * resolve to the same column name, such as content, action, currentDate and state, so one string
 * names a column in more than one table. A single writable connection is opened lazily and held in
 * a static field that every helper instance shares.
 */
package com.obdera.yucaischoolphone.phone.sence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A constant's prefix does not always name the table that uses it: SENCE_REMIND_STATE and
 * SENCE_REMIND_CURRENTDATE serve only remind, while SENCE_URGE_CURRENTDATE also defines the
 * currentDate column of the subject table.
 */
public class SenceDbHelper extends SQLiteOpenHelper {

	/** 表名 */
	// 课表
	public static final String SYLLABUS = "syllabus"; // 课表

	// 随堂测试
	public static final String SUBJECT = "subject"; // 随堂测试

	// 班级通发布
	public static final String URGE = "urge"; // 班级通发布

	// 通知发布
	public static final String NOTICE = "notice"; // 通知发布

	// 课程开始提醒
	public static final String REMIND = "remind"; // 课程开始提醒

	/** 公共字段 */
	public static final String SENCE_CONTENT = "content"; // 内容
	public static final String SENCE_REMIND_CURRENTDATE = "currentDate"; // 记录时间
	public static final String SENCE_REMIND_STATE = "state"; // 状态
	public static final String SENCE_REMIND_UPDATEDATE = "updateDate"; // 最后一次更新的时间
	/**
	 * Written only for ClassroomInfo rows in the subject table.
	 */
	public static final String SENCE_CLASSROOM_TIME = "time"; // 随堂测试执行时间

	/** 课表表中字段 */
	// 课表编号
	public static final String SENCE_SYLLABUS_AID = "syllabusID";
	// 科目名称
	public static final String SENCE_SYLLABUS_SCHOOLCOURSENAME = "schoolCourseName";
	// 上课日期
	public static final String SENCE_SYLLABUS_LESSONDATE = "lessonDate";
	// 开始时间
	public static final String SENCE_SYLLABUS_STARTTIME = "startTime";
	// 结束时间
	public static final String SENCE_SYLLABUS_ENDTIME = "endTime";
	// 教师名称
	public static final String SENCE_SYLLABUS_TEATHERNAME = "teachName";
	// 教室名称
	public static final String SENCE_SYLLABUS_ROOMNAME = "roomName";
	// 教室ID
	public static final String SENCE_SYLLABUS_ROOMID = "roomID";
	// 科目ID
	public static final String SENCE_SYLLABUS_COURSEID = "courseID";

	/** 通知提醒表中的字段 */
	// 样式
	public static final String SENCE_REMIND_STYLE = "style";
	// 类型
	public static final String SENCE_REMIND_FLAG = "flag";

	/** 随堂测试表中的字段 */
	// 操作
	public static final String SENCE_CLASSROOM_ACTION = "action";
	// 随堂测试ID
	public static final String SENCE_CLASSROOM_SCENETEACID = "sceneTeachID";
	// 排课编号
	public static final String SENCE_CLASSROOM_SITECOURSEID = "siteCourseID";

	/** 班级通发布表中的字段 */
	// 课件编号
	public static final String SENCE_URGE_COURSEWAREID = "CwareID";
	// 教件编号
	public static final String SENCE_URGE_COURSEWID = "CwID";
	// 链接Url
	public static final String SENCE_URGE_COURSEWAREURL = "CwUrl";
	// 老师名字
	public static final String SENCE_URGE_TEACHERNAME = "teacherName";
	// 教件名字
	public static final String SENCE_URGE_COURSEWARESHOWNAME = "CwShowName";
	// 操作
	public static final String SENCE_URGE_ACTION = "action";
	// 接收时间
	public static final String SENCE_URGE_CURRENTDATE = "currentDate";
	// 状态
	public static final String SENCE_URGE_STATE = "state";

	/** 通知发布表中的字段 */
	// 通知编号
	public static final String SENCE_NOTICE_NOTICEID = "noticeID";
	// 提醒内容
	public static final String SENCE_NOTICE_CONTENT = "content";
	// 接收时间
	public static final String SENCE_NOTICE_CURRENTDATE = "currentDate";
	// 状态
	public static final String SENCE_NOTICE_STATE = "state";
	// 操作
	public static final String SENCE_NOTICE_ACTION = "action";

	/**
	 * Static, so once any SenceDbHelper instance has opened it, every instance returns this same
	 * connection; nothing here closes it.
	 */
	private static SQLiteDatabase database;

	public SQLiteDatabase getDatabase() {

		// Locks on the class rather than the instance because the field is static, so two threads
		// calling at once still open only one writable database.
		synchronized (SenceDbHelper.class) {
			if (database == null) {
				database = getWritableDatabase();
			}
			return database;
		}
	}

	public SenceDbHelper(Context context) {
		// Raising the version number makes SQLiteOpenHelper call onUpgrade on existing databases,
		// while a new database goes through onCreate.
		super(context, "sence.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DATETIME is not a distinct type in SQLite; the DAO compares these columns with strings
		// from DateUtil.formatDate and formatTime, so stored values must use the same format for
		// the comparisons to order correctly.
		db.execSQL("create table "
				+ SYLLABUS
				+ " ("
				+ "_id integer primary key,"
				+ SENCE_SYLLABUS_AID
				+ " text,"
				+ SENCE_SYLLABUS_SCHOOLCOURSENAME
				+ " text,"
				+ SENCE_SYLLABUS_TEATHERNAME
				+ " text,"
				+ SENCE_SYLLABUS_ROOMNAME
				+ " text,"
				+ SENCE_SYLLABUS_ROOMID
				+ " text,"
				+ SENCE_SYLLABUS_LESSONDATE
				+ " DATETIME,"
				+ SENCE_SYLLABUS_STARTTIME
				+ " DATETIME,"
				+ SENCE_SYLLABUS_ENDTIME
				+ " DATETIME, " + SENCE_SYLLABUS_COURSEID + " text" + ")");

		// state is declared bit, a type name SQLite accepts; the DAO writes 1 or 0 into it.
		db.execSQL("create table " + REMIND + " (" + "_id integer primary key," + SENCE_REMIND_STYLE + " integer,"
				+ SENCE_REMIND_FLAG + " integer," + SENCE_REMIND_STATE + " bit," + SENCE_REMIND_CURRENTDATE
				+ " DATETIME," + SENCE_REMIND_UPDATEDATE + " DATETIME," + SENCE_CONTENT + " text" + ")");

		// The subject table has both a time column and a currentDate column.
		db.execSQL("create table " + SUBJECT + " (" + "_id integer primary key," + SENCE_CLASSROOM_SCENETEACID
				+ " text," + SENCE_CLASSROOM_SITECOURSEID + " text," + SENCE_CLASSROOM_TIME + " DATETIME,"
				+ SENCE_CLASSROOM_ACTION + " text," + SENCE_URGE_CURRENTDATE + " DATETIME," + SENCE_CONTENT + " text"
				+ ")");

		db.execSQL("create table " + URGE + " (" + "_id integer primary key," + SENCE_URGE_STATE + " bit,"
				+ SENCE_URGE_COURSEWID + " text," + SENCE_URGE_COURSEWAREID + " text," + SENCE_URGE_COURSEWARESHOWNAME
				+ " text," + SENCE_URGE_COURSEWAREURL + " text," + SENCE_CONTENT + " text," + SENCE_URGE_ACTION
				+ " text," + SENCE_URGE_CURRENTDATE + " DATETIME," + SENCE_URGE_TEACHERNAME + " text" + ")");

		db.execSQL("create table " + NOTICE + " (" + "_id integer primary key," + SENCE_NOTICE_STATE + " bit,"
				+ SENCE_NOTICE_NOTICEID + " text," + SENCE_NOTICE_CONTENT + " text," + SENCE_NOTICE_CURRENTDATE
				+ " DATETIME," + SENCE_NOTICE_ACTION + " text" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from any older version drops the syllabus table, losing its rows, and
		// recreates it with the same columns as onCreate; the other four tables are left as they
		// were.
		db.execSQL("DROP TABLE IF EXISTS " + SYLLABUS);
		db.execSQL("create table " + SYLLABUS + " (" + "_id integer primary key," + SENCE_SYLLABUS_AID + " text,"
				+ SENCE_SYLLABUS_SCHOOLCOURSENAME + " text," + SENCE_SYLLABUS_TEATHERNAME + " text,"
				+ SENCE_SYLLABUS_ROOMNAME + " text," + SENCE_SYLLABUS_ROOMID + " text," + SENCE_SYLLABUS_LESSONDATE
				+ " DATETIME," + SENCE_SYLLABUS_STARTTIME + " DATETIME," + SENCE_SYLLABUS_ENDTIME + " DATETIME, "
				+ SENCE_SYLLABUS_COURSEID + " text)");
	}

}
