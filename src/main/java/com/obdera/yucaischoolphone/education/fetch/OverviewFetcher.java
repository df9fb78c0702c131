/*
 * Declares a request that needs nothing beyond the CheckRequest, a CompositeDisposable to hold the
 * subscription, and a RequestCallback for the outcome.
 */
package com.obdera.yucaischoolphone.education.fetch;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;

public interface OverviewFetcher extends BaseModel {
	void fetch(CheckRequest request, CompositeDisposable provider, RequestCallback callback);
}
