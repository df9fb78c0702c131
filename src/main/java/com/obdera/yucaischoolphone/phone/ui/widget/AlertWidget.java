/*
 * Builds a vertical alert-style panel entirely in code: a title, a divider, a message line, a
 * scrollable content area of fixed height, another divider, and a row holding a negative and a
 * positive text button. Every child is created in the constructor, so setTitle and setMessage work
 * on a freshly built instance. The content container and the buttons are protected fields, so
 * subclasses can fill the content area and attach button handlers.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.yucaischoolphone.R;

public class AlertWidget extends BaseLinearLayout {

	private final int viewId = 199333;

	protected TextView titleView;
	protected TextView messageView;
	protected TextView negativeButton;
	/**
	 * Vertical container inside the scroll view that holds any extra content below the message.
	 */
	protected LinearLayout contentLayout;
	protected LinearLayout buttonsLayout;
	private ScrollView scrollView;
	protected TextView positiveButton;

	public AlertWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Children are added in call order, which is their top-to-bottom order on screen; both
	 * dividers come from the same helper.
	 */
	private void initViews(Context context) {
		setBackgroundResource(R.drawable.alert_dialog_bg);
		setOrientation(VERTICAL);
		addTitleView(context);
		addDivider(context);
		addMessageView(context);
		addContentScroll(context);
		addDivider(context);
		addButtons(context);
	}

	/**
	 * One LayoutParams object is set on both the scroll view and its inner container, so both take
	 * the full width and the fixed ScreenUtil.dip2px(100) height.
	 */
	@SuppressLint("ServiceCast")
	private void addContentScroll(Context context) {
		scrollView = new ScrollView(context);
		contentLayout = new LinearLayout(context);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(100));
		contentLayout.setLayoutParams(layoutParams);
		scrollView.setLayoutParams(layoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		addView(scrollView);
	}

	/**
	 * Protected, so a subclass can override it to build a different button row. Both buttons share
	 * one weight-1 LayoutParams and so split the row's width equally; the row itself reuses that
	 * same object.
	 */
	protected void addButtons(Context context) {
		buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		negativeButton = new TextView(context);
		negativeButton.setGravity(Gravity.CENTER);
		negativeButton.setTextColor(Color.parseColor("#238CFF"));
		negativeButton.setText("取消");
		negativeButton.setPadding(0, dip2px(12), 0, dip2px(12));

		positiveButton = new TextView(context);
		positiveButton.setGravity(Gravity.CENTER);
		positiveButton.setTextColor(Color.parseColor("#238CFF"));
		positiveButton.setText("确定");
		positiveButton.setPadding(0, dip2px(12), 0, dip2px(12));

		LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		negativeButton.setLayoutParams(layoutParams2);
		positiveButton.setLayoutParams(layoutParams2);
		buttonsLayout.addView(negativeButton);
		buttonsLayout.addView(positiveButton);
		buttonsLayout.setLayoutParams(layoutParams2);
		addView(buttonsLayout);
	}

	private void addMessageView(Context context) {
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(Color.BLACK);
		messageView.setPadding(0, dip2px(12), 0, dip2px(12));

		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(layoutParams);
		addView(messageView);
	}

	private void addTitleView(Context context) {
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setPadding(0, dip2px(12), 0, dip2px(12));

		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(layoutParams);
		addView(titleView);
	}

	/**
	 * Adds a full-width line one pixel high and returns the view already added to this layout.
	 */
	private View addDivider(Context context) {
		View vDivider = new View(context);
		vDivider.setBackgroundColor(Color.parseColor("#C8C8C8"));
		LinearLayout.LayoutParams dividerLayoutPramas = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		vDivider.setLayoutParams(dividerLayoutPramas);
		addView(vDivider);
		return vDivider;
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

}
