/*
 * Callbacks a presenter uses to drive a paged list: append pages, control the adapter's load-more
 * footer, show an empty view, and move the row window with nextPage, prevPage and resetPage.
 */
package com.obdera.yucaischoolphone.education.view.view;

import com.obdera.yucaischoolphone.base.view.view.LoadView;

import java.util.List;

public interface UnderwayView extends LoadView {

    void setLoadMoreEnd(boolean gone);

    <E>void appendData(List<E> data);

    void loadMoreComplete();

    void loadMoreFail();

    void enableLoadMore();

    void disableLoadMore();

    void nextPage();

    void prevPage();

    void resetPage();

    void showEmptyView();
}
