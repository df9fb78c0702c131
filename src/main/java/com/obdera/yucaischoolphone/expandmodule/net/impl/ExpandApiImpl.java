package com.obdera.yucaischoolphone.expandmodule.net.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.net.ExpandApi;

import d.ae;

import io.a.d.d_2;

public class ExpandApiImpl implements ExpandApi {
	@Override
	public void loadChapters(CheckRequest service, String cwareID, String videoID, final ExpandCallback expandCallback) {
		// Each response body goes to onSuccess and each failure to onError, so expandCallback has
		// to handle both.
		new io.a.b.a_2().a(service.uploadVideoLog(cwareID, videoID)
				.b(io.a.g.a_2.a())
				.a(io.a.a.b.a_2.a())
				.a(new d_2<ae>() {
					@Override
					public void a(ae responseBody) throws Exception {
						expandCallback.onSuccess(responseBody);
					}
				}, new d_2<Throwable>() {
					@Override
					public void a(Throwable throwable) throws Exception {
						expandCallback.onError(throwable);
					}
				}));
	}
}
