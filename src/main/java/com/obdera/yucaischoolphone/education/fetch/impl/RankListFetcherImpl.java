/*
 * Fetches with queryActivityMembers, moving the work onto the io scheduler and the result back
 * onto the Android main thread before RequestCallback sees it. A response body reaches onSuccess
 * and a stream error reaches onFailure; fetch itself returns at once with nothing. The
 * subscription is registered in provider, so disposing that container stops the request and
 * prevents both callbacks.
 */
package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.RankListFetcher;

import okhttp3.ResponseBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Has no state of its own, so every call depends only on its arguments.
 */
public class RankListFetcherImpl implements RankListFetcher {

    @Override
    public void fetch(CheckRequest request, CompositeDisposable provider, String itemId, int pageIndex, int pageSize, int item, int order, final RequestCallback callback) {
        // Makes the same call as PagedListFetcherImpl, passing itemId, pageIndex, pageSize, item
        // and order to queryActivityMembers unchanged.
        provider.add(
                request.queryActivityMembers(itemId, pageIndex, pageSize, item, order)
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
