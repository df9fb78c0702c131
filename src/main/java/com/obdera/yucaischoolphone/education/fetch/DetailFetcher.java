/*
 * Declares a request built from a task id, userUid, useName and apsid. Its outcome reaches
 * RequestCallback, and the subscription is held in the given CompositeDisposable.
 */
package com.obdera.yucaischoolphone.education.fetch;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import io.reactivex.disposables.CompositeDisposable;

public interface DetailFetcher extends BaseModel {
	void fetch(CheckRequest request, CompositeDisposable provider, String taskId, String userUid, String useName, String apsid, RequestCallback callback);
}
