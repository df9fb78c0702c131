// Stands in for the maker's framework Application base: keeps the application context and the application's one Volley
// RequestQueue that requests are added to (optionally under a tag) and cancelled by tag.
package com.obdera.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public abstract class BaseVolleyApplication extends Application {

    public static Context mContext;
    public static BaseVolleyApplication instance;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // the queue is the application's: requests of an earlier one (whose answers would wait for its looper) go with it,
        // cancelled so that an answer already on its way is not delivered to this one
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        requestQueue = null;
    }

    public static BaseVolleyApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag == null || tag.length() == 0 ? "BaseVolleyApplication" : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, null);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
