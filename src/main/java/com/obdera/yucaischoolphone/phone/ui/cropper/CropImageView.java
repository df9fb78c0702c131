/*
 * Shows one bitmap scaled to fit and centered, with a movable crop box over it, and cuts the boxed
 * part out at the bitmap's own pixel size. Every change of bitmap, ratio setting or view size goes
 * through resetCropRect, which recomputes the image area and puts a fresh box at its center, so a
 * dragged box is lost on any of these. Touches only move the box, inside the image area; they
 * never resize it.
 */
package com.obdera.yucaischoolphone.phone.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头像裁剪视图：图片居中显示，上面一个可拖动的裁剪框（可固定宽高比），取出框内的图片
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	/** 0 不显示辅助线，其它值显示三等分辅助线 */
	private int guidelines;
	/**
	 * Where the bitmap is drawn, in view pixels; it stays empty until the view has both a size and
	 * a bitmap, which getCroppedImage checks through its width.
	 */
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetCropRect();
	}

	public void setAspectRatio(int x, int y) {
		if (x > 0 && y > 0) {
			aspectRatioX = x;
			aspectRatioY = y;
			resetCropRect();
		}
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		resetCropRect();
	}

	/**
	 * Replaces the bitmap with a filtered, rotated copy and rebuilds the layout, e.g. 90 degrees
	 * turns 800x600 into 600x800.
	 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		resetCropRect();
	}

	/** 裁剪框内的图片（按原图像素）；没有图片时返回 null */
	public Bitmap getCroppedImage() {
		if (bitmap == null || imageRect.width() <= 0) {
			return null;
		}
		// Bitmap pixels per view pixel: a 1000 px bitmap drawn 500 px wide gives 2, so a box 30
		// view px right of the image edge starts at bitmap x 60; sizes are clipped to the bitmap
		// and kept at least 1 px.
		float scale = bitmap.getWidth() / imageRect.width();
		int x = Math.max(0, (int) ((cropRect.left - imageRect.left) * scale));
		int y = Math.max(0, (int) ((cropRect.top - imageRect.top) * scale));
		int w = Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * scale));
		int h = Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * scale));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetCropRect();
	}

	private void resetCropRect() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			invalidate();
			return;
		}
		// Fits the whole bitmap and centers it; the box starts at 80% of that area, and a fixed
		// ratio cuts the side that is too long, e.g. 500x400 gives 400x320, which 1:1 turns into
		// 320x320.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float cw = w * 0.8f;
		float ch = h * 0.8f;
		if (fixedAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (cw / ch > ratio) {
				cw = ch * ratio;
			} else {
				ch = cw / ratio;
			}
		}
		cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
				imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// Four translucent strips darken the image around the box: full-width above and below it,
		// then left and right at its height.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		canvas.drawRect(cropRect, paint);
		if (guidelines != 0) {
			paint.setStrokeWidth(1);
			for (int i = 1; i < 3; i++) {
				float x = cropRect.left + cropRect.width() * i / 3;
				float y = cropRect.top + cropRect.height() * i / 3;
				canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
				canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Claiming the gesture only when it starts inside the box means later moves arrive
			// only for drags begun on it.
			return cropRect.contains(lastX, lastY);
		case MotionEvent.ACTION_MOVE:
			// Each step is clamped so the box stays inside the image area: with 10 px free on the
			// right, a 25 px drag right moves it 10 px.
			float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, event.getX() - lastX));
			float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, event.getY() - lastY));
			cropRect.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
