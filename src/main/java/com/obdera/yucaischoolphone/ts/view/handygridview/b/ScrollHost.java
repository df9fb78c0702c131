/*
 * Lists what a ScrollRunner needs from its owner: applying scroll steps, context, scheduling
 * runnables and a finish notice.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.b;

import android.content.Context;

public interface ScrollHost {
	void scrollTo(int startX, int startY, int currX, int currY);

	Context getContext();

	boolean post(Runnable runnable);

	boolean removeCallbacks(Runnable runnable);

	void onScrollFinished();

}
