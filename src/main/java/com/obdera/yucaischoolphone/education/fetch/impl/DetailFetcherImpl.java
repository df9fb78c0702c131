package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.DetailFetcher;

import d.ae;
import io.a.b.a_2;
import io.a.d.d_2;

public class DetailFetcherImpl implements DetailFetcher {

	@Override
	public void fetch(CheckRequest request, a_2 provider, String taskId, String userUid, String useName, String apsid, final RequestCallback callback) {
		// Sends taskId, userUid, useName and apsid to submitTaskSign in that order, with no checks
		// on them.
		provider.a(
				request.submitTaskSign(taskId, userUid, useName, apsid)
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
