/*
 * OkHttp interceptor that adds common parameters, logs each exchange, and reacts to certain
 * failure responses. RequestProcessor rewrites the request through CommonParams and sends it. It
 * buffers readable response bodies so they can be inspected and still handed on to the caller.
 * intercept then checks for an expired token and for doorman error codes, and returns immediately
 * if either matches. Otherwise, responses with a code above 299 other than 401 are resent to a
 * backup host, up to maxRetries times. One shared instance is created lazily through the nested
 * holder.
 */
package com.obdera.dlnet;

import android.text.TextUtils;

import com.obdera.base.config.NetConfig;
import com.obdera.base.tools.log.Logger2;
import com.obdera.dlnet.doorman.AccountDisabledHandler;
import com.obdera.dlnet.doorman.LoginConflictHandler;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 自动请求备用域名拦截器
 */
public class RetryInterceptor implements Interceptor {
    /**
     * retryCount lives on the shared instance. retryWithBackupHost counts each call's retries in a
     * local variable of the same name.
     */
    private static final String TAG = RetryInterceptor.class.getSimpleName();
    private int retryCount = 0;
    /**
     * Set once in the constructor. Because the instance is shared, a later change to RETRY_TIMES
     * is not seen after the first getInstance call.
     */
    private int maxRetries = 0;

    private RetryInterceptor() {
        // Only an Integer value is accepted; an absent entry or any other type gives 3 retries.
        Object object = NetConfig.getConfiguration("RETRY_TIMES");
        if (object != null && object instanceof Integer) {
            this.maxRetries = (int) object;
        } else {
            this.maxRetries = 3;
        }
    }

    public static RetryInterceptor getInstance() {
        // The nested holder class is initialized on the first call, so the JVM's class
        // initialization creates INSTANCE exactly once.
        return Holder.INSTANCE;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Logger2.debug(TAG, "printHeaders step1:");
        // Logs the headers as they arrive, before CommonParams adds the authorization and
        // User-Agent headers.
        logHeaders(request.headers());
        Response response = null;
        if (request != null) {
            RequestProcessor processor = new RequestProcessor(chain, request).execute();
            request = processor.getRequest();
            response = processor.getResponse();
            // Null when the body was not buffered, that is, when its type is not text or JSON, or
            // its declared length is 1 MB or more.
            String responseBody = processor.getResponseBody();

            // The token check runs before the doorman check. A 401 with code 101 on a doorman URL
            // therefore triggers a token fetch, and the doorman check is never reached.
            boolean tokenExpired = handleTokenExpired(response, responseBody);
            if (tokenExpired) {//假如是token过期,不需要重试
                return response;
            }
            boolean doormanError = handleDoormanError(request, response, responseBody);
            if (doormanError) {//假如是门户错误或禁用，不需要重试
                return response;
            }
            // Passes the rewritten request, so retries keep the common parameters and headers.
            response = retryWithBackupHost(chain, request, response);
        } else {
            response = chain.proceed(chain.request());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        if (headers == null || headers.size() == 0) {
            Logger2.debug(TAG, "printHeaders: headers empty");
        } else {
            for (int i = 0; i < headers.size(); i++) {
                Logger2.debug(TAG, "name:" + headers.name(i) + " value:" + headers.value(i));
            }
        }
    }

    private Response retryWithBackupHost(Interceptor.Chain chain, Request request, Response response) throws IOException {
        int retryCount = 0;
        // Example: with maxRetries 3 and a server that always answers 503, the call is made once
        // plus 3 retries. Codes 300 to 399 also count as failures here, while 401 never does.
        while (response != null && response.code() > 299 && response.code() != 401 && retryCount < maxRetries) {
            //1\替换域名
            String oldHost = request.url().host();
            // request is not reassigned in the loop, so every iteration computes the backup from
            // the original host and sends to the same backup host.
            String backupHost = selectBackupHost(oldHost);
            if (TextUtils.isEmpty(backupHost)) {
                return response;
            }
            // replaceFirst treats the host text as a regular expression. The original host name is
            // kept in the host header.
            Request newRequest = request.newBuilder()
                    .url(request.url().toString().replaceFirst(oldHost, backupHost))
                    .header("host", oldHost)
                    .build();
            //2\再次请求
            response.close();
            // Retried responses skip RequestProcessor, so they are not logged and are not checked
            // again for token or doorman errors.
            response = chain.proceed(newRequest);
            retryCount++;
        }
        retryCount = 0;
        return response;
    }

    /**
     * doorman 接口返回 errorCode 为 -6 或 -13 时交给对应的处理类
     */
    private boolean handleDoormanError(Request request, Response response, String responseBody) {
        // The body is parsed only when the URL contains "doorman". optInt returns 0 for a missing
        // or non-numeric errorCode, and 0 matches neither case.
        if (response == null) {
            return false;
        }
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                HttpUrl httpUrl = request.url();
                if (httpUrl == null) {
                    return false;
                }
                String url = httpUrl.toString();
                if (!TextUtils.isEmpty(url) && url.contains("doorman")) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int errorCode = jsonObject.optInt("errorCode");
                    if (-6 == errorCode) {
                        new LoginConflictHandler().handle();
                        return true;
                    } else if (-13 == errorCode) {
                        new AccountDisabledHandler().handle();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 401 且 code 为 101 时重新获取 token
     */
    private boolean handleTokenExpired(Response response, String responseBody) {
        // Example: a 401 with body {"code":101} starts a fetch and returns true. A 401 with code
        // 100 returns false, and the retry loop also skips 401, so that response is returned as it
        // is.
        if (response == null || response.code() != 401) {
            return false;
        }
        if (!TextUtils.isEmpty(responseBody)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseBody);
                int code = jsonObject.optInt("code");
                if (101 == code) {
                    // fetchToken subscribes on an io thread and does not block. This 401 response
                    // goes back to the caller without waiting for the new token.
                    new TokenFetcher().fetchToken();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    // 按主机名选择备用 IP
    private String selectBackupHost(String url) {
        // Called with a bare host name, not a full URL. An empty host yields "", which makes the
        // retry loop return the current response.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Plain substring matching: any host containing one of these words maps to the first
        // address, and every other host maps to the second.
        if (url.contains("siteone") || url.contains("sitetwo") || url.contains("sitethree") || url.contains("gateway") || url.contains("sitefour")
                ) {
            return "203.0.113.20";
        } else {
            return "203.0.113.10";
        }
    }

    private boolean isReadableMediaType(MediaType mediaType) {
        // Example: "application/json; charset=utf-8" qualifies through the json check, and
        // "text/html" through the type check, while "image/png" does not.
        return mediaType != null && (mediaType.type().contains("text")
                || mediaType.toString().contains("json"));
    }

    /**
     * Holds the request and response state for one exchange. A new instance is made on each
     * intercept call, so nothing here is shared between calls.
     */
    private class RequestProcessor {
        private Interceptor.Chain chain;
        private Request request;
        private Response response;
        private String responseBody;

        RequestProcessor(Interceptor.Chain chain, Request request) {
            this.chain = chain;
            this.request = request;
        }

        Request getRequest() {
            return request;
        }

        Response getResponse() {
            return response;
        }

        String getResponseBody() {
            return responseBody;
        }

        RequestProcessor execute() throws IOException {
            // Methods other than GET and POST, such as PUT or DELETE, get neither the common
            // parameters nor the extra headers.
            String method = request.method().toUpperCase();
            switch (method) {
                case "POST":
                    // 公共参数过滤：process post request
                    request = CommonParams.addFormParams(request);
                    break;
                case "GET":
                    // 公共参数过滤: process get request
                    request = CommonParams.addQueryParams(request);
                    break;
            }
            Logger2.info("DL", "\n");
            Logger2.info("DL", "----------Start----------------");
            Logger2.info("DL", "| " + request.toString());
            if ("POST".equals(method)) {
                StringBuilder sb = new StringBuilder();
                if (request.body() != null) {
                    MediaType mediaType = request.body().contentType();
                    if (request.body() instanceof FormBody) {
                        FormBody formBody = (FormBody) request.body();
                        for (int i = 0; i < formBody.size(); i++) {
                            // Builds a log line like "a=1,b=2" from the decoded form fields; the
                            // trailing comma is removed below.
                            sb.append(formBody.name(i)).append("=").append(formBody.value(i)).append(",");
                        }
                        if (sb.length() > 0) {
                            sb.delete(sb.length() - 1, sb.length());
                        }
                        Logger2.info("DL", "| RequestParams:{" + sb.toString() + "}");
                    } else if (isReadableMediaType(mediaType)) {
                        Logger2.info("DL", "| RequestParams:{" + request.body().toString() + "}");
                    }
                }
            }
            long startMs = System.currentTimeMillis();
            response = chain.proceed(request);
            long tookMs = System.currentTimeMillis() - startMs;
            MediaType mediaType = null;
            ResponseBody responseBodyObject = response.body();
            if (responseBodyObject != null) {
                mediaType = responseBodyObject.contentType();
            }
            Logger2.info(TAG, "| Response Code:" + response.code() + " mediaType: " + (mediaType != null ? mediaType.toString() : ""));
            if (responseBodyObject != null && isReadableMediaType(mediaType)) {
                long contentLength = responseBodyObject.contentLength();
                // contentLength is -1 when the length is unknown, which passes this check, so such
                // bodies are read in full.
                if (contentLength < 1024 * 1024) {
                    // bytes() consumes the body, so the response is rebuilt below with a new body
                    // made from the same bytes for the caller.
                    byte[] bytes = responseBodyObject.bytes();
                    // Decodes the bytes with the platform default charset, not the charset in the
                    // media type.
                    responseBody = new String(bytes.length > 0 ? bytes : new byte[]{});
                    Logger2.info(TAG, "| Response:" + response.toString() + responseBody);
                    if (!TextUtils.isEmpty(responseBody)) {
                        response = response.newBuilder()
                                .headers(response.headers())
                                .body(ResponseBody.create(mediaType, bytes))
                                .build();
                    } else {
                        ResponseBody body = ResponseBody.create(mediaType, "");
                        response = response.newBuilder()
                                .headers(response.headers())
                                .body(body)
                                .build();
                    }
                }
            }
            // tookMs covers only chain.proceed, not the reading of the body afterwards.
            Logger2.info("DL", "----------End:" + tookMs + "毫秒----------");
            return this;
        }

    }

    private static final class Holder {
        private static final RetryInterceptor INSTANCE = new RetryInterceptor();
    }
}
