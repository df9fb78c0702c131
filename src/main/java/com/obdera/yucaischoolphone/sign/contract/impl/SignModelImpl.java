package com.obdera.yucaischoolphone.sign.contract.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.sign.contract.SignModel;

import d.ae;

import io.a.d.d_2;

public class SignModelImpl implements SignModel{

    @Override
    public void signIn(CheckRequest checkRequest, String classId, String syllabusId, String userId, final SignCallback callback) {
        new io.a.b.a_2();
        checkRequest.querySignIn(classId, syllabusId, userId).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        callback.onSuccess(responseBody);
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
    }
}
