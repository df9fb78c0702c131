/*
 * Opens the given URL in the web page screen, starting from the application context so no activity
 * is needed.
 */
package com.obdera.yucaischoolphone.net;

import android.content.Intent;

import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

/**
 * Opens a web link in the app's web page screen.
 */
public final class LinkOpener {

	private LinkOpener() {
	}

	public static void open(String url) {
		ModelApplication context = ModelApplication.getInstance();
		Intent intent = new Intent(context, X5WebActivity.class);
		intent.putExtra("filepath", url);
		// Android needs a new task to start an activity from a non-activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
