/*
 * Wraps an ImageButton so that each tap goes to one CameraAction callback, chosen by a mode flag:
 * onRecordClick when recordMode is true, onPhotoClick otherwise. A listener must be set through
 * setActionListener before the first tap, and setRecordMode can switch the mode at any time
 * between taps.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * 开启照片和录像
 */
public class CameraButton implements android.view.View.OnClickListener {

    ImageButton button;

    CameraAction listener;

    boolean recordMode;

    /**
     * Registers this object as the button's click listener, so later taps arrive in onClick.
     */
    public CameraButton(ImageButton button) {
        super();
        this.button = button;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping before setActionListener has run throws here instead of doing nothing.
        if(listener == null){
            throw new RuntimeException("CameraWidget未添加的adapter!");
        }
        if (recordMode) {
            listener.onRecordClick();
        } else {
            listener.onPhotoClick();
        }
    }

    public void setRecordMode(boolean recordMode) {
        this.recordMode = recordMode;
    }

    public void setActionListener(CameraAction listener) {
        // Null is rejected, so once set, a listener can be replaced but never cleared.
        if(listener == null){
            throw new RuntimeException("CameraWidget:添加的adapter为null!");
        }
        this.listener = listener;
    }

    public void setButtonBackground(int ResId) {
        button.setBackgroundResource(ResId);
    }

    public interface CameraAction {
        void onPhotoClick();

        void onRecordClick();
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        button.setBackgroundDrawable(drawable);
    }

}
