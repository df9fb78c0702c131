/*
 * Builds a full-size page holding one image centred in it and a second image pinned to the bottom
 * centre, which stays hidden until setButton gives it a picture.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 引导页的一页：居中的图片，可选的底部按钮
 */
public class GuideView extends RelativeLayout {

	private ImageView middleView;
	private ImageView buttonView;

	public GuideView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		middleView = new ImageView(context);
		LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleParams.addRule(CENTER_IN_PARENT);
		addView(middleView, middleParams);
		buttonView = new ImageView(context);
		// The button takes no space until setButton makes it visible, so a page without one shows
		// only the centred image.
		buttonView.setVisibility(View.GONE);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(CENTER_HORIZONTAL);
		// 60 dp converted to pixels, e.g. 120 px at density 2.
		buttonParams.bottomMargin = (int) (60 * context.getResources().getDisplayMetrics().density);
		addView(buttonView, buttonParams);
	}

	public void setMiddleView(int resId) {
		middleView.setImageResource(resId);
	}

	public void setButton(int resId) {
		buttonView.setImageResource(resId);
		buttonView.setVisibility(View.VISIBLE);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		// The listener is attached even while the button is hidden; it can only be tapped after
		// setButton.
		buttonView.setOnClickListener(listener);
	}
}
