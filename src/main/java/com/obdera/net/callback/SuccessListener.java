/*
 * Receives the body text of a 2xx response, as passed on by ResponseCallback.
 */
package com.obdera.net.callback;

/**
 *  功能描述： 请求成功后的回调
 */

public interface SuccessListener {

    void onSuccess(String response);
}
