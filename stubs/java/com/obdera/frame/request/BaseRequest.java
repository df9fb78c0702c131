// Stand-in for the maker's framework library class com.obdera.frame.request.BaseRequest, written from its callers:
// the common part of the framework's typed requests (the request kind, its argument and the listener told of the
// outcome); parsers receive the request they parse for.
package com.obdera.frame.request;

import com.obdera.frame.type.RequestEnum;

public abstract class BaseRequest {
    protected RequestEnum requestType;
    protected RequestParams requestParam;
    protected RequestListener listener;

    protected BaseRequest(RequestEnum requestType) {
        this.requestType = requestType;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }
}
