/*
 * Slides three views in or out together: the first from the top, the second from the right and the
 * third from the bottom, each moving 80 pixels over 500 ms. The constructor builds all the
 * animations. setViews attaches In- and OutAnimationListeners for each view, and it must run
 * before showViews or hideViews, because the views are null until then. A far-right pair moving
 * 300 pixels is also bound to the second view.
 */
package com.obdera.yucaischoolphone.course.player.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.yucaischoolphone.course.player.anim.InAnimationListener;
import com.obdera.yucaischoolphone.course.player.anim.OutAnimationListener;

/**
 * 三个视图的滑入滑出动画
 */
public class SlideAnimator{

	private TranslateAnimation inFromTop;
	private TranslateAnimation outToTop;
	private TranslateAnimation inFromRight;
	private TranslateAnimation outToRight;
	private TranslateAnimation outToBottom;
	private TranslateAnimation inFromBottom;
	private TranslateAnimation outToFarRight;
	private TranslateAnimation inFromFarRight;
	private View firstView;
	private View secondView;
	private View thirdView;

	public SlideAnimator() {
		if(inFromTop == null){
			// The arguments are fromX, toX, fromY and toY deltas in pixels, so the view starts 80
			// pixels above its place and ends at it.
			inFromTop = new TranslateAnimation(0.0f,0.0f,-80.0f,0.0f);
			inFromTop.setDuration(500);
		}
		
		if(outToTop == null){
			outToTop = new TranslateAnimation(0.0f,0.0f,0.0f,-80.0f);
			outToTop.setDuration(500);
		}
		
		
		if(inFromRight == null){
			inFromRight = new TranslateAnimation(80.0f,0.0f,0.0f,0.0f);
			inFromRight.setDuration(500);
		}
		
		if(outToRight == null){
			outToRight = new TranslateAnimation(0.0f,80.0f,0.0f,0.0f);
			outToRight.setDuration(500);
		}
		
		
		if(inFromBottom == null){
			inFromBottom = new TranslateAnimation(0.0f,0.0f,80.0f,0.0f);
			inFromBottom.setDuration(500);
		}
		
		if(outToBottom == null){
			outToBottom = new TranslateAnimation(0.0f,0.0f,0.0f,80.0f);
			outToBottom.setDuration(500);
		}
		
		
		if(inFromFarRight == null){
			// Starts 300 pixels to the right, farther than the 80 pixels of inFromRight.
			inFromFarRight = new TranslateAnimation(300.0f,0.0f,0.0f,0.0f);
			inFromFarRight.setDuration(500);
		}
		
		if(outToFarRight == null){
			outToFarRight = new TranslateAnimation(0.0f,300.0f,0.0f,0.0f);
			outToFarRight.setDuration(500);
		}
	}
	
	/**
	 * Each call replaces the listeners on the shared animations, so one instance serves only one
	 * set of views at a time.
	 */
	public void setViews(View firstView,View secondView,View thirdView){
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
		// Both right-hand pairs listen on the second view, so either pair changes that view's
		// state.
		outToRight.setAnimationListener(new OutAnimationListener(secondView));
		inFromRight.setAnimationListener(new InAnimationListener(secondView));
		outToTop.setAnimationListener(new OutAnimationListener(firstView));
		inFromTop.setAnimationListener(new InAnimationListener(firstView));
		outToBottom.setAnimationListener(new OutAnimationListener(thirdView));
		inFromBottom.setAnimationListener(new InAnimationListener(thirdView));
		outToFarRight.setAnimationListener(new OutAnimationListener(secondView));
		inFromFarRight.setAnimationListener(new InAnimationListener(secondView));
	}
	
	public void showViews(){
		// All three start in one call so they slide together, each using its own direction.
		thirdView.startAnimation(inFromBottom);
		firstView.startAnimation(inFromTop);
		secondView.startAnimation(inFromRight);
	}
	
	public void hideViews(){
        // The exit animations mirror showViews, and each view uses the listener bound to it in
        // setViews.
        thirdView.startAnimation(outToBottom);
		firstView.startAnimation(outToTop);
		secondView.startAnimation(outToRight);
	}

}
