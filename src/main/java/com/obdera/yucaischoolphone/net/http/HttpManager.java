/*
 * Sends GET and form POST requests through one shared OkHttpClient and hands each outcome to an
 * HttpCallback on the main thread. The GET helpers add common fields to the caller's map: version,
 * ltime, time, platformSource, token, plus userID in getWithUserParams. They then URL-encode the
 * map into a query string and pass the URL to executeRequest. postForm adds the same fields and
 * sends them as a form body. OkHttp answers on its own threads, so each result is posted through a
 * main-looper Handler. Success calls onResult then onSuccess, failure calls onFailure, and each is
 * followed by bindHandler.
 */
package com.obdera.yucaischoolphone.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    /**
     * volatile works with the double-checked lock in getInstance, so other threads see the
     * instance only after it is fully constructed.
     */
    private volatile static HttpManager instance = null;
    // 地址
    public static String baseUrl = "http://service.example";
    // 版本号
    public static String appVersion = AppUtil2.getVersionName(ModelApplication.appContext);
    // 系统时间
    public static String startTime = DateUtils.format(new Date());
    // 平台号
    public static String platformCode = "1";
    // 个人密钥（PERSONAL_KEY3 配置项）
    public static String personalKey = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
    MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request. Connect, read and write each time out after 10 seconds, and
     * OkHttp reports a timeout through onFailure.
     */
    private OkHttpClient okHttpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS).build();
    /**
     * Reused by every executeRequest call, which sets a new URL and GET before each build.
     * postForm makes its own builder instead.
     */
    private Request.Builder requestBuilder = new Request.Builder();

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }
    //本地时间
    public String getLocalTime() {
        // Read from AppPreferences and sent as the ltime parameter.
        return AppPreferences.getInstance().getLongTime();
    }
    //本地token
    public String getToken() {
        // The stored private key from AppPreferences is what goes out as the token parameter.
        return AppPreferences.getInstance().getPrivateKey();
    }
    // 集合传值的网络请求接口
    public void getWithParams(Map<String, Object> params, HttpCallback callback) {
        // 版本号
        params.put("version", appVersion);
        // The caller's map is changed in place: common fields are added here and 'url' is removed
        // below, so a reused map carries them into later calls.
        String str = getLocalTime();
        params.put("ltime", str);
        // 未传time时使用启动时的时间
        String time = (String) params.get("time");
        // time must be a String or absent, because the cast above throws ClassCastException for
        // other types. An empty value is replaced by startTime, the time this class was loaded.
        if (TextUtils.isEmpty(time)) {
            params.put("time", startTime);
        }
        // 平台号
        params.put("platformSource", platformCode);
        String token = getToken();
        params.put("token", token);
        Logger2.logTagged(">] 请求参数=", params);
        StringBuffer sb = new StringBuffer();
        // The 'url' entry supplies the path. If it is missing, the append writes 'null' as the
        // path.
        sb.append(baseUrl).append("/").append(params.get("url"));
        params.remove("url");
        // Always true here, because at least four fields were just added.
        if (params.size() > 0) {
            sb.append("?");
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    // Values go through encodeValue, but keys are appended as they are. For
                    // example, {url: 'm/x.shtm', q: 'a b'} gives
                    // baseUrl/m/x.shtm?q=a+b&version=...& in the map's own key order, ending with
                    // '&'.
                    sb.append(key).append("=").append(encodeValue(params.get(key))).append("&");
                }
            }
        }
        executeRequest(sb.toString(), callback);
    }

    private static String encodeValue(Object value) {
        try {
            // A null value becomes the text 'null'. UTF-8 is a charset every JVM must support, so
            // the catch branch is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    // 解析集合传值的网络请求接口
    public void getWithUserParams(String url, Map<String, Object> params, HttpCallback callback) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl).append("/").append(url);
        // Common fields, userID included, are added only for a non-empty map. Otherwise the URL
        // has no query string and no token.
        if (params != null && params.size() > 0) {
            params.put("version", appVersion);
            String str = getLocalTime();
            params.put("ltime", str);
            // 判断是否为空
            String time = (String) params.get("time");
            if (TextUtils.isEmpty(time)) {
                params.put("time", startTime);
            }
            params.put("platformSource", platformCode);
            String token = getToken();
            params.put("token", token);
            params.put("userID", PageExtra.getUid());
            Logger2.logTagged(">] 请求参数=", params);
            sb.append("?");
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    sb.append(key).append("=").append(encodeValue(params.get(key))).append("&");
                }
            }
        }
        executeRequest(sb.toString(), callback);
    }

    // 网络请求接口
    public void executeRequest(String url, final HttpCallback callback) {
        try {
            // When offline, only a centred toast is shown and no callback method runs, not even
            // onFailure.
            if (!NetworkUtils.isNetworkAvailable(ModelApplication.appContext)) {
                Toast toast = Toast.makeText(ModelApplication.appContext, "请检查网络", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            } else {
                // 开始执行请求的处理
                callback.onStart();
                // 显示Loading处理
                callback.onShowLoading();
                // onStart and onShowLoading above run on the caller's thread before the call is
                // queued.
                Logger2.logDebug(">] URL=" + url);
                Request request = requestBuilder.url(url).get().build();
                // 把请求放入队列异步执行
                okHttpClient.newCall(request).enqueue(new Callback() {
                    // Holds the Handler made for the outcome, so bindHandler receives the one that
                    // delivered it.
                    Handler handler = null;
                    //请求服务器失败的时候就走这一步
                    @Override
                    public void onFailure(Call call, final IOException ioerror) {
                        //onFailure
                        Logger2.logDebug(">] onFailure=" + call.request().headers() + "--ioerror=" + ioerror.getMessage());
                        // OkHttp calls onFailure on a background thread. This main-looper Handler
                        // moves onFailure and bindHandler onto the UI thread.
                        handler = new Handler(Looper.getMainLooper()) {

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Logger2.logDebug(">] http 请求失败");
                                callback.onFailure("请求失败");
                                callback.bindHandler(handler);
                            }
                        };
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        try {
                            System.out.println(">] message=" + response.networkResponse().message());
                            // The body is read here on the OkHttp thread, because string() does
                            // I/O and consumes the body once. The handler only uses the saved
                            // text.
                            final String body = response.body().string();
                            handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    //response.isSuccessful()请求服务器成功
                                    if (response.isSuccessful()) {
                                        String json = body;
                                        Logger2.logDebug(">] http-get =" + json);
                                        // Runs only for a 2xx status. onResult gets code 0 and the
                                        // raw body in its answerID argument, and is called before
                                        // onSuccess.
                                        callback.onResult(0, null, null, body);
                                        callback.onSuccess(json);
                                        callback.bindHandler(handler);
                                    } else {
                                        // Non-2xx responses reach onFailure with a fixed message,
                                        // without their status or body.
                                        Logger2.logDebug(">] http 请求服务器失败");
                                        callback.onFailure("请求服务器失败");
                                        callback.bindHandler(handler);
                                    }
                                }
                            };
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception above, such as one from reading the body, is wrapped
                            // and sent down the onFailure path, so the callback still gets an
                            // answer.
                            onFailure(call, new IOException(e));
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike executeRequest, this neither checks the network nor calls onStart or onShowLoading.
     */
    public void postForm(String url, Map<String, String> params, final HttpCallback callback) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl).append("/").append(url);
        // Common fields and userID are added only for a non-empty map, as in getWithUserParams.
        if (params != null && params.size() > 0) {
            params.put("version", appVersion);
            String str = getLocalTime();
            params.put("ltime", str);
            String time = params.get("time");
            if (TextUtils.isEmpty(time)) {
                params.put("time", startTime);
            }
            params.put("platformSource", platformCode);
            String key = getToken();
            params.put("token", key);
            params.put("userID", PageExtra.getUid());
        }
        FormBody.Builder requestBody = new FormBody.Builder();

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Entries with null values are left out of the form body.
                if (params.get(key) != null) {
                    requestBody.add(key, params.get(key));
                }
            }
        }
        // 构建请求体
        final FormBody formBody = requestBody.build();
        Request request = new Request.Builder().addHeader("Content-Type", "text/html;charset=UTF-8")
                .url(sb.toString()).post(formBody).build();
        try {
            // 把请求放入队列异步执行
            okHttpClient.newCall(request).enqueue(new Callback() {
                Handler handler = null;

                @Override
                public void onFailure(Call call, final IOException e) {

                    handler = new Handler(Looper.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Logger2.logDebug(">] http 请求失败");
                            callback.onFailure("请求失败");
                            callback.bindHandler(handler);
                        }
                    };
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    final String body;
                    try {
                        // A failed body read goes to onFailure with the same exception and returns
                        // before any Handler is made.
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    handler = new Handler(Looper.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Same success and failure handling as executeRequest, run on the main
                            // thread.
                            if (response.isSuccessful()) {
                                String json = body;
                                // 得到数据之后，在这里回调到接口的方法
                                Logger2.logDebug(">] http-get =" + json);
                                callback.onResult(0, null, null, body);
                                callback.onSuccess(json);
                                callback.bindHandler(handler);
                            } else {
                                Logger2.logDebug(">] http 请求服务器失败");
                                callback.onFailure("请求服务器失败");
                                callback.bindHandler(handler);
                            }
                        }
                    };
                    handler.sendEmptyMessage(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
