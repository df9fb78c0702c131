// Stand-in for the maker's simplelib cache helper (com.obdera.simplelib.util.CacheUtils): remembers when a
// cache entry was last refreshed (saveCache/isCacheValid) and keeps small text caches (save/remove), in one
// SharedPreferences file.
package com.obdera.simplelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class CacheUtils {
    private static final String TIME = "_time";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return BaseVolleyApplication.mContext.getSharedPreferences("simplelib_cache", Context.MODE_PRIVATE);
    }

    /** Records that the entry was refreshed now. */
    public static void saveCache(String key) {
        prefs().edit().putLong(key + TIME, System.currentTimeMillis()).apply();
    }

    /** True when the entry is due for a refresh: never refreshed, or refreshed more than days ago. */
    public static boolean isCacheValid(int days, String key) {
        long saved = prefs().getLong(key + TIME, 0);
        return System.currentTimeMillis() - saved > days * DAY;
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).putLong(key + TIME, System.currentTimeMillis()).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).remove(key + TIME).apply();
    }
}
