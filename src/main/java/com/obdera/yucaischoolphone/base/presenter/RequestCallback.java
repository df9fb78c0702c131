/*
 * A request callback: onSuccess receives the OkHttp ResponseBody and may throw, and onFailure
 * receives the error.
 */
package com.obdera.yucaischoolphone.base.presenter;

import okhttp3.ResponseBody;

/**
 * @Description: RequestCallback
 */
public interface RequestCallback {

    void onSuccess(ResponseBody responseBody) throws Exception;

    void onFailure(Throwable throwable);
}
