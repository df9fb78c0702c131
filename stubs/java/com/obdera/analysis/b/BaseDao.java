// Stand-in for the maker's analytics library (com.obdera.analysis): one table of records, a column per field.
package com.obdera.analysis.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.c.BaseRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T extends BaseRecord> {
    protected final Context context;
    private final String table;
    private final Class<T> type;
    private final List<Field> fields = new ArrayList<Field>();

    public BaseDao(Context context, String table, Class<T> type) {
        this.context = context;
        this.table = table;
        this.type = type;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getType() == String.class && !Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                    f.setAccessible(true);
                    fields.add(f);
                    sql.append(", ").append(f.getName()).append(" TEXT");
                }
            }
        }
        db().execSQL(sql.append(")").toString());
    }

    private SQLiteDatabase db() {
        return AnalysisDbHelper.getDatabase(context);
    }

    public void insert(T record) {
        try {
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                values.put(f.getName(), (String) f.get(record));
            }
            record.id = db().insert(table, null, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ArrayList<T> getAll() {
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db().query(table, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                T record = type.newInstance();
                record.id = c.getLong(c.getColumnIndex("_id"));
                for (Field f : fields) {
                    f.set(record, c.getString(c.getColumnIndex(f.getName())));
                }
                list.add(record);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public void delete(List<T> records) {
        for (T record : records) {
            db().delete(table, "_id=?", new String[]{String.valueOf(record.id)});
        }
    }

    public void clear() {
        db().delete(table, null, null);
    }
}
