/*
 * Adds nothing to ViewPager beyond its two constructors. PageChangeListener declares no methods of
 * its own, only those of ViewPager.OnPageChangeListener.
 */
package com.obdera.yucaischoolphone.student.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 课堂栏目的ViewPager
 */
public class NoPreloadViewPager extends ViewPager {

	public NoPreloadViewPager(Context context) {
		super(context);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
