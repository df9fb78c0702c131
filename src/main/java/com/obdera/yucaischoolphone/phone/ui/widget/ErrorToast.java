/*
 * Shows an error toast whose icon, text and background come from the values set on the inherited
 * builder. After the base attach step returns the view, it fills the annotated child views,
 * picking defaults where a value is still 0.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.view.ViewId;
import com.obdera.yucaischoolphone.phone.view.ViewLayout;

@ViewLayout(layoutId = R.layout.phone_error_dailog)
public class ErrorToast extends ToastBuilder {
	@ViewId(viewId = R.id.error_bg)
	RelativeLayout background;
	@ViewId(viewId = R.id.backgrund_gray)
	RelativeLayout grayBackground;
	@ViewId(viewId = R.id.error_icon)
	ImageView icon;
	@ViewId(viewId = R.id.error_text)
	TextView text;

	public ErrorToast(Context context) {
		super(context);
	}

	@Override
	public View attach(Context context) {
		// The icon, text and background fields are used only after super.attach returns, and
		// nothing in this class assigns them.
		View view = super.attach(context);
		if (iconRes != 0)
			icon.setImageResource(iconRes);
		// A text resource takes priority over the plain message, which is shown only when textRes
		// is 0.
		if (textRes != 0) {
			text.setText(context.getResources().getString(textRes));
		} else {
			text.setText(message);
		}

		// A custom background also makes the gray layer visible. Otherwise the default toast
		// drawable is used, and the gray layer keeps the visibility its layout gives it.
		if (backgroundRes != 0) {
			background.setBackgroundResource(backgroundRes);
			grayBackground.setVisibility(View.VISIBLE);
		} else {
			background.setBackgroundResource(R.drawable.toast_background);
		}
		return view;
	}
}
