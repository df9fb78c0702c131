/*
 * Runs the course list request with RxJava. checkRequest.queryTimeInfo fetches on the io
 * scheduler, and results reach the ListCallback on the Android main thread.
 */
package com.obdera.yucaischoolphone.liveplayermodule.model.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.liveplayermodule.model.LivePlayerListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;


public class LivePlayerListModelImpl implements LivePlayerListModel{

    @Override
    public void requestCourseList(CheckRequest checkRequest, CompositeDisposable lifecycleProvider, String url, final ListCallback listCallback) {
        // Adding the subscription to lifecycleProvider lets its owner cancel the request by
        // clearing or disposing the container. An exception thrown by onSuccess, such as an
        // IOException while reading the body, is routed by RxJava to the error consumer and so to
        // onError.
        lifecycleProvider.add(checkRequest.queryTimeInfo(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody response) throws Exception {
                listCallback.onSuccess(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                listCallback.onError(throwable);
            }
        }));
    }
}
