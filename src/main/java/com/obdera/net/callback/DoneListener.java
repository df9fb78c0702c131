/*
 * Called by ResponseCallback when a request ends, after either a response or a failure.
 */
package com.obdera.net.callback;

/**
 *  功能描述： 请求失败时的回调
 */

public interface DoneListener {

    void onDone();
}
