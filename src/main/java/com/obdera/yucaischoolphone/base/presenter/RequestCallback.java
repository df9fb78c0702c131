package com.obdera.yucaischoolphone.base.presenter;

import d.ae;

/**
 * @Description: RequestCallback
 */
public interface RequestCallback {

    /**
     * Implementations may throw. The caller of onSuccess has to catch the Exception.
     */
    void onSuccess(ae responseBody) throws Exception;

    void onFailure(Throwable throwable);
}
