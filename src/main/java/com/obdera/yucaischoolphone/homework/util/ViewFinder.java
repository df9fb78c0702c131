/*
 * Looks up child views through a SparseArray cache kept in the base view's tag, so repeated
 * lookups of the same id skip findViewById after the first.
 */
package com.obdera.yucaischoolphone.homework.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

	/** 为了节省，通过缓存跟布局找出所需要的View */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View baseView, int id) {
		// The base view's tag must be unset or already this cache; any other tag object throws a
		// ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) baseView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			baseView.setTag(holder);
		}
		View childView = holder.get(id);
		if (childView == null) {
			childView = baseView.findViewById(id);
			holder.put(id, childView);
		}
		return (T) childView;
	}
}
