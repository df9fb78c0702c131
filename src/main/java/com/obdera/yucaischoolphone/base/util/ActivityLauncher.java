package com.obdera.yucaischoolphone.base.util;

import android.content.Intent;

import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * Starts an activity from places that hold no Activity, through the application context.
 */
public final class ActivityLauncher {

	private ActivityLauncher() {
	}

	public static void start(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.getInstance().startActivity(intent);
	}
}
