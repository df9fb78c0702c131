package com.obdera.yucaischoolphone.liveplayermodule.model.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.liveplayermodule.model.LivePlayerListModel;

import d.ae;

import io.a.b.a_2;
import io.a.d.d_2;

public class LivePlayerListModelImpl implements LivePlayerListModel{

    @Override
    public void requestCourseList(CheckRequest checkRequest, a_2 lifecycleProvider, String url, final ListCallback listCallback) {
        // The url goes straight to queryTimeInfo. listCallback is final so the anonymous handlers
        // can capture it.
        lifecycleProvider.a(checkRequest.queryTimeInfo(url).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a()).a(new d_2<ae>() {
            @Override
            public void a(ae response) throws Exception {
                // Success and error are forwarded unchanged; this class does no processing of its
                // own.
                listCallback.onSuccess(response);
            }
        }, new d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                listCallback.onError(throwable);
            }
        }));
    }
}
