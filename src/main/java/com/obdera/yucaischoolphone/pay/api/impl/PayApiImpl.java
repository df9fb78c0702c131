package com.obdera.yucaischoolphone.pay.api.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.pay.api.PayApi;

import d.ae;

import io.a.d.d_2;

/**
 * 支付相关接口
 */

public class PayApiImpl implements PayApi{

    /**
     * This sends the home-info query, not a course-specific one. The result and any throwable go
     * to the callback unchanged.
     */
    @Override
    public void payCourses(CheckRequest checkRequest, io.a.b.a_2 provider, final PayCallback payCallback) {
        // The whole chain is passed to provider.a. The two handlers below are the only paths to
        // the callback.
        provider.a(checkRequest.queryHomeInfo().b(io.a.g.a_2.a()).a(
                io.a.a.b.a_2.a()).a(new d_2<ae>() {
            @Override
            public void a(ae responseBody) throws Exception {
                // An IOException from onSuccess leaves this handler, because a declares throws
                // Exception.
                payCallback.onSuccess(responseBody);
            }
        }, new d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                payCallback.onError(throwable);
            }
        }));
    }

    /**
     * Same flow as payCourses, except that it queries course info for courseID.
     */
    @Override
    public void payOrder(CheckRequest checkRequest, io.a.b.a_2 provider, String courseID, final PayCallback payCallback) {

        provider.a(checkRequest.queryCourseInfo(courseID).b(io.a.g.a_2.a()).a(
                io.a.a.b.a_2.a()).a(new d_2<ae>() {
            @Override
            public void a(ae responseBody) throws Exception {
                payCallback.onSuccess(responseBody);
            }
        }, new d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                payCallback.onError(throwable);
            }
        }));
    }
}
