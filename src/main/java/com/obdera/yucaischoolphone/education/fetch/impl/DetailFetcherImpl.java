/*
 * Sends submitTaskSign with the four given values, doing the work on the RxJava io scheduler and
 * delivering results on the Android main thread. Each response body goes to callback.onSuccess and
 * an error goes to callback.onFailure. The subscription is added to provider, and disposing
 * provider cancels the call so no callback follows.
 */
package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.DetailFetcher;

import okhttp3.ResponseBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class DetailFetcherImpl implements DetailFetcher {

	@Override
	public void fetch(CheckRequest request, CompositeDisposable provider, String taskId, String userUid, String useName, String apsid, final RequestCallback callback) {
		provider.add(
				request.submitTaskSign(taskId, userUid, useName, apsid)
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
