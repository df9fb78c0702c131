// Stand-in for the maker's simple library class com.obdera.simplelib.db.BaseDbManager, written from its callers: a
// subclass opens its SQLiteDatabase (from its SQLiteOpenHelper) into `database` in initDatabase(), which runs on
// first use and again after closeDatabase(); the calls below go to that database.
package com.obdera.simplelib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDbManager {
    protected SQLiteDatabase database;

    public abstract void initDatabase();

    protected synchronized SQLiteDatabase open() {
        if (database == null || !database.isOpen()) initDatabase();
        return database;
    }

    public void execSQL(String sql) { open().execSQL(sql); }
    public void execSQL(String sql, Object[] args) { open().execSQL(sql, args); }
    public Cursor rawQuery(String sql, String[] args) { return open().rawQuery(sql, args); }
    public long insert(String table, String nullColumnHack, ContentValues values) { return open().insert(table, nullColumnHack, values); }
    public int update(String table, ContentValues values, String where, String[] args) { return open().update(table, values, where, args); }
    public void beginTransaction() { open().beginTransaction(); }
    public void setTransactionSuccessful() { open().setTransactionSuccessful(); }
    public void endTransaction() { open().endTransaction(); }

    public synchronized void closeDatabase() {
        if (database != null) database.close();
        database = null;
    }
}
