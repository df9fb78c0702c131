/*
 * Wires one ImageView to a shared Matrix: pinch gestures scale it about the fingers' focus point,
 * drags translate it, and a double tap resets it to identity. onTouch feeds every event to both
 * detectors and always returns true, so the view consumes all touches. The matrix starts as a copy
 * of the view's image matrix, taken after switching to the MATRIX scale type.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动和双击还原
 */
public class ImagePhotoViewAttacher implements View.OnTouchListener {

    private ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImagePhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.set(imageView.getImageMatrix());
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Negated because GestureDetector reports distance as previous minus current
                // position, so the image follows the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                imageView.setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Reset gives the identity matrix, not the starting matrix copied in the
                // constructor.
                matrix.reset();
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 解除与 ImageView 的关联
     */
    public void cleanup() {
        // A second call finds imageView null and does nothing.
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView = null;
        }
    }
}
