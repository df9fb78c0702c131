package com.obdera.yucaischoolphone.liveplayermodule.view.contract;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

import java.util.List;

/**
 * Contract the list presenter drives: the loading dialog, messages, clearing and showing the list.
 */
public interface LivePlayerListView extends BaseView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void clearPage();

    <E> void showList(List<E> list);
}
