/*
 * A ProgressDialog that ignores taps outside it, with a message setter and a static factory.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的提示框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		// Only outside touches are blocked; cancelling with the back key keeps the dialog's
		// default.
		setCanceledOnTouchOutside(false);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}
}
