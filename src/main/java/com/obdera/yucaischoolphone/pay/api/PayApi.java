package com.obdera.yucaischoolphone.pay.api;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import d.ae;

import java.io.IOException;

/**
 * 支付相关请求
 */

public interface PayApi extends BaseModel{

    /**
     * Both calls return nothing. The result or failure comes only through the PayCallback.
     */
    void payCourses(CheckRequest checkRequest, io.a.b.a_2 provider,
                    PayCallback payCallback);

    void payOrder(CheckRequest checkRequest, io.a.b.a_2 provider,
                    String courseID, PayCallback payCallback);

    interface PayCallback {
        /**
         * onSuccess may throw IOException, so an implementation must let it pass through or handle
         * it.
         */
        void onSuccess(ae result) throws IOException;
        void onError(Throwable t);
    }
}
