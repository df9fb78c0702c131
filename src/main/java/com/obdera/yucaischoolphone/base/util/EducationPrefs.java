package com.obdera.yucaischoolphone.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

/**
 * The education module's saved values (last sign-in, first-open flags, group leader), in the shared preferences file
 * "education_prefs".
 */
public class EducationPrefs {
	private static final String GROUP_LEADER = "is_group_leader";

	private static SharedPreferences prefs() {
		return BaseVolleyApplication.mContext.getSharedPreferences("education_prefs", Context.MODE_PRIVATE);
	}

	/** The saved value as text (also one saved with putInt), "" when none. */
	public static String getString(String key) {
		Object value = prefs().getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	/** The callers' flags ("is_first_open", "is_show_tips") are on until they are set off. */
	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, true);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}

	public static void setGroupLeader(boolean leader) {
		putBoolean(GROUP_LEADER, leader);
	}

	public static boolean isGroupLeader() {
		return prefs().getBoolean(GROUP_LEADER, false);
	}
}
