package com.obdera.yucaischoolphone.bill.view.photoview;

import android.view.View;

/**
 * A single tap on a PhotoView, at x, y in view coordinates.
 */
public interface PhotoViewTapListener {

	void onViewTap(View view, float x, float y);
}
