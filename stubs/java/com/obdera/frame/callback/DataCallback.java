// Stand-in for the maker's framework library interface com.obdera.frame.callback.DataCallback, written from its
// callers: the start, result and error of one data load.
package com.obdera.frame.callback;

public interface DataCallback<T> {
    void onRequestStart();

    void onSuccess(T result);

    void onError(String message);
}
