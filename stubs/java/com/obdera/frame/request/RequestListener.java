// Stand-in for the maker's framework library interface com.obdera.frame.request.RequestListener, written from its
// callers: told when a BaseRequest has its result or failed.
package com.obdera.frame.request;

public interface RequestListener {
    void onSuccess();

    void onError(Throwable e);
}
