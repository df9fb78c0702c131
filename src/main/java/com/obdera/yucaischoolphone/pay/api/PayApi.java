/*
 * Declares the two payment requests, each reporting back through a PayCallback and tying its
 * subscription to a CompositeDisposable owned by the caller.
 */
package com.obdera.yucaischoolphone.pay.api;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * 支付相关请求
 */

public interface PayApi extends BaseModel{

    void payCourses(CheckRequest checkRequest, CompositeDisposable provider,
                    PayCallback payCallback);

    void payOrder(CheckRequest checkRequest, CompositeDisposable provider,
                    String courseID, PayCallback payCallback);

    interface PayCallback {
        /**
         * May throw IOException, since reading the response body can fail.
         */
        void onSuccess(ResponseBody result) throws IOException;
        void onError(Throwable t);
    }
}
