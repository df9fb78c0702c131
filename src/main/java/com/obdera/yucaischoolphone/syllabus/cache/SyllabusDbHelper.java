/*
 * Opens the syllabus.db SQLite file through Android's SQLiteOpenHelper and defines the six cache
 * tables that SyllabusDao reads and writes. Android calls onCreate when the file does not exist
 * yet and onUpgrade when the stored version is older than VERSION. The upgrade drops and rebuilds
 * the three course tables and leaves alarm, schedule-status and color rows intact. One helper is
 * kept in a static field and shared through getInstance.
 */
package com.obdera.yucaischoolphone.syllabus.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/***
 * 课程表SQLite数据库操作
 */
public class SyllabusDbHelper extends SQLiteOpenHelper {
    private static SyllabusDbHelper instance;
    /**
     * Raising this number makes Android run onUpgrade on existing installs, which discards all
     * cached weeks, periods and lesson entries.
     */
    private static final int VERSION = 2;

    // 构造函数设置为private，用单例模式
    private SyllabusDbHelper(Context context) {
        super(context, "syllabus.db", null, VERSION);
    }

    // 初始化
    public static SyllabusDbHelper getInstance(Context context) {
        // The helper is built with the first caller's context; later calls ignore their argument.
        if (instance == null) {
            instance = new SyllabusDbHelper(context);
        }
        return instance;
    }

    // 创建数据库表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 课程表周列表
        db.execSQL("CREATE TABLE IF NOT EXISTS courseWeek (_id integer primary key autoincrement, weekName TEXT, startTime TEXT, endTime TEXT, uid TEXT, updateTime TEXT, weekOrder TEXT)");
        // 作息时间表
        db.execSQL("CREATE TABLE IF NOT EXISTS courseTime (_id integer primary key autoincrement, lessonID TEXT, lessonNo TEXT, startTime TEXT, endTime TEXT, uid TEXT, updateTime TEXT)");
        // 课程表数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS courseData (_id integer primary key autoincrement, imageUrl TEXT, lessonDate DATETIME, lessonID TEXT, lessonNo TEXT, location TEXT, roomID TEXT, roomName TEXT, schoolCourseName TEXT, syllabusID TEXT,teachName TEXT, teachID TEXT, uid TEXT, updateTime TEXT, startTime TEXT,endTime TEXT, schoolCourseID TEXT,teachIconurl TEXT,isPrepare TEXT,prepareID TEXT,className TEXT)");
        // 闹铃表数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS clockData (_id integer primary key autoincrement, clockTime DATETIME, updateTime DATETIME, uid TEXT, isopen TEXT, lessonDate TEXT, schoolCourseName TEXT, roomName TEXT, teachName TEXT, time TEXT, startTime TEXT, schoolCourseID TEXT, teachIconurl TEXT)");
        // 日程状态表
        db.execSQL("CREATE TABLE IF NOT EXISTS weekStatus (_id integer primary key autoincrement, date DATETIME, status TEXT, updateTime DATETIME, uid TEXT)");
        // 周次背景表
        db.execSQL("CREATE TABLE IF NOT EXISTS weekColor (_id integer primary key autoincrement, schoolCourseID TEXT, textColor TEXT,backColor TEXT, updateTime DATETIME, uid TEXT)");
    }

    // 数据库更新
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these three tables are dropped. clockData, weekStatus and weekColor survive, and
        // onCreate's IF NOT EXISTS leaves them untouched while it recreates the dropped ones.
        db.execSQL("DROP TABLE IF EXISTS courseWeek");
        db.execSQL("DROP TABLE IF EXISTS courseTime");
        db.execSQL("DROP TABLE IF EXISTS courseData");
        onCreate(db);
        // Runs after onCreate so that courseData exists before its definition is inspected.
        addMissingColumns(db);
    }


    /**
     * 检测courseData表的建表语句，补充添加缺失的isPrepare，prepareID，className字段
     *
     * @param db 数据库
     */
    private void addMissingColumns(SQLiteDatabase db) {
        // sqlite_master keeps each table's CREATE statement, and SQLite rewrites that text when
        // ADD COLUMN runs, so a substring check on it shows whether a column is already present.
        String sql = "SELECT sql FROM sqlite_master where tbl_name in ('courseData')";
        Cursor cursor = db.rawQuery(sql, null);
        // If courseData is absent, the cursor is empty and nothing is altered.
        if (cursor.moveToFirst()) {
            // Locale.ROOT keeps lowercasing independent of the device locale; under a Turkish
            // locale, for example, "I" would not lower to "i" and the "isprepare" check would
            // fail.
            String createSql = cursor.getString(0).toLowerCase(Locale.ROOT);
            // 建表语句已转为小写，比较时字段名也需用小写
            if (!createSql.contains("isprepare")) {
                db.execSQL("alter table courseData add column isPrepare TEXT");
            }
            if (!createSql.contains("prepareid")) {
                db.execSQL("alter table courseData add column prepareID TEXT");
            }
            if (!createSql.contains("classname")) {
                db.execSQL("alter table courseData add column className TEXT");
            }
        }
        cursor.close();
    }
}
