/*
 * Draws a divider after each child of a linear RecyclerView. It reserves the divider's thickness
 * in each item's offsets and paints it just past the item's bottom edge (vertical lists) or right
 * edge (horizontal lists). The divider is either a Drawable, taken from the theme's listDivider
 * attribute or from a resource, or a band filled by a Paint of the given colour. dividerHeight is
 * the thickness in either orientation; for drawables it comes from their intrinsic size.
 */
package com.obdera.yucaischoolphone.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider after every item of a linear RecyclerView: the theme's list divider, a drawable, or a
 * plain colour band of a given height in pixels.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private final int orientation;
	private Drawable divider;
	/**
	 * Fallback thickness in pixels, kept when the drawable is missing or reports no intrinsic
	 * size.
	 */
	private int dividerHeight = 2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ListDividerDecoration(Context context, int orientation) {
		this.orientation = orientation;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		setDivider(a.getDrawable(0));
		a.recycle();
	}

	public ListDividerDecoration(Context context, int orientation, int drawableId) {
		this.orientation = orientation;
		setDivider(ContextCompat.getDrawable(context, drawableId));
	}

	public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
		this.orientation = orientation;
		this.dividerHeight = dividerHeight;
		paint.setColor(dividerColor);
	}

	/**
	 * Takes the drawable's intrinsic height for vertical lists and its width for horizontal ones.
	 * A null drawable, or a size of zero or less (-1 means unknown), keeps the current
	 * dividerHeight.
	 */
	private void setDivider(Drawable drawable) {
		divider = drawable;
		int size = drawable == null ? -1
				: orientation == LinearLayoutManager.VERTICAL ? drawable.getIntrinsicHeight()
				: drawable.getIntrinsicWidth();
		if (size > 0) {
			dividerHeight = size;
		}
	}

	/**
	 * Every item, the last one included, gets room for one divider below it or to its right.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerHeight);
		} else {
			outRect.set(0, 0, dividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			Rect rect;
			if (orientation == LinearLayoutManager.VERTICAL) {
				// The divider starts just past the child's bottom margin and spans the parent's
				// width inside its padding.
				int top = child.getBottom() + lp.bottomMargin;
				rect = new Rect(parent.getPaddingLeft(), top,
						parent.getWidth() - parent.getPaddingRight(), top + dividerHeight);
			} else {
				int left = child.getRight() + lp.rightMargin;
				rect = new Rect(left, parent.getPaddingTop(), left + dividerHeight,
						parent.getHeight() - parent.getPaddingBottom());
			}
			// Without a drawable, it paints with the Paint, whose colour only the colour
			// constructor sets.
			if (divider != null) {
				divider.setBounds(rect);
				divider.draw(c);
			} else {
				c.drawRect(rect, paint);
			}
		}
	}
}
