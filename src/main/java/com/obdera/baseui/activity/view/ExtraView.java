/*
 * Contract for a layer laid over the content: init prepares it, getView returns it.
 */
package com.obdera.baseui.activity.view;

import android.view.View;

/**
 * 附加布局，盖在内容之上
 */
public interface ExtraView {

    void init();

    View getView();
}
