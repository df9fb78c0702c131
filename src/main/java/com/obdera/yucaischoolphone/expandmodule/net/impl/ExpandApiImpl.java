/*
 * Runs the chapter request through RxJava. CheckRequest.uploadVideoLog builds the call, which
 * executes on the io scheduler, and the results are delivered on the Android main thread to the
 * given callback.
 */
package com.obdera.yucaischoolphone.expandmodule.net.impl;

import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.expandmodule.net.ExpandApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class ExpandApiImpl implements ExpandApi {
	@Override
	public void loadChapters(CheckRequest service, String cwareID, String videoID, final ExpandCallback expandCallback) {
		// If onSuccess throws, for example an IOException from reading the body, the RxJava 2
		// subscriber catches it and passes it to the error consumer, so it reaches
		// expandCallback.onError.
		new CompositeDisposable().add(service.uploadVideoLog(cwareID, videoID)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ResponseBody>() {
					@Override
					public void accept(ResponseBody responseBody) throws Exception {
						expandCallback.onSuccess(responseBody);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						expandCallback.onError(throwable);
					}
				}));
	}
}
