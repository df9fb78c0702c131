/*
 * Callback with one success notification and one failure notification for a load, neither carrying
 * data.
 */
package com.obdera.yucaischoolphone.second.callback;

public interface LoadCallback {
    void onLoadSuccess();
    void onLoadFailure();
}
