/*
 * Dialog base with no title and a transparent window background, plus a helper that sets the
 * window's width and gravity.
 */
package com.obdera.startup.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题、透明背景的对话框基类
 * 
 * 
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		// Done in the constructor because a window feature must be requested before any content
		// view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 设置对话框宽度和位置
	 */
	public void setSizeAndGravity(int width, int gravity) {
		// Changes apply once set back with setAttributes; width is pixels or a LayoutParams
		// constant such as MATCH_PARENT, gravity a Gravity value.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.gravity = gravity;
		getWindow().setAttributes(lp);
	}
}
