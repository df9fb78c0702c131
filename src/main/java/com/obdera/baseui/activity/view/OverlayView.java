/*
 * Contract for the topmost layer: init prepares it and getView returns its view.
 */
package com.obdera.baseui.activity.view;

import android.view.View;

/**
 * 覆盖层布局，盖在内容和附加布局之上
 */
public interface OverlayView {

    void init();

    View getView();
}
