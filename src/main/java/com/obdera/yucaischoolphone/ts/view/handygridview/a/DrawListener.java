/*
 * Receives a Canvas with an axis value and a page identifier so extra content can be drawn.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.a;

import android.graphics.Canvas;

public interface DrawListener {
	/**
	 * action：onDraw时的回调
	 *
	 * @param canvas Canvas
	 */
	void onDraw(Canvas canvas, int axis, int pageId);
}
