/*
 * Builds in code a vertical, centred LinearLayout holding three text views in order: the message
 * (the one-argument constructor supplies a default), a description and an action.
 */
package com.obdera.yucaischoolphone.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空数据提示：提示文字、说明和操作按钮，居中排列
 */
public class EmptyView2 {

	/** 根布局，contentView 与之相同 */
	public View rootView;
	public View contentView;
	public TextView messageView;
	public TextView descView;
	public TextView actionView;

	public EmptyView2(Context context) {
		this(context, "暂无数据");
	}

	public EmptyView2(Context context, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		messageView = new TextView(context);
		messageView.setText(message);
		descView = new TextView(context);
		// descView and actionView get no text here; they are reachable only through the public
		// fields.
		actionView = new TextView(context);
		layout.addView(messageView);
		layout.addView(descView);
		layout.addView(actionView);
		rootView = contentView = layout;
	}
}
