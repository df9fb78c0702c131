/*
 * Declares the request contract for the live course list. The caller supplies the request service,
 * a CompositeDisposable that holds the subscription, the URL, and a callback that receives either
 * the raw response body or the error.
 */
package com.obdera.yucaischoolphone.liveplayermodule.model;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import java.io.IOException;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

public interface LivePlayerListModel extends BaseModel {


    public void requestCourseList(CheckRequest checkRequest, CompositeDisposable lifecycleProvider, String url, LivePlayerListModel.ListCallback listCallback);

    public interface ListCallback {
        void onSuccess(ResponseBody response) throws IOException;
        void onError(Throwable error);
    }

}
