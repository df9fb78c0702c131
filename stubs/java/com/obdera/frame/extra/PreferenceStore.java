// Stand-in for the maker's framework library class com.obdera.frame.extra.PreferenceStore, written from its callers:
// the framework's shared preferences file ("frame_prefs").
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("frame_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) instance = new PreferenceStore(BaseVolleyApplication.mContext);
        return instance;
    }

    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
}
