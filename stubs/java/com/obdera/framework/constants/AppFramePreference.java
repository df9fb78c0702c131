// Stand-in for the maker's framework (com.obdera.framework): the app's framework preferences.
package com.obdera.framework.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class AppFramePreference {
    private static AppFramePreference instance;
    private SharedPreferences prefs;

    public static synchronized AppFramePreference getInstance() {
        if (instance == null) {
            instance = new AppFramePreference();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = BaseVolleyApplication.mContext.getSharedPreferences("app_frame", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void saveInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }
    public int getInt(String key, int def) { return prefs().getInt(key, def); }
    public void saveLong(String key, long value) { prefs().edit().putLong(key, value).apply(); }
    public long getLong(String key, long def) { return prefs().getLong(key, def); }
    public String getString(String key, String def) { return prefs().getString(key, def); }
    public String readDeviceId() { return prefs().getString("device_id", ""); }
    public void writeDeviceId(String id) { prefs().edit().putString("device_id", id).apply(); }
    /** Whether the user chose to ignore the offered update. */
    public boolean isIngenor() { return prefs().getBoolean("update_ignore", false); }
    public void writeIngenor(boolean ignore) { prefs().edit().putBoolean("update_ignore", ignore).apply(); }
    /** The day (yyyyMMdd) the update was ignored. */
    public String readUpadteTime() { return prefs().getString("update_time", ""); }
    public void writeUpdateTime(String day) { prefs().edit().putString("update_time", day).apply(); }
}
