/*
 * Image view that darkens while pressed by multiplying its pixels with grey, and clears the filter
 * once it is released.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * 按下时变暗的缩略图
 */
public class ColorFilterImageView extends ImageView {

	public ColorFilterImageView(Context context) {
		super(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// drawableStateChanged runs on each change of press state, so the filter follows the
		// finger without a touch listener.
		if (isPressed()) {
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			clearColorFilter();
		}
	}
}
