/*
 * Collects request settings through chained setters that each return this, then build() hands them
 * to a new ApiRequest. Fields with no setter call stay null, and only base URL, path, JSON body
 * and success listener have setters here.
 */
package com.obdera.net.request;

import com.obdera.net.callback.DoneListener;
import com.obdera.net.callback.ErrorListener;
import com.obdera.net.callback.LifecycleListener;
import com.obdera.net.callback.SuccessListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.WeakHashMap;

/**
 *  功能描述：建造者模式，初始化 apirequest需要的参数，并设置成员变量，还有一些需要设置的{@link com.obdera.net.rest.callback} 回调
 */

public class RequestBuilder {

    protected WeakHashMap<String, Object> params
            = new WeakHashMap<>();
    protected File file = null;
    protected String path = null;
    protected String tag = null;
    protected String baseUrl = null;
    protected String name = null;
    protected String extra = null;


    protected ErrorListener errorListener = null;
    protected LifecycleListener lifecycle = null;
    protected SuccessListener successListener = null;
    protected DoneListener doneListener = null;
    protected RequestBody jsonBody = null;

    public RequestBuilder() {
        params.clear();
    }

    public RequestBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Wraps the text once as application/json in UTF-8. A later call replaces the body, and any
     * body makes ApiRequest.post() send it raw.
     */
    public RequestBuilder setJsonBody(String json) {
        jsonBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return this;
    }

    public RequestBuilder setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * The params map is handed over, not copied, so later changes to it through this builder also
     * show in the built request.
     */
    public ApiRequest build() {
        return new ApiRequest(path, file, tag, errorListener,
                              baseUrl, name, lifecycle, successListener,
                              doneListener, jsonBody, extra, params);
    }
}
