/*
 * Image view that shows its drawable through its own matrix. baseMatrix fits the picture, turned
 * by rotation, centred into the view, and userMatrix holds the user's zoom and pan on top of it.
 * apply combines the two into drawMatrix, shifts the result so it covers the view (or is centred
 * on any axis where it is smaller) and sets it as the image matrix. A new drawable, a size change
 * or a turn rebuilds baseMatrix and drops the user's zoom. Touches feed a scale detector and a
 * gesture detector, and the view asks its parent not to intercept while zoomed in.
 */
package com.obdera.yucaischoolphone.bill.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture, lets the user pinch-zoom (1x to 4x), drag the zoomed picture
 * and double-tap between 1x and 2x, and can turn the picture. Single taps go to the
 * PhotoViewTapListener.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * The picture is mapped by baseMatrix and then userMatrix; drawMatrix is their product plus
	 * the correction from apply.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private PhotoViewTapListener tapListener;
	private float rotation;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps each step so the total zoom stays within 1x to 4x: at 3.5x, a
						// pinch factor of 1.5 is cut to 4/3.5 ≈ 1.14.
						float factor = Math.max(1f / scale,
								Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
						userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the old position minus the new one, so they are negated to
				// move the picture with the finger; apply then clamps the pan.
				userMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x it jumps to 2x around the tapped point, and otherwise back to 1x, e.g.
				// from 3x by a factor of 1/3.
				float factor = (getScale() < 2f ? 2f : 1f) / getScale();
				userMatrix.postScale(factor, factor, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewTapListener listener) {
		tapListener = listener;
	}

	/** Turns the picture by degrees more around the view centre. */
	public void setRotationBy(float degrees) {
		rotation = (rotation + degrees) % 360;
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// Only while zoomed past 1x (with a small tolerance) does a drag stay with this view;
			// at 1x the parent may take it.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		return true;
	}

	/** Zoom of the user, 1 when the picture just fits. */
	private float getScale() {
		float[] values = new float[9];
		userMatrix.getValues(values);
		// Zoom as the length of the matrix's x column; since userMatrix holds only scale and
		// translation, this equals its x scale.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/** Fits the (turned) picture into the view and drops the user's zoom. */
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		// Called from ImageView's constructor before the fields are set.
		if (userMatrix == null || drawable == null || getWidth() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix turn = new Matrix();
		turn.setRotate(rotation, picture.centerX(), picture.centerY());
		RectF turned = new RectF();
		// The bounding box of the turned picture is what gets fitted, so a 400x300 picture turned
		// 90° is fitted as a 300x400 box.
		turn.mapRect(turned, picture);
		baseMatrix.setRectToRect(turned, new RectF(0, 0, getWidth(), getHeight()),
				Matrix.ScaleToFit.CENTER);
		// preConcat makes the turn apply first and the fit second, both to the drawable's own
		// coordinates.
		baseMatrix.preConcat(turn);
		userMatrix.reset();
		apply();
	}

	/** Keeps the zoomed picture over the view, or centred when smaller, and shows it. */
	private void apply() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = fix(rect.left, rect.right, getWidth());
		float dy = fix(rect.top, rect.bottom, getHeight());
		// The correction also goes into userMatrix, so later gestures start from the clamped
		// position.
		userMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		setImageMatrix(drawMatrix);
	}

	/**
	 * Gives the shift that corrects one axis. A picture no larger than the view is centred: 200
	 * wide in a 1000 view starting at 100 gives 800/2 - 100 = 300. A larger picture has any gap
	 * closed: a start of 50 gives -50, an end of 900 in 1000 gives +100, and otherwise the shift
	 * is 0.
	 */
	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
