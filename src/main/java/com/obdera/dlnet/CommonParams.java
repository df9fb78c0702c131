package com.obdera.dlnet;

import android.net.Uri;

import com.obdera.base.config.NetConfig;
import com.obdera.base.tools.util.AppInfoUtil;

import d.ab;
import d.ac;
import d.r;

import java.util.Map;

/**
 * Static helpers that merge the "COMMON_PARAMS" map into a request and add authorization and
 * User-Agent headers. If that configuration is absent or not a Map, the request is returned
 * unchanged.
 */
public class CommonParams {


    /**
     * Both values are read once, when the class loads. Later changes in AppInfoUtil are not seen
     * here.
     */
    private static String userAgent = AppInfoUtil.getUserAgent();
    private static String authorization = AppInfoUtil.getAuthorization();

    public static ab addQueryParams(ab request) {
        String app_ver = request.a().toString();
        Uri.Builder httpUrlBuilder = null;
        Object object = NetConfig.getConfiguration("COMMON_PARAMS");
        if (object != null && object instanceof Map) {
            Map<String, String> values = (Map<String, String>) object;
            if (app_ver != null) {
                httpUrlBuilder = Uri.parse(app_ver).buildUpon();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (httpUrlBuilder != null) {
                        // appendQueryParameter adds rather than replaces, so a key already in the
                        // URL ends up there twice.
                        httpUrlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                String url = httpUrlBuilder.toString();
                request = request.e().b("authorization", authorization).b("User-Agent", userAgent).a(url).b();

            }
        }

        return request;
    }

    public static ab addFormParams(ab request) {
        Object object = NetConfig.getConfiguration("COMMON_PARAMS");
        r body = null;
        if (object != null && object instanceof Map) {
            ac requestBody = request.d();
            // Only a body of type r gets the params merged: old fields are copied first, then
            // common ones appended. An empty map leaves the request as it was, without the
            // headers. Any other body gets just the two headers.
            if (requestBody instanceof r) {
                r.a_2 formBuilder = new r.a_2();
                r oldFormBody = (r) requestBody;
                for (int i = 0; i < oldFormBody.a(); i++) {
                    formBuilder.b(oldFormBody.a(i), oldFormBody.b(i));
                }
                Map<?, ?> values = (Map<?, ?>) object;
                if (values.size() > 0) {
                    for (Map.Entry<?, ?> entry : values.entrySet()) {
                        // toString() is called on every key and value, so a null value throws
                        // here.
                        formBuilder.a(entry.getKey().toString(), entry.getValue().toString());
                    }
                    body = formBuilder.a();
                    request = request.e().b("authorization", authorization).b("User-Agent", userAgent).a(body).b();
                }
            } else {
                request = request.e().b("authorization", authorization).b("User-Agent", userAgent).b();
            }
        }
        return request;
    }


}
