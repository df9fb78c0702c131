/*
 * A toast view built from phone_login_toast with two injected text views. attach fills the main
 * text from textRes. It then fills the second view from extraRes, or hides it when extraRes is 0.
 * When textRes is 0, both views keep their layout text.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.view.ViewId;
import com.obdera.yucaischoolphone.phone.view.ViewLayout;

@ViewLayout(layoutId = R.layout.phone_login_toast)
public class LoginToast extends ToastBuilder {

	@ViewId(viewId = R.id.login_toast_txt)
	TextView textView;

	@ViewId(viewId = R.id.login_toast_txt2)
	TextView subTextView;

	public LoginToast(Context ctx) {
		super(ctx);
	}

	@Override
	public View attach(Context ctx) {
		View view = super.attach(ctx);
		if (textRes != 0)
			if (extraRes == 0) {
				textView.setText(ctx.getResources().getString(textRes));
				subTextView.setVisibility(View.GONE);
			} else {
				textView.setText(ctx.getResources().getString(textRes));
				subTextView.setText(ctx.getResources().getString(extraRes));
			}
		return view;
	}

}
