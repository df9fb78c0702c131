/*
 * A date picker dialog pinned to the bottom of the screen. onCreate builds a DatePickerHolder,
 * shows its root view, styles the window and makes cancel dismiss. setCallback works both before
 * and after onCreate. If the holder does not exist yet, the callback is only stored in
 * pendingCallback and onCreate applies it once the holder is built. Otherwise the OK click
 * listener is attached at once: it dismisses the dialog, then passes the holder's date value to
 * onSuccess.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.DatePickerHolder;

/**
 * 底部弹出
 */
public class BottomPopupDialog extends CustomDialog {
	/**
	 * No-op implementations of every DataCallback method, so callers override only the ones they
	 * need.
	 */
	public static class CallbackAdapter<T> implements DataCallback<T> {

		@Override
		public void onRequestStart() {
		}

		@Override
		public void onError(String info) {
		}

		@Override
		public void onSuccess(T t) {
		}

	}

	DatePickerHolder  holder;
	private Context context;
	private CallbackAdapter<DatePickerHolder.DateValue> pendingCallback;

	public BottomPopupDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置回调
	 */
	public void setCallback(final CallbackAdapter<DatePickerHolder.DateValue> callback) {
		// Stored before the holder check so that onCreate can apply a callback that was set before
		// the dialog was created.
		pendingCallback = callback;
		if (holder == null)
			return;
		holder.getOkView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null)
					callback.onSuccess(holder.getDateValue());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holder = new DatePickerHolder(getContext());
		// Must come after the holder is created, because setCallback returns without effect while
		// holder is null.
		if (pendingCallback != null)
			setCallback(pendingCallback);
		setContentView(holder.getRootView());
		applyWindowStyle(this);
		holder.getCancelView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		int            width  = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
		// The Gravity.BOTTOM constant itself is passed as the second argument to setAttributes.
		int            height = Gravity.BOTTOM;
		setAttributes(width, height);
	}

	/**
	 * 应用window样式设置
	 */
	private void applyWindowStyle(Dialog dialog) {
		Window              window     = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Removes the dim behind the dialog and pins the window to the bottom edge.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.trans_half);
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
		// The window height comes from a dimension resource converted to whole pixels. The width
		// is the full display width.
		int adjustWidth = context.getResources().getDimensionPixelOffset(R.dimen.dip_150); // 弹窗高度
		lp.width = screenWidth;
		lp.height = adjustWidth;
		window.setAttributes(lp);
	}
}
