/*
 * Builds an exit-confirmation dialog entirely in code. onCreate creates an ExitConfirmView, sets
 * it as the content at half the display width, and makes the cancel button dismiss by default. The
 * view stacks a tip line, a hint line that starts hidden, a divider, and a row of cancel and exit
 * buttons. Callers attach behaviour through the listener setters or reach the text views through
 * getContentView, and all of these need onCreate to have run first.
 */
package com.obdera.yucaischoolphone.bill.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

public class ExitConfirmDialog extends CustomDialog {

	private ExitConfirmView contentView;
	private Context context;

	public ExitConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentView is null until this point, so setExitListener, setCancelListener and
		// getContentView only reach a usable view once the dialog has been created, for example
		// after show().
		contentView = new ExitConfirmView(getContext());
		this.setContentView(contentView);
		// The width is half the display width, for example 540 px on a 1080 px wide display, and
		// the dialog is centred.
		this.setAttributes(getWindow().getWindowManager().getDefaultDisplay()
				.getWidth()
				* 1 / 2, Gravity.CENTER, false);
		contentView.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitConfirmDialog.this.dismiss();
			}
		});
	}

	public ExitConfirmView getContentView() {
		return contentView;
	}

	public void setExitListener(View.OnClickListener listener) {
		contentView.exitButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		// This replaces the dismiss listener set in onCreate, so a caller's listener must dismiss
		// the dialog itself if the dialog should close.
		contentView.cancelButton.setOnClickListener(listener);
	}

	public class ExitConfirmView extends BaseLinearLayout {

		public TextView tipText;
		public TextView hintText;
		public TextView cancelButton;
		public TextView exitButton;

		public ExitConfirmView(Context context) {
			super(context);
		}

		@Override
		protected void initView(Context context) {
			super.initView(context);
			this.setOrientation(VERTICAL);
			this.setBackgroundResource(R.drawable.course_exit_dialog_bg);
			addTipText(context);
			addHintText(context);
			addDivider(context);
			addButtons(context);
		}

		private void addTipText(Context context) {
			tipText = new TextView(context);
			tipText.setGravity(Gravity.CENTER);
			tipText.setTextColor(Color.BLACK);
			tipText.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			tipText.setPadding(0, dip2px(15), 0, dip2px(15));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = dip2px(25);
			lp.rightMargin = dip2px(25);
			lp.bottomMargin = scaleHeight(10);
			lp.topMargin = scaleHeight(10);
			tipText.setLayoutParams(lp);
			this.addView(tipText);
		}

		public void addHintText(Context context) {
			hintText = new TextView(context);
			hintText.setGravity(Gravity.CENTER);
			hintText.setTextColor(Color.parseColor("#80c000"));
			// The network check runs once, when the view is built; the chosen text does not change
			// if connectivity changes while the dialog is open.
			if (NetworkUtils.isNetworkAvailable(this.context)) {
				hintText.setText("您有未提交的听课记录，已经为您启动提交服务，请稍后退出！");
			} else {
				hintText.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
			}
			hintText.setPadding(0, dip2px(15), 0, dip2px(15));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = dip2px(25);
			lp.rightMargin = dip2px(25);
			hintText.setLayoutParams(lp);
			// Hidden by default; a caller can show it through getContentView().hintText.
			hintText.setVisibility(View.GONE);
			this.addView(hintText);
		}

		private void addDivider(Context context) {
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor("#C8C8C8"));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			this.addView(view);
		}

		protected void addButtons(Context context) {
			LinearLayout linear = new LinearLayout(context);
			linear.setOrientation(HORIZONTAL);
			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextColor(Color.parseColor("#000000"));
			cancelButton.setText("取消");
			cancelButton.setPadding(0, dip2px(12), 0, dip2px(12));
			// Both buttons have weight 1 in the horizontal row, so they split the width equally on
			// either side of the 1 px divider.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			cancelButton.setLayoutParams(lp);

			exitButton = new TextView(context);
			exitButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			exitButton.setGravity(Gravity.CENTER);
			exitButton.setTextColor(getResources().getColor(
					R.color.common_gb_green));
			exitButton.setText("退出");
			exitButton.setPadding(0, dip2px(12), 0, dip2px(12));
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			exitButton.setLayoutParams(lp2);

			View divide = new View(context);
			divide.setBackgroundColor(Color.parseColor("#DEDEDE"));
			divide.setLayoutParams(new LayoutParams(1, dip2px(50)));
			linear.addView(cancelButton);
			linear.addView(divide);
			linear.addView(exitButton);
			this.addView(linear);
		}

	}

}
