/*
 * Shows a loading indicator by having Glide put the loading drawable into the ImageView and then
 * spinning the view endlessly.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;

/**
 * Loading indicator: Glide puts the loading ring into the ImageView, which then spins.
 */
public final class ImageLoadHelper {

	private ImageLoadHelper() {
	}

	public static void showLoading(Context context, ImageView imageView) {
		Glide.with(context).load(R.drawable.appui_loading).into(imageView);
		// Pivot at half the view's own width and height, so it turns in place.
		RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		// Runs until the view's animation is cleared or replaced; nothing here stops it.
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(spin);
	}
}
