package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.RankListFetcher;

import d.ae;
import io.a.b.a_2;
import io.a.d.d_2;

public class RankListFetcherImpl implements RankListFetcher {

    @Override
    public void fetch(CheckRequest request, a_2 provider, String itemId, int pageIndex, int pageSize, int item, int order, final RequestCallback callback) {
        // Makes the same call as PagedListFetcherImpl, passing itemId, pageIndex, pageSize, item
        // and order to queryPagedList unchanged.
        provider.a(
                request.queryPagedList(itemId, pageIndex, pageSize, item, order)
                        .b(io.a.g.a_2.a())
                        .a(io.a.a.b.a_2.a())
                        .a(new d_2<ae>() {
                            @Override
                            public void a(ae responseBody) throws Exception {
                                // The raw body goes to onSuccess unparsed, so any decoding happens
                                // in the callback. Errors go to onFailure.
                                callback.onSuccess(responseBody);
                            }
                        }, new d_2<Throwable>() {
                            @Override
                            public void a(Throwable throwable) throws Exception {
                                callback.onFailure(throwable);
                            }
                        })
        );
    }
}
