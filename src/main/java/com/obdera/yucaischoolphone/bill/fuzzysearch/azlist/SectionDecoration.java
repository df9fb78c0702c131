/*
 * Adds letter headers to a list whose adapter is an AzListAdapter. getItemOffsets leaves
 * headerHeight of space above each row that starts a new index letter. onDrawOver then paints over
 * the children: one header pinned at the top for the first visible row's letter, and a header in
 * the gap above each later group start. SectionCallback supplies the letter of a position and does
 * the painting; it returns null when the adapter is not an AzListAdapter or the position is out of
 * range.
 */
package com.obdera.yucaischoolphone.bill.fuzzysearch.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.measure.BaselineCalc;

/**
 * Draws a letter header above the first row of each index group of an AzListAdapter list, and
 * keeps the current group's header pinned at the top.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

	private final SectionCallback callback;

	public SectionDecoration(SectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// A view being removed reports position -1, which yields no letter and so no offset.
		int position = parent.getChildAdapterPosition(view);
		if (isGroupStart(parent, position)) {
			outRect.top = callback.headerHeight;
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		String pinned = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			String name = callback.getGroupName(parent, position);
			if (name == null) {
				continue;
			}
			if (pinned == null) {
				pinned = name;
				// The header's bottom is at least headerHeight, so it sits at the top, or lower
				// when the first visible row's top is lower.
				int bottom = Math.max(callback.headerHeight, child.getTop());
				// the next group's header pushes the pinned one up
				if (position + 1 < parent.getAdapter().getItemCount() && !name.equals(callback.getGroupName(parent, position + 1))
						&& child.getBottom() < bottom) {
					bottom = child.getBottom();
				}
				callback.drawHeader(c, name, left, right, bottom);
			} else if (isGroupStart(parent, position)) {
				callback.drawHeader(c, name, left, right, child.getTop());
			}
		}
	}

	private boolean isGroupStart(RecyclerView parent, int position) {
		String name = callback.getGroupName(parent, position);
		return name != null && (position == 0 || !name.equals(callback.getGroupName(parent, position - 1)));
	}

	/**
	 * Gives each row's group (its index letter, read from the list's AzListAdapter) and paints
	 * the headers.
	 */
	public static class SectionCallback {

		/**
		 * Header height in pixels (28dp), used by both the offsets and the drawing.
		 */
		final int headerHeight;
		private final Paint background = new Paint();
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final int padding;

		public SectionCallback(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			headerHeight = (int) (28 * density);
			padding = (int) (15 * density);
			background.setColor(Color.parseColor("#F2F2F2"));
			textPaint.setColor(Color.parseColor("#666666"));
			textPaint.setTextSize(14 * density);
		}

		public String getGroupName(RecyclerView parent, int position) {
			RecyclerView.Adapter adapter = parent.getAdapter();
			if (!(adapter instanceof AzListAdapter) || position < 0 || position >= adapter.getItemCount()) {
				return null;
			}
			return ((AzListAdapter) adapter).getSortLetters(position);
		}

		void drawHeader(Canvas c, String name, int left, int right, int bottom) {
			c.drawRect(left, bottom - headerHeight, right, bottom, background);
			// The rectangle spans from bottom - headerHeight to bottom, and the text baseline
			// comes from BaselineCalc at the header's vertical centre.
			c.drawText(name, left + padding, BaselineCalc.calcBaseline(bottom - headerHeight / 2f, textPaint), textPaint);
		}
	}
}
