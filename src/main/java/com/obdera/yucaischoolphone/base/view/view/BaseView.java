package com.obdera.yucaischoolphone.base.view.view;

/**
 * View 接口的基类
 */

public interface BaseView {
}
