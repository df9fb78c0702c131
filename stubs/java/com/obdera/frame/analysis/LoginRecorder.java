// Stand-in for the maker's frame library (com.obdera.frame.analysis.LoginRecorder): records a sign-in for the
// usage statistics: the last user, the time and the number of sign-ins, in the app's preferences
// ("frame_analysis").
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginRecorder {

	private final Context context;

	public LoginRecorder(Context context) {
		this.context = context.getApplicationContext();
	}

	public void record(String uid) {
		SharedPreferences prefs = context.getSharedPreferences("frame_analysis", Context.MODE_PRIVATE);
		prefs.edit().putString("login_uid", uid).putLong("login_time", System.currentTimeMillis())
				.putInt("login_count_" + uid, prefs.getInt("login_count_" + uid, 0) + 1).apply();
	}
}
