/*
 * A ScrollView that caps its own height at half the display height by rewriting the height measure
 * spec before the normal ScrollView measurement runs. Each constructor stores its context, and
 * onMeasure casts that context to Activity to reach the display metrics.
 */
package com.obdera.yucaischoolphone.second.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * @ClassName HalfScreenScrollView
 * @Description 使scrollview最多占一半的屏幕高度
 * */
public class HalfScreenScrollView extends ScrollView {

	private Context context;
	
	public HalfScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initContext(context);
	}

	public HalfScreenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public HalfScreenScrollView(Context context) {
		super(context);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			// The parent's height spec is replaced entirely. With a 1920-pixel-tall display this
			// gives AT_MOST 960: shorter content keeps its own height, and taller content is held
			// to 960 and scrolls.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels / 2, MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
