/*
 * A horizontal loading indicator: a continuously rotating image followed by a white text label,
 * padded and centered. It starts hidden with GONE, and callers make it visible and may change the
 * message text and color. The layout is built in init, which BaseLinearLayout calls from its
 * constructor, so it runs before this class's own field initializers. That is why spinner and
 * messageView must stay without initializers, or they would be reset to null after init.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.startup.AppResources;

/**
 * loading View
 * 
 */
public class LoadingView extends BaseLinearLayout {

	/** 进度图片 */
	ImageView spinner;
	/** 提示文字 */
	TextView messageView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            上下文属性
	 */
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(Context context) {
		buildLayout();
		addSpinner(context);
		addMessageView(context);
	}

	/**
	 * 初始化布局参数，默认隐藏
	 */
	private void buildLayout() {
		hide();
		setOrientation(HORIZONTAL);
		// scale multiplies by UiUtil.SCALE_X and truncates, e.g. a factor of 1.5 turns 15 into 22.
		setPadding(scale(15), scale(15), scale(15), scale(15));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
	}

	/**
	 * 添加旋转的进度图片
	 * 
	 * @param context
	 *            上下文
	 */
	private void addSpinner(Context context) {
		spinner = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = scale(8);
		spinner.setBackgroundResource(AppResources.DrawableRes.dialog_loading);

		spinner.setLayoutParams(lp);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				AppResources.AnimRes.tutorail_rotate);

		// A linear interpolator keeps the rotation speed constant instead of easing at the start
		// and end of each cycle.
		loadingAnimation.setInterpolator(new LinearInterpolator());
		spinner.setVisibility(View.VISIBLE);
		// The animation starts at construction, while the parent view is still GONE.
		spinner.startAnimation(loadingAnimation);
		addView(spinner);
	}

	/**
	 * 添加提示文字
	 * 
	 * @param context
	 *            上下文
	 */
	private void addMessageView(Context context) {
		messageView = new TextView(context);

		messageView.setTextColor(Color.WHITE);

		messageView.setText("正在加载数据...");

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.gravity = Gravity.CENTER_VERTICAL;

		lp.setMargins(scale(15), scale(15), scale(15), scale(15));
		messageView.setLayoutParams(lp);

		addView(messageView);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param text
	 *            提示的相应文字
	 */
	public void setMessage(CharSequence text) {
		// messageView is always set by init during construction, so this is usable as soon as the
		// view exists.
		messageView.setText(text);
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 *            文字颜色
	 */
	public void setTextColor(int color) {
		messageView.setTextColor(color);
	}

	/**
	 * 隐藏view
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
