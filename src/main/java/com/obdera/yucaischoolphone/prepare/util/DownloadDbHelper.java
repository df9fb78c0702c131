/*
 * Singleton SQLiteOpenHelper for the pdfprogress.db file that creates the per-thread progress
 * table and a paf_local table of names and file paths.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 从数据库的Helper 类中，获取 SQLiteDatabase 数据库
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static DownloadDbHelper instance;

    public static DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }

        return instance;
    }

    private DownloadDbHelper(Context context) {
        // Schema version 2; a database stored with a lower version runs onUpgrade when it is first
        // opened.
        super(context, "pdfprogress.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS pdf_download_temp (_id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
        db.execSQL(
                "CREATE TABLE if not exists paf_local(_id integer primary key autoincrement,pdfname TEXT,pdf_file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the progress table is dropped, so saved progress is lost, while paf_local survives
        // because onCreate uses IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS pdf_download_temp");
        onCreate(db);
    }

}
