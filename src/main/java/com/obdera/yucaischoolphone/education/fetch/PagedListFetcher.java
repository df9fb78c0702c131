package com.obdera.yucaischoolphone.education.fetch;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Implemented by calling queryActivityMembers. The result or error comes back through the callback, not
 * as a return value.
 */
public interface PagedListFetcher extends BaseModel {
	void fetch(CheckRequest request, CompositeDisposable provider, String itemId, int pageIndex, int pageSize, int item, int order, RequestCallback callback);
}
