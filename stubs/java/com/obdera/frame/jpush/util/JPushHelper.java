// Stand-in for the maker's frame library (com.obdera.frame.jpush.util.JPushHelper): the app's calls to the
// push SDK (alias and tags, stop/resume, quiet hours), handed on to JPushInterface.
package com.obdera.frame.jpush.util;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class JPushHelper {

	private static JPushHelper instance;

	public static synchronized JPushHelper getInstance() {
		if (instance == null) {
			instance = new JPushHelper();
		}
		return instance;
	}

	/** Pushes arrive only between startHour and endHour; the rest of the day is quiet. */
	public void setDisturbTime(Context context, int startHour, int endHour) {
		JPushInterface.setSilenceTime(context, endHour, 0, startHour, 0);
	}

	public void resumePush(Context context) {
		JPushInterface.resumePush(context);
	}

	public void stopPush(Context context) {
		JPushInterface.stopPush(context);
	}

	public void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.setAliasAndTags(context, alias, tags, null);
	}
}
