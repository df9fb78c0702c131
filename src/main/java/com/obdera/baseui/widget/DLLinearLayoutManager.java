/*
 * A LinearLayoutManager built from a context alone, so it keeps the default vertical, non-reversed
 * layout.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表布局管理器
 */
public class DLLinearLayoutManager extends LinearLayoutManager {

    public DLLinearLayoutManager(Context context) {
        super(context);
    }
}
