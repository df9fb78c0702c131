/*
 * Runs the payment requests from CheckRequest on the io scheduler, delivers their results on the
 * Android main thread, and forwards each outcome to the given PayCallback. Every subscription is
 * added to the caller's CompositeDisposable, so disposing or clearing it cancels requests still in
 * flight, and no callback fires after that.
 */
package com.obdera.yucaischoolphone.pay.api.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.pay.api.PayApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 支付相关接口
 */

public class PayApiImpl implements PayApi{

    @Override
    public void payCourses(CheckRequest checkRequest, CompositeDisposable provider, final PayCallback payCallback) {
        // The whole chain is passed to provider.add. The two handlers below are the only paths to
        // the callback.
        provider.add(checkRequest.queryHomeInfo().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // An IOException from onSuccess leaves this handler, because accept declares throws
                // Exception.
                payCallback.onSuccess(responseBody);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                payCallback.onError(throwable);
            }
        }));
    }

    @Override
    public void payOrder(CheckRequest checkRequest, CompositeDisposable provider, String courseID, final PayCallback payCallback) {

        // Same threading as payCourses, but fetches the course info for courseID, which is passed
        // on as given.
        provider.add(checkRequest.queryCourseInfo(courseID).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // In RxJava 2 an exception thrown here disposes the request and is routed to the
                // error consumer below, so onError can receive an IOException raised by onSuccess.
                payCallback.onSuccess(responseBody);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                payCallback.onError(throwable);
            }
        }));
    }
}
