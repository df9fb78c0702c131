package com.obdera.yucaischoolphone.education.fetch.impl;

import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.SummaryFetcher;

import d.ae;
import io.a.b.a_2;
import io.a.d.d_2;

public class SummaryFetcherImpl implements SummaryFetcher {

	@Override
	public void fetch(CheckRequest request, a_2 provider, final RequestCallback callback) {
		// Needs nothing beyond the request. OverviewFetcherImpl makes the same queryTeacherRole
		// call.
		provider.a(
				request.queryTeacherRole()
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
