/*
 * Declares a request keyed by one item id. The outcome is reported through RequestCallback, and
 * the subscription is kept in the supplied CompositeDisposable.
 */
package com.obdera.yucaischoolphone.education.fetch;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;

public interface ItemFetcher extends BaseModel {
    void fetch(CheckRequest request, CompositeDisposable provider, String itemId, RequestCallback callback);
}
