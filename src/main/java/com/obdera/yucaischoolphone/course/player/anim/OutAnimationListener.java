/*
 * Hides the target view once a slide-out animation ends; start and repeat do nothing.
 */
package com.obdera.yucaischoolphone.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * 滑出动画: 结束时隐藏视图
 */
public class OutAnimationListener implements Animation.AnimationListener {
	private final View view;

	public OutAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The view is hidden only at the end, so it stays drawn while sliding; GONE also frees its
		// layout space.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
