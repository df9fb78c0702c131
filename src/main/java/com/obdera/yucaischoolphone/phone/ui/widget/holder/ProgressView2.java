/*
 * Builds, in code, a white padded vertical block with a text line above a thin horizontal progress
 * bar, both driven by one percentage; getView returns the block for the caller to add.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 个人资料完整度：文字百分比加一条横向进度条
 */
public class ProgressView2 {

	private LinearLayout container;
	private TextView percentText;
	private ProgressBar progressBar;

	public ProgressView2(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 15 dp of padding on every side, converted to pixels.
		int padding = (int) (15 * density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
		container.setPadding(padding, padding, padding, padding);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		percentText = new TextView(context);
		percentText.setGravity(Gravity.CENTER_VERTICAL);
		percentText.setTextColor(Color.parseColor("#333333"));
		container.addView(percentText);
		// The horizontal style attribute turns the default spinner into a bar.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100 the percentage goes straight into the bar: 40 fills 40%.
		progressBar.setMax(100);
		container.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (8 * density)));
		// Starts the text at 0% before any data arrives.
		setProgress(0);
	}

	public View getView() {
		return container;
	}

	public void setProgress(int percent) {
		// Bar and text get the same value; the text shows it as given, while the bar keeps it
		// inside 0 to its maximum.
		progressBar.setProgress(percent);
		percentText.setText("资料完整度 " + percent + "%");
	}
}
