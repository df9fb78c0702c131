/*
 * Fluent builder for a custom short Toast. The setters store resource ids and a message and return
 * this so calls can be chained. buildToast then creates a Toast at the chosen gravity with no
 * offsets and takes its view from attach(context), which subclasses override to fill the content.
 * show builds and displays the toast in one step.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.view.LegacyInjectView;

public class ToastBuilder extends LegacyInjectView {
	protected Context context;
	protected CharSequence message;

	/**
	 * A value of 0 means "not set"; subclasses such as ErrorToast test for 0 before applying a
	 * resource.
	 */
	protected int iconRes = 0;
	protected int textRes = 0;
	protected int extraRes = 0;
	protected int backgroundRes = 0;
	protected int gravity = Gravity.CENTER;
	private String tag = "ToastManager";

	public ToastBuilder(Context context) {
		this.context = context;
	}

	public ToastBuilder setIconResource(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}

	public ToastBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public ToastBuilder setTextResource(int textRes) {
		this.textRes = textRes;
		return this;
	}

	public ToastBuilder setExtraResource(int extraRes) {
		this.extraRes = extraRes;
		return this;
	}

	/**
	 * Only NullPointerException is caught, logged under the tag and printed, so a missing view or
	 * context does not crash the caller; any other exception still propagates.
	 */
	public void show() {
		try {
			Toast toast = buildToast();
			toast.show();
		} catch (NullPointerException e) {
			LogUtil.i(tag, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Each call runs attach(context) again to produce the view for the new Toast.
	 */
	public Toast buildToast() {
		Toast toast = new Toast(context);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(attach(context));
		return toast;
	}

	/**
	 * Returns false to the base class hook; the view reaches the screen through Toast.setView in
	 * buildToast.
	 */
	@Override
	protected boolean shouldSetContentView() {
		return false;
	}
}
