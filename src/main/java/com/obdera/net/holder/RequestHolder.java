/*
 * Holds the state for one request: a parameter map, an optional file, path, method name and body,
 * plus weak references to an Activity and View, so holding this object does not keep those alive.
 */
package com.obdera.net.holder;

import android.app.Activity;
import android.view.View;

import okhttp3.RequestBody;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class RequestHolder {


    protected final WeakHashMap<String, Object> cache = new WeakHashMap<>();
    protected File file = null;
    protected String path = null;
    protected String method = null;
    protected RequestBody body = null;

    protected WeakReference<Activity> activity = null;
    protected WeakReference<View> view = null;

    public RequestHolder() {
        cache.clear();
    }

}
