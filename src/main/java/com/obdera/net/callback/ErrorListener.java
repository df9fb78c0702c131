package com.obdera.net.callback;

/**
 *  功能描述： 请求返回错误状态时的回调
 */

public interface ErrorListener {

    /**
     * Receives the HTTP status code and message of a non-2xx response, or -1 and the failure when
     * no response came; exceptions thrown here are caught and logged.
     */
    void onError(int code, String msg);
}
