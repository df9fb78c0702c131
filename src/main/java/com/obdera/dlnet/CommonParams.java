/*
 * Adds the configured common parameters to outgoing OkHttp requests, together with fixed
 * authorization and User-Agent headers. Both methods read the "COMMON_PARAMS" entry from NetConfig
 * on every call, so changes to that map take effect on the next request. addQueryParams appends
 * the entries to the URL query string, and addFormParams merges them into a form body. If the
 * entry is absent or is not a Map, the request is returned unchanged.
 */
package com.obdera.dlnet;

import android.net.Uri;

import com.obdera.base.config.NetConfig;
import com.obdera.base.tools.util.AppInfoUtil;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class CommonParams {


    /**
     * Both header values are read once, when the class loads, and every later request reuses them.
     */
    private static String userAgent = AppInfoUtil.getUserAgent();
    private static String authorization = AppInfoUtil.getAuthorization();

    public static Request addQueryParams(Request request) {
        String app_ver = request.url().toString();
        Uri.Builder httpUrlBuilder = null;
        Object object = NetConfig.getConfiguration("COMMON_PARAMS");
        if (object != null && object instanceof Map) {
            Map<String, String> values = (Map<String, String>) object;
            if (app_ver != null) {
                httpUrlBuilder = Uri.parse(app_ver).buildUpon();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (httpUrlBuilder != null) {
                        httpUrlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                String url = httpUrlBuilder.toString();
                // addHeader appends rather than replaces, so a request that already has either
                // header ends up carrying both copies.
                request = request.newBuilder().addHeader("authorization", authorization).addHeader("User-Agent", userAgent).url(url).build();

            }
        }

        return request;
    }

    public static Request addFormParams(Request request) {
        Object object = NetConfig.getConfiguration("COMMON_PARAMS");
        FormBody body = null;
        if (object != null && object instanceof Map) {
            RequestBody requestBody = request.body();
            // Only a form body gets the params merged: old fields are copied first, then
            // common ones appended. An empty map leaves the request as it was, without the
            // headers. Any other body gets just the two headers.
            if (requestBody instanceof FormBody) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) requestBody;
                for (int i = 0; i < oldFormBody.size(); i++) {
                    // addEncoded copies the old fields in their encoded form, so they are not
                    // encoded a second time. The new raw values added below go through add, which
                    // encodes them.
                    formBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
                Map<?, ?> values = (Map<?, ?>) object;
                if (values.size() > 0) {
                    for (Map.Entry<?, ?> entry : values.entrySet()) {
                        // toString is called on each key and value, so a null key or value throws
                        // a NullPointerException here.
                        formBuilder.add(entry.getKey().toString(), entry.getValue().toString());
                    }
                    body = formBuilder.build();
                    request = request.newBuilder().addHeader("authorization", authorization).addHeader("User-Agent", userAgent).post(body).build();
                }
            } else {
                request = request.newBuilder().addHeader("authorization", authorization).addHeader("User-Agent", userAgent).build();
            }
        }
        return request;
    }


}
