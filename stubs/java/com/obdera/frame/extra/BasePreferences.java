// Stand-in for the maker's frame library (com.obdera.frame.extra.BasePreferences): the base of the app's
// preference store, one SharedPreferences file that subclasses read and write by key.
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public abstract class BasePreferences {

	protected SharedPreferences preferences;

	protected BasePreferences() {
		preferences = BaseVolleyApplication.mContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	public abstract void writeString(String key, String value);

	public abstract String readString(String key, String def);

	public abstract void writeBoolean(String key, boolean value);

	public abstract boolean readBoolean(String key, boolean def);

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}
}
