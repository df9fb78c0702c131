/*
 * Keeps a per-user copy of sign-in records in a local SQLite table. Both statements reach the
 * database through db(), which builds the helper on first use and reuses it after that. Deleting a
 * user's rows before inserting new ones lets a caller replace that user's whole list. The _id key
 * is left out of each insert, so SQLite assigns it.
 */
package com.obdera.yucaischoolphone.sign.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.sign.entity.SignHistory;

/**
 * 签到记录本地缓存：每个用户保存最近一次取到的签到列表
 */
public class SignHistoryDao {

    private static SQLiteOpenHelper helper;

    /**
     * Synchronized so that two first calls can't build two helpers. ModelApplication.context must
     * be set before the first call.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(ModelApplication.context, "sign.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS SIGN_HISTORY (_id INTEGER PRIMARY KEY, historyID TEXT, userID TEXT, syllabusID TEXT, classCoun TEXT, signedCoun TEXT, lessonNo TEXT, lessonTitle TEXT, uidNum TEXT, signtime TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static void deleteByUser(String uid) {
        db().execSQL("DELETE FROM SIGN_HISTORY WHERE userID = ?", new Object[]{uid});
    }

    public static void insert(String id, String uid, SignHistory h) {
        db().execSQL("INSERT INTO SIGN_HISTORY (historyID, userID, syllabusID, classCoun, signedCoun, lessonNo, lessonTitle, uidNum, signtime) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{id, uid, h.syllabusID, h.classCoun, h.signedCoun, h.lessonNo, h.LessonTitle, h.uidNum, h.signtime});
    }
}
