package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.ItemFetcher;

import d.ae;
import io.a.b.a_2;
import io.a.d.d_2;

public class ItemFetcherImpl implements ItemFetcher{
	@Override
	public void fetch(CheckRequest request, a_2 provider, String itemId, final RequestCallback callback) {
		// Only itemId goes to queryTimeInfo, and it is not checked here.
		provider.a(request.queryTimeInfo(itemId)
						.b(io.a.g.a_2.a())
						.a(io.a.a.b.a_2.a())
						.a(new d_2<ae>() {
							@Override
							public void a(ae responseBody) throws Exception {
								// The raw body goes to onSuccess unparsed. Errors go to onFailure.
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
