/*
 * Declares a paged request taking an item id, page index, page size, item and order. It reports
 * through RequestCallback, with the subscription owned by the given CompositeDisposable.
 */
package com.obdera.yucaischoolphone.education.fetch;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;

public interface ScoreListFetcher extends BaseModel {
	void fetch(CheckRequest request, CompositeDisposable provider, String itemId, int pageIndex, int pageSize, int item, int order, RequestCallback callback);
}
