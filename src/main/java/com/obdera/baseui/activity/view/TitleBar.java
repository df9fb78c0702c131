/*
 * Single-method contract: getView returns the root view of the bar.
 */
package com.obdera.baseui.activity.view;

import android.view.View;

/**
 * 标题栏，放入基类布局的标题容器
 */
public interface TitleBar {

    View getView();
}
