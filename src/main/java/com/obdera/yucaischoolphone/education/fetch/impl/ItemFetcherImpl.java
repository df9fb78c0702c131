/*
 * Calls queryTimeInfo for itemId on the io scheduler and hands the response body to
 * callback.onSuccess, or an error to callback.onFailure, on the Android main thread. Adding the
 * subscription to provider lets the caller cancel it; once it is disposed, neither callback runs.
 */
package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.ItemFetcher;

import okhttp3.ResponseBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ItemFetcherImpl implements ItemFetcher{
	@Override
	public void fetch(CheckRequest request, CompositeDisposable provider, String itemId, final RequestCallback callback) {
		provider.add(request.queryTimeInfo(itemId)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new Consumer<ResponseBody>() {
							@Override
							public void accept(ResponseBody responseBody) throws Exception {
								callback.onSuccess(responseBody);
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								callback.onFailure(throwable);
							}
						})
		);
	}
}
