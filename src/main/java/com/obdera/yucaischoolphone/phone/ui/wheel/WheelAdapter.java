/*
 * Contract a wheel widget reads for its item count, item views (reusing a cached view), an empty
 * filler view and data-change subscriptions.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {

	int getCount();

	View getItemView(int index, View cachedView, ViewGroup parent);

	View getEmptyItem(View cachedView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
