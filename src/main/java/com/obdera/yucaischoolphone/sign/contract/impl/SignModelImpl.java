/*
 * Performs the sign-in by subscribing to the request built by CheckRequest.querySignIn. It
 * forwards the outcome to the caller's SignCallback.
 */
package com.obdera.yucaischoolphone.sign.contract.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

public class SignModelImpl implements SignModel{

    @Override
    public void signIn(CheckRequest checkRequest, String classId, String syllabusId, String userId, final SignCallback callback) {
        new io.reactivex.disposables.CompositeDisposable();
        // The request runs on the io scheduler, and results are delivered on the Android main
        // thread, so callbacks may update views directly.
        checkRequest.querySignIn(classId, syllabusId, userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // If onSuccess throws, RxJava 2 passes that exception to the error
                        // consumer below, so the callback's onError runs too.
                        callback.onSuccess(responseBody);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
    }
}
