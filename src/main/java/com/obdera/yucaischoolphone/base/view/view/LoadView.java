/*
 * View contract for loading screens, adding message, empty-state, progress and list callbacks to
 * BaseView.
 */
package com.obdera.yucaischoolphone.base.view.view;

import java.util.List;

public interface LoadView extends BaseView {

    void showMessage(String msg);

    void showEmpty();

    void showLoading();

    void hideLoading();

    <E> void showList(List<E> list);
}
