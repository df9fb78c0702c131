/*
 * Bottom dialog that shows a CityPicker and passes its selection to a callback when OK is tapped;
 * cancel only closes it.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.CityPicker;

/**
 * 底部弹出的省市选择框，确定后把选中的省市交给回调
 */
public class AddressPickerDialog extends CustomDialog {

	private CityPicker holder;
	private Context context;
	/**
	 * setCallback can run before onCreate builds the picker, so the callback waits here and
	 * onCreate attaches it once the picker exists.
	 */
	private BottomPopupDialog.CallbackAdapter<CityPicker.AddressSelection> pendingCallback;

	public AddressPickerDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置回调
	 */
	public void setCallback(final BottomPopupDialog.CallbackAdapter<CityPicker.AddressSelection> callback) {
		pendingCallback = callback;
		if (holder == null)
			return;
		holder.getOkView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, and with a null callback OK only
				// closes it.
				dismiss();
				if (callback != null)
					callback.onSuccess(holder.getSelection());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holder = new CityPicker(getContext());
		if (pendingCallback != null)
			setCallback(pendingCallback);
		setContentView(holder.getRootView());
		holder.getCancelView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// No dimming behind, pinned to the bottom, as wide as the display and as tall as the
		// dip_150 dimension.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.trans_half);
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = context.getResources().getDimensionPixelOffset(R.dimen.dip_150);
		window.setAttributes(lp);
	}
}
