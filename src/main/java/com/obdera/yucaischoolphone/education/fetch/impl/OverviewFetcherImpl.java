/*
 * Runs queryTeacherRole, the same call SummaryFetcherImpl makes. The network work runs on the io
 * scheduler and results are observed on the Android main thread, so the callback may touch views.
 * Response bodies go to callback.onSuccess and errors to callback.onFailure. Provider owns the
 * subscription, so disposing it cancels the request and suppresses both callbacks.
 */
package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.OverviewFetcher;

import okhttp3.ResponseBody;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class OverviewFetcherImpl implements OverviewFetcher {
    @Override
    public void fetch(CheckRequest request, CompositeDisposable provider, final RequestCallback callback) {
        provider.add(request.queryTeacherRole()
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
