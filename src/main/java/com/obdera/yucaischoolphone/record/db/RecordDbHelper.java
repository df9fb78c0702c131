/*
 * Opens the record.db SQLite file at schema version 2 and defines its tables. On a fresh install
 * onCreate builds record_table, MISTAKE_TABLE and STORE_TABLE. When upgrading from an older
 * version, onUpgrade only adds STORE_TABLE if it is absent and leaves the other two tables as they
 * were. The cwid column of record_table is not created here; RecordDbManager adds it after opening
 * the database. getInstance keeps one helper, built from the first Context passed in.
 */
package com.obdera.yucaischoolphone.record.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper
{
	private static RecordDbHelper instance;
	/**
	 * Used by onCreate's first CREATE statement; RecordDao and RecordDbManager spell the same
	 * table name literally.
	 */
	private String tableName = "record_table";

	/**
	 * Android calls onUpgrade when a device holds a record.db older than the version passed here,
	 * so any schema change needs this number raised.
	 */
	public RecordDbHelper(Context context)
	{
		// 构造函数参数：上下文、数据库名、游标工厂、数据库版本
		super(context, "record.db", null, 2);
	}

	/**
	 * 获取数据库DbHelper
	 */
	public static RecordDbHelper getInstance(Context context)
	{
		// Later calls ignore their context argument and return the helper built first.
		if (instance == null)
		{
			instance = new RecordDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS lets the statement run again without failing when the table already
		// exists.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		sb.append("_id INTEGER PRIMARY KEY").append(", ");
		sb.append("userID NUMERIC").append(",");
		sb.append("siteCourseID NUMERIC").append(",");
		sb.append("recordID INTEGER, ");
		sb.append("recordType NUMERIC, ");// 报告类型
		sb.append("titleName TEXT,");// 知识点名称
		sb.append("count INTEGER, ");// 做题个数
		sb.append("userScore NUMERIC,");// 分数
		sb.append("accuracy NUMERIC,");// 正确率
		sb.append("paperViewID NUMERIC,");
		sb.append("spendTime DATETIME,");// 用时
		sb.append("pointFlag NUMERIC,");
		sb.append("createTime DATETIME)");// 创建时间
		db.execSQL(sb.toString());

		StringBuilder mistakeSql = new StringBuilder();
		// 创建错题集本地数据库
		mistakeSql.append("CREATE TABLE IF NOT EXISTS MISTAKE_TABLE");
		mistakeSql.append("(");
		mistakeSql.append("_id INTEGER PRIMARY KEY");
		mistakeSql.append(", ");
		mistakeSql.append("userID NUMERIC").append(",");
		mistakeSql.append("siteCourseID NUMERIC").append(",");
		mistakeSql.append("errorNum NUMERIC").append(",");// 错题数
		mistakeSql.append("siteCwName TEXT").append(",");
		mistakeSql.append("cwID NUMERIC").append(",");
		mistakeSql.append("courseID NUMERIC").append(")");
		db.execSQL(mistakeSql.toString());

		// STORE_TABLE keeps its ID columns as TEXT, unlike the NUMERIC ID columns of the other two
		// tables.
		StringBuilder storeSql = new StringBuilder();
		// 创建收藏集本地数据库
		storeSql.append("CREATE TABLE IF NOT EXISTS STORE_TABLE");
		storeSql.append("(");
		storeSql.append("_id INTEGER PRIMARY KEY");
		storeSql.append(", ");
		storeSql.append("userID TEXT").append(",");
		storeSql.append("siteCourseID TEXT").append(",");
		storeSql.append("storeNum NUMERIC").append(",");// 收藏数
		storeSql.append("siteCwName TEXT").append(",");
		storeSql.append("cwID TEXT").append(",");
		storeSql.append("courseID TEXT").append(")");
		db.execSQL(storeSql.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Runs for any older version; this statement repeats the STORE_TABLE creation in onCreate
		// and must be kept in step with it.
		StringBuilder storeSql = new StringBuilder();
		// 创建收藏集本地数据库
		storeSql.append("CREATE TABLE IF NOT EXISTS STORE_TABLE");
		storeSql.append("(");
		storeSql.append("_id INTEGER PRIMARY KEY");
		storeSql.append(", ");
		storeSql.append("userID TEXT").append(",");
		storeSql.append("siteCourseID TEXT").append(",");
		storeSql.append("storeNum NUMERIC").append(",");// 收藏数
		storeSql.append("siteCwName TEXT").append(",");
		storeSql.append("cwID TEXT").append(",");
		storeSql.append("courseID TEXT").append(")");
		db.execSQL(storeSql.toString());
	}


}
