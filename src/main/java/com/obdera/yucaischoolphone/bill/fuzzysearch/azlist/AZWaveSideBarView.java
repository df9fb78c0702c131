/*
 * Side index bar that draws 27 labels (A–Z, then #) evenly down its height and reports the label
 * under the finger. onTouchEvent records the touch height and the selected index, then
 * invalidates. onDraw reads these to shift labels within three rows of the touch to the left along
 * a cosine curve and to colour the selected label. Lifting or cancelling the touch clears both
 * values, which returns the bar to a straight column.
 */
package com.obdera.yucaischoolphone.bill.fuzzysearch.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.measure.BaselineCalc;

/**
 * The A–Z index bar: touching or sliding over a letter reports it; while touched, the letters
 * near the finger bulge out to the left in a wave and the touched letter is highlighted.
 */
public class AZWaveSideBarView extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnLetterChangeListener {
		void onLetterChange(String letter);
	}

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private OnLetterChangeListener listener;
	/**
	 * -1 in either field means no touch; selected is the highlighted index and touchY the finger's
	 * y in pixels.
	 */
	private int selected = -1;
	private float touchY = -1;

	public AZWaveSideBarView(Context context) {
		this(context, null);
	}

	public AZWaveSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnLetterChangeListener(OnLetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = (float) getHeight() / LETTERS.length;
		float centerX = getWidth() - getPaddingRight() - 10 * density;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = itemHeight * i + itemHeight / 2;
			float shift = 0;
			if (touchY >= 0) {
				// distance is the gap to the finger measured in units of three rows. Under one,
				// the label moves left by cos(distance·π/2)·30dp: the label at the finger moves
				// the full 30dp, one 1.5 rows away about 21dp, and one three or more rows away
				// stays put.
				float distance = Math.abs(y - touchY) / (itemHeight * 3);
				shift = distance < 1 ? (float) Math.cos(distance * Math.PI / 2) * 30 * density : 0;
			}
			textPaint.setColor(i == selected ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
			canvas.drawText(LETTERS[i], centerX - shift,
					BaselineCalc.calcBaseline(y, textPaint, (int) (12 * density)), textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touchY = event.getY();
				// Maps y to a row: on a 540px bar, y = 110 gives 110/540·27 = 5.5, so row 5, "F".
				// Clamping keeps drags above or below the bar on A or #.
				int index = (int) (touchY / getHeight() * LETTERS.length);
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				// The listener hears only changes of letter, not every move within the same row.
				if (index != selected) {
					selected = index;
					if (listener != null) {
						listener.onLetterChange(LETTERS[index]);
					}
				}
				break;
			// Up, cancel and any other action end the touch.
			default:
				touchY = -1;
				selected = -1;
				break;
		}
		invalidate();
		return true;
	}
}
