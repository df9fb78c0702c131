package com.obdera.yucaischoolphone.liveplayermodule.model;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import d.ae;

import io.a.b.a_2;

import java.io.IOException;

public interface LivePlayerListModel extends BaseModel {


    /**
     * Results reach the caller only through listCallback.
     */
    public void requestCourseList(CheckRequest checkRequest, a_2 lifecycleProvider, String url, LivePlayerListModel.ListCallback listCallback);

    public interface ListCallback {
        /**
         * onSuccess may throw IOException, so implementations can read the response inside it.
         */
        void onSuccess(ae response) throws IOException;
        void onError(Throwable error);
    }

}
