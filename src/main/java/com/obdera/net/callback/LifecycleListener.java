package com.obdera.net.callback;

/**
 *  功能描述： 请求生命回调，请求开始时调用 onStart，请求失败时调用 onStop
 */

public interface LifecycleListener {

    /**
     * onStart fires before the call is built; onStop fires only on transport failure, never after
     * a response.
     */
    void onStart();

    void onStop();
}
