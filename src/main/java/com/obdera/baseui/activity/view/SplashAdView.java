/*
 * Shows an ad in a full-screen, title-less dialog whose only content is an image view holding the
 * ad id as its tag; show opens the dialog.
 */
package com.obdera.baseui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * 闪屏广告视图：全屏显示广告，倒计时结束后关闭
 */
public class SplashAdView {

    private final Dialog dialog;

    public SplashAdView(Context context, String adId) {
        dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView adImage = new ImageView(context);
        adImage.setTag(adId);
        dialog.setContentView(adImage);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        // Dismisses only while showing, so a second close, or one before show, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
