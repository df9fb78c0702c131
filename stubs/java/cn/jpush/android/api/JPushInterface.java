// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). Push is a device service with no
// server here: the alias, tags, stopped state and silence hours are kept in the app's preferences
// ("jpush"), and a callback is answered at once with code 0.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias).apply();
		if (callback != null) {
			callback.gotResult(0, alias, getTags(context));
		}
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).apply();
		if (callback != null) {
			callback.gotResult(0, prefs(context).getString("alias", ""), tags);
		}
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias).putStringSet("tags", new HashSet<String>(tags)).apply();
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).apply();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).apply();
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		prefs(context).edit().putInt("silence_start", startHour * 60 + startMinute)
				.putInt("silence_end", endHour * 60 + endMinute).apply();
	}

	private static Set<String> getTags(Context context) {
		return prefs(context).getStringSet("tags", new HashSet<String>());
	}
}
