/*
 * Callbacks told when a view is added at, or removed from, a position.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.a;

import android.view.View;

public interface ItemListener {
	void onItemAdded(View view, int position);

	void onItemRemoved(View view, int position);
}
