// Stand-in for the maker's frame library (com.obdera.frame.extra.CacheManager): remembers when a page
// (a key such as "login.html" + uid) was cached, so callers can ask whether it is older than some days,
// drop one entry or clear them all. The times are kept in the app's preferences ("frame_page_cache").
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class CacheManager {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		Context ctx = context != null ? context : BaseVolleyApplication.mContext;
		return ctx.getSharedPreferences("frame_page_cache", Context.MODE_PRIVATE);
	}

	/** Records that the page was cached now. */
	public static void add(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).apply();
	}

	/** True when the page was never recorded or was recorded more than the given days ago. */
	public static boolean isExpired(int days, String key) {
		long time = prefs().getLong(key, 0L);
		return time == 0L || System.currentTimeMillis() - time > days * 24L * 60 * 60 * 1000;
	}

	public static void clearCache(String key) {
		prefs().edit().remove(key).apply();
	}

	public static void clear() {
		prefs().edit().clear().apply();
	}
}
