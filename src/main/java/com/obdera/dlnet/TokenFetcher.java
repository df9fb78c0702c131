/*
 * Requests a new token from the token endpoint and stores it. buildTokenUrl signs the app version,
 * the current time and fixed suffixes into a pkey and builds a GET URL from them. fetchToken sends
 * that URL through DecryptingRequest on an io thread and handles the result on the main thread. A
 * response with code "1" has its paramValue decrypted, and the token, longtime and timeout fields
 * inside it are saved to TokenStore. RetryInterceptor calls fetchToken without waiting for it to
 * finish.
 */
package com.obdera.dlnet;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.base.common.Decryptor;
import com.obdera.base.common.TokenStore;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.base.config.NetConfig;
import com.obdera.base.config.storage.StorageConfig;
import com.obdera.base.tools.log.Logger2;
import com.obdera.base.tools.util.AppInfoUtil;
import com.obdera.framework.utils.DateUtil;
import com.obdera.base.tools.util.PackageUtil;
import com.obdera.base.tools.util.UrlUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * token保存
 */
public class TokenFetcher {

    private String buildTokenUrl(Context context) {
        Date now = new Date();
        // The same time string goes into both the signature input and the time parameter, so the
        // two always match.
        String time = DateUtil.format(now);
        String version = PackageUtil.getPackageInfo(context).versionName;
        String suffix = "YOUR_PKEY_SALT";
        String clientSuffix = AppInfoUtil.getClientSuffix();
        // The signed input is "1" + version + time + suffix + clientSuffix. Its leading "1" is the
        // same value sent as platformSource.
        String pkey = SignUtils.sign("1" + version + time + suffix + clientSuffix);
        Map params = new HashMap();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("version", version);
        params.put("platformSource", "1");
        // The parameters sit in a HashMap, so their order in the built query is not fixed.
        String userTokenUrl = UrlUtil.buildUrl("/mapi/auth/token/getToken", params);
        return userTokenUrl;
    }

    public void onTokenSuccess(String response) {
        Logger2.info("UserTokenApi", "onTokenSuccess: response=" + response);
    }

    public void onTokenError(Throwable e) {
        Logger2.error("UserTokenApi", "onTokenError: e=" + e.toString());
    }

    /**
     * 获取token
     */
    public void fetchToken() {
        String url = buildTokenUrl(NetConfig.getContext());
        // The storage directory string doubles as the request's cache key.
        String baseUrlKey = StorageConfig.getStorageDir();
        // No decrypt keys are set, so DecryptingRequest passes the response through unchanged.
        // Decryption happens in handleResponse instead.
        DecryptingRequest.newBuilder().setUrl(
                url
        ).setCacheKey(baseUrlKey).build().get().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String item) {
                handleResponse(item);
            }

            public void handleResponse(String response) {
                Logger2.debug("UserTokenApi", "onNext: response=" + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject baseObj = new JSONObject(response);
                    String code = baseObj.optString("code");
                    // optString turns a numeric 1 into "1", so either form matches. Any other code
                    // is ignored, and neither callback runs.
                    if ("1".equals(code)) {
                        // The decrypted paramValue must be JSON text. Any field missing from it is
                        // saved as an empty string, because optString returns "" for absent keys.
                        String paramValue = Decryptor.decrypt(baseObj.optString("paramValue"));
                        JSONObject json = new JSONObject(paramValue);
                        String token = json.optString("token");
                        String longTime = json.optString("longtime");
                        String timeout = json.optString("timeout");
                        TokenStore.getInstance().saveToken(token, longTime, timeout);
                        onTokenSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or decrypt failures are reported here, while network and stream errors
                    // reach onError.
                    onTokenError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                onTokenError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
