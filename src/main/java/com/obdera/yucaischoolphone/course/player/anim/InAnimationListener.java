/*
 * Makes the target view visible when a slide-in animation starts; end and repeat do nothing.
 */
package com.obdera.yucaischoolphone.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * 滑入动画: 开始时显示视图
 */
public class InAnimationListener implements Animation.AnimationListener {
	private final View view;

	public InAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The view is shown at the start, so a view that was GONE is drawn for the whole slide.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
