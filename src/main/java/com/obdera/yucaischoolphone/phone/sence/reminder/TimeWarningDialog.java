/*
 * Builds the clock warning dialog in code, with no layout file. The content is a vertical panel of
 * a title, a message, a horizontal divider and a row of two equally wide buttons split by a
 * vertical line. The constructor sets the panel as content, sizes the window and wires the ignore
 * button to dismiss. The settings button has no action until a caller passes one through
 * setSettingsListener.
 */
package com.obdera.yucaischoolphone.phone.sence.reminder;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

/**
 * 时间矫正提示
 */
public class TimeWarningDialog extends CustomDialog {

	private DialogContent content;

	public TimeWarningDialog(Context context) {
		super(context);
		content = new DialogContent(getContext());
		setContentView(content);
		// 设置显示区域
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		// The width is three quarters of the display width in pixels; for example 1080 gives 810,
		// because the multiply runs before the integer divide.
		int width = display.getWidth() * 3 / 4;
		int gravity = Gravity.CENTER;
		setAttributes(width, gravity);
		// ignoreButton must already exist at this point, so DialogContent has to create its views
		// during its own construction.
		content.ignoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeWarningDialog.this.dismiss();
			}
		});
    }

	/**
	 * Replaces any earlier listener on the settings button. The listener must dismiss the dialog
	 * itself, as the one in TimeWarning does.
	 */
	public void setSettingsListener(View.OnClickListener listener) {
		content.settingsButton.setOnClickListener(listener);
	}

	/**
	 * A non-static inner class, so each instance is tied to a dialog. The four views are public so
	 * the dialog can reach the buttons directly.
	 */
	public class DialogContent extends BaseLinearLayout {

		public TextView titleView;
		public TextView messageView;
		public TextView ignoreButton;
		public TextView settingsButton;

		public DialogContent(Context context) {
			super(context);
		}

		@Override
		protected void initView(Context context) {
			super.initView(context);
			// Children are added in call order, so the order of these calls is the top-to-bottom
			// order on screen.
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.course_exit_dialog_bg);
			addTitle(context);
			addMessage(context);
			addDivider(context);
			addButtons(context);
		}

		private void addTitle(Context context) {
			titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(Color.BLACK);
			titleView.setText("警告");
			titleView.setPadding(0, dip2px(10), 0, dip2px(10));
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The title and message get side margins of 20 and 25 through dip2px, while the
			// dividers span the full width.
			titleParams.leftMargin = dip2px(20);
			titleParams.rightMargin = dip2px(20);
			titleView.setLayoutParams(titleParams);
			addView(titleView);
		}

		private void addMessage(Context context) {

			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.BLACK);
			messageView.setText("您的当前手机时间与实际时间不符，可能会影响您正常使用，建议修改为正确的系统时间.");
			messageView.setPadding(0, dip2px(15), 0, dip2px(15));
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			messageParams.leftMargin = dip2px(25);
			messageParams.rightMargin = dip2px(25);
			messageView.setLayoutParams(messageParams);
			addView(messageView);
		}

		private void addDivider(Context context) {
			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#C8C8C8"));
			// A line one pixel tall across the panel separates the text from the buttons.
			divider.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1));
			addView(divider);
		}

		private void addButtons(Context context) {
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			ignoreButton = new TextView(context);
			ignoreButton.setGravity(Gravity.CENTER);
			ignoreButton.setTextColor(Color.parseColor("#80c000"));
			ignoreButton.setText("忽略");
			ignoreButton.setPadding(0, dip2px(12), 0, dip2px(12));
			// Weight 1 on both buttons makes them share the row's width equally.
			LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			ignoreButton.setLayoutParams(cancelParams);

			settingsButton = new TextView(context);
			settingsButton.setGravity(Gravity.CENTER);
			settingsButton.setTextColor(Color.parseColor("#80c000"));
			settingsButton.setText("去设置");
			settingsButton.setPadding(0, dip2px(12), 0, dip2px(12));
			LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			settingsButton.setLayoutParams(okParams);

			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#DEDEDE"));
			// The vertical divider is one pixel wide and fixed at dip2px(50) tall, independent of
			// the buttons' own height.
			divider.setLayoutParams(new LinearLayout.LayoutParams(1,
					dip2px(50)));

			// The order of adding puts ignore on the left, the divider in the middle and settings
			// on the right.
			buttonLayout.addView(ignoreButton);
			buttonLayout.addView(divider);
			buttonLayout.addView(settingsButton);
			addView(buttonLayout);
		}
	}
}
