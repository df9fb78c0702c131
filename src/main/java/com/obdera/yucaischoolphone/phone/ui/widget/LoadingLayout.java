/*
 * Stacks a spinning ProgressBar above a fixed loading text, centred in a vertical LinearLayout,
 * and shows or hides the whole block by visibility.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中布局：转圈和提示文字，居中显示
 */
public class LoadingLayout extends LinearLayout {

	public LoadingLayout(Context context) {
		// Both constructors end in the two-argument one, so code-built and inflated instances get
		// the same children.
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText("正在加载...");
		addView(textView);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so the hidden block frees its space.
		setVisibility(GONE);
	}
}
