// Stand-in for the maker's frame library (com.obdera.frame.http): how a ParamsRequest reports its reply.
package com.obdera.frame.http;

public interface RequestCallback {
    /** The reply body. */
    void onSuccess(String result);

    /** Why the request failed. */
    void onFailure(String error);
}
