/*
 * Sends GET and POST requests through the Volley queue held by BaseApplication and reports each
 * result to an optional ResponseCallback. The GET variants funnel into two builders:
 * getWithTagAndPolicy makes a plain StringRequest with an optional retry policy, and getWithTag
 * makes a SupportCookieRequest with the default policy. Every request logs its URL and its
 * response or error message. A null callback means results are only logged. A non-empty tag first
 * cancels pending GETs under that tag, whereas post only attaches it.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.login.SupportCookieRequest;

import java.util.Map;

public class HttpHelper {

    /**
     * Plain StringRequest with no tag, so calls never cancel each other.
     */
    public static void getWithPolicy(String url, ResponseCallback callback, RetryPolicy retryPolicy) {
        getWithTagAndPolicy(url, callback, null, retryPolicy);
    }


    /**
     * Unlike get, this goes through getWithTag and so sends a SupportCookieRequest rather than a
     * plain StringRequest.
     */
    public static void getWithoutTag(String url, ResponseCallback callback) {
        getWithTag(url, callback, null);
    }
    public static void get(String url, ResponseCallback callback) {
        getWithTagAndPolicy(url, callback, null, null);
    }

    /**
     * get, getWithPolicy and getWithTimeout differ only in the tag and policy they pass here.
     */
    public static void getWithTagAndPolicy(String url, final ResponseCallback callback, String tag, RetryPolicy retryPolicy) {
        LogUtil.d("TAG", "get url: " + url);
        StringRequest request = new StringRequest
                (Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAG", "onResponse: " + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.d("TAG", "onResponse: " + error.getMessage());
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
        // A null policy leaves the request with Volley's default timeout and retries.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }

        // With a tag, pending requests under the same tag are cancelled before this one is queued,
        // so an earlier tagged GET still in flight gets no callback; with a null or empty tag
        // nothing is cancelled.
        if (TextUtils.isEmpty(tag)) {
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            BaseApplication.getInstance().cancelPendingRequests(tag);
            BaseApplication.getInstance().addToRequestQueue(request, tag);
        }
    }

    /**
     * Zero retries and backoff 1.0 make timeoutMs bound the single attempt; for example 5000 gives
     * one try that fails after about five seconds without a response.
     */
    public static void getWithTimeout(String url, final ResponseCallback callback, int timeoutMs) {
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, 0, 1.0F);
        getWithTagAndPolicy(url, callback, null, retryPolicy);
    }


    /**
     * Same flow as getWithTagAndPolicy, but with SupportCookieRequest and no way to set a retry
     * policy.
     */
    public static void getWithTag(String url, final ResponseCallback callback, String tag) {
        LogUtil.d("TAG", "get url: " + url);
        SupportCookieRequest request = new SupportCookieRequest
                (Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAG", "onResponse: " + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.d("TAG", "onResponse: " + error.getMessage());
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });

        if (TextUtils.isEmpty(tag)) {
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            BaseApplication.getInstance().cancelPendingRequests(tag);
            BaseApplication.getInstance().addToRequestQueue(request, tag);
        }
    }

    /**
     * A non-empty tag is attached for later cancellation but, unlike the GET builders, nothing
     * already queued is cancelled first.
     */
    public static void post(String url, final Map<String, String> params, final ResponseCallback callback, String tag) {
        LogUtil.d("TAG", "post url: " + StringUtils.buildUrl(url, params));

        StringRequest request = new StringRequest
                (Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("TAG", "onResponse: " + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.d("TAG", "onResponse: " + error.getMessage());
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }) {
            // Volley form-encodes this map into the POST body; the caller's map is returned as
            // given, so changes made to it before the body is built show up in the request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };


        if (TextUtils.isEmpty(tag)) {
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            BaseApplication.getInstance().addToRequestQueue(request, tag);
        }
    }

    public static void postWithoutTag(String url, final Map<String, String> params, final ResponseCallback callback) {
        post(url, params, callback, null);
    }

    /**
     * onSuccess receives the raw response body; onError gets no argument, so no error detail
     * reaches callers.
     */
    public static interface ResponseCallback {
        public void onSuccess(String response);

        public void onError();
    }
}
