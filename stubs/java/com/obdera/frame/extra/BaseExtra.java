// Stand-in for the maker's frame library (com.obdera.frame.extra.BaseExtra): the frame's own record of the
// signed-in user id (kept in the app's preferences, "frame_extra") and the application context.
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;

public class BaseExtra {

	public static Context getContext() {
		return BaseVolleyApplication.mContext;
	}

	public static void setUid(String uid) {
		getContext().getSharedPreferences("frame_extra", Context.MODE_PRIVATE).edit().putString("uid", uid).apply();
	}

	public static String getUid() {
		return getContext().getSharedPreferences("frame_extra", Context.MODE_PRIVATE).getString("uid", "");
	}
}
