package com.obdera.yucaischoolphone.exam.newexam.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * ViewPager whose adapter can narrow its pages: filter() runs the adapter's Filter.
 */
public class FilterableViewPager extends ViewPager {

	public FilterableViewPager(Context context) {
		super(context);
	}

	public FilterableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing unless the adapter is Filterable. */
	public void filter(CharSequence constraint, Filter.FilterListener listener) {
		if (getAdapter() instanceof Filterable) {
			((Filterable) getAdapter()).getFilter().filter(constraint, listener);
		}
	}
}
