/*
 * Model contract for loading extension chapters: a request service and two ids go in, and a raw
 * response body or an error comes back through ExpandCallback.
 */
package com.obdera.yucaischoolphone.expandmodule.net;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import okhttp3.ResponseBody;

import java.io.IOException;

public interface ExpandApi extends BaseModel {
    void loadChapters(CheckRequest service, String cwareID,
                      String videoID, ExpandCallback expandCallback);

    interface ExpandCallback {
        /**
         * Declares IOException because reading the body, as the presenter does, can fail.
         */
        void onSuccess(ResponseBody result) throws IOException;

        void onError(Throwable e);
    }
}
