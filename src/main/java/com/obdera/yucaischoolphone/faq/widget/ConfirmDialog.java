/*
 * Confirmation dialog built on BaseDialog that uses the custom_aler_dialog layout, spans the full
 * screen width and is centred. setButtons fills in the message and both button labels. The one
 * listener it receives is attached to both buttons, so that listener has to tell them apart by
 * view id (is or no).
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

public class ConfirmDialog extends BaseDialog {
	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setContainerView() {
		this.setContentView(R.layout.custom_aler_dialog);
	}

	@Override
	public void initView() {
		Window window = this.getWindow();
		// getDefaultDisplay().getWidth() gives the display width in pixels. Writing it into the
		// window attributes makes the dialog as wide as the screen.
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
	}

	public void setButtons(View.OnClickListener okListener, String info,
			String cancle, String confirm) {
		// Needs the content view from setContainerView to be set first. Otherwise these lookups
		// find no views.
		Button okBtn = (Button) this.findViewById(R.id.is);
		okBtn.setText(confirm);
		okBtn.setOnClickListener(okListener);
		Button noBtn = (Button) this.findViewById(R.id.no);
		noBtn.setText(cancle);
		noBtn.setOnClickListener(okListener);
		TextView desc = (TextView) this.findViewById(R.id.desc_text);
		desc.setText(info);
	}

}
