package com.obdera.yucaischoolphone.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;

/**
 * Scrolling answer card: one titled grid of cells per part. Cells are numbered across parts, so
 * the delegate sees one flat index over all questions.
 */
public class AnswerCardView extends ScrollView {

	private final LinearLayout panels;
	private AnswerCardDelegate delegate;

	public AnswerCardView(Context context) {
		this(context, null);
	}

	public AnswerCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		panels = new LinearLayout(context);
		panels.setOrientation(LinearLayout.VERTICAL);
		addView(panels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Builds partCount panels from the attached delegate, columns cells a row. */
	public void buildPanels(int partCount, final int columns) {
		panels.removeAllViews();
		if (delegate == null) {
			return;
		}
		final AnswerCardDelegate source = delegate;
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		int start = 0;
		for (int i = 0; i < partCount; i++) {
			QuesPart part = source.getPart(i);
			TextView title = new TextView(getContext());
			title.setPadding(padding, padding, padding, 0);
			title.setTextColor(0xFF333333);
			title.setText(part == null ? "" : part.getName());
			panels.addView(title);

			final int offset = start;
			final int count = source.getQuestionCount(i);
			PartAnswerCardView grid = new PartAnswerCardView(getContext());
			grid.setAdapter(new AnswerCardAdapter(getContext()) {
				@Override
				public int getCount() {
					return count;
				}

				@Override
				public long getItemId(int position) {
					return offset + position;
				}

				@Override
				public int getColumnCount() {
					return columns;
				}

				@Override
				public void onItemClick(int position) {
					source.onItemClick(offset + position);
				}

				@Override
				public AnswerItemView.AnswerItemData getItemData(int position) {
					return source.getItem(offset + position);
				}
			});
			panels.addView(grid);
			start += count;
		}
	}

	/** Supplies the card's parts and cells and hears cell taps; attachTo binds it to a card. */
	public abstract static class AnswerCardDelegate {

		public void attachTo(AnswerCardView card) {
			card.delegate = this;
		}

		public abstract AnswerItemView.AnswerItemData getItem(int index);

		public abstract int getQuestionCount(int partIndex);

		public abstract void onItemClick(int index);

		public abstract QuesPart getPart(int partIndex);
	}
}
