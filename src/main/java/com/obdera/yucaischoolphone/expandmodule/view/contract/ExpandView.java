/*
 * Callbacks ExpandPresenter uses to drive the list screen: messages, items, the loading dialog and
 * the refresh spinner.
 */
package com.obdera.yucaischoolphone.expandmodule.view.contract;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

import java.util.List;

public interface ExpandView extends BaseView {
	void showMessage(String message);

	<E> void showItems(List<E> list);

	void showLoading();

	void hideLoading();

	void stopRefresh();
}
