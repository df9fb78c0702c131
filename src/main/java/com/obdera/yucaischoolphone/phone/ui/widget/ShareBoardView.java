package com.obdera.yucaischoolphone.phone.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 分享面板：把图片交给系统的分享选择界面
 */
public class ShareBoardView {

	public static void show(Activity activity, String imagePath, int type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The stream is a file Uri built straight from the path; the file is not checked here.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
