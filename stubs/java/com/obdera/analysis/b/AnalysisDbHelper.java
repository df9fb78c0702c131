// Stand-in for the maker's analytics library (com.obdera.analysis): the local database of analytics rows.
package com.obdera.analysis.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalysisDbHelper extends SQLiteOpenHelper {
    private static AnalysisDbHelper helper;

    private AnalysisDbHelper(Context context) {
        super(context, "analysis.db", null, 1);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            helper = new AnalysisDbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each DAO creates its own table.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
