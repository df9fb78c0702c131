package com.obdera.yucaischoolphone.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Puts a drawable at the left of a TextView or Button, paddingDp away from its text.
 */
public final class ButtonStyler {

	private ButtonStyler() {
	}

	public static void setDrawable(Context context, int drawableId, TextView view, int paddingDp) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
		view.setCompoundDrawablePadding(
				(int) (paddingDp * context.getResources().getDisplayMetrics().density + 0.5f));
	}
}
