/*
 * Fetches the signing token that login uses and stores it in AppPreferences. getInstance creates
 * one shared manager on first use, and setCallback registers its single TokenCallback.
 * requestToken runs an ObjectRequest of type REQUEST_KEY whose listener saves token, longtime and
 * timeout, then reports onSuccess or onFail. LoginRequest later reads the saved private key and
 * long time when it signs its parameters.
 */
package com.obdera.yucaischoolphone.phone.login;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.request.RequestListener;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.request.ObjectRequest;
import com.obdera.yucaischoolphone.phone.request.RequestType;

public class TokenManager {

    private static TokenManager instance;
    /**
     * The shared instance holds one callback, and setting it again replaces the previous one.
     * While it is null, results are only logged.
     */
    private TokenCallback callback;
    private String tag = "TokenRequest";

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void requestToken() {
        // final so that the anonymous listener can read its result in onSuccess.
        final ObjectRequest<ContentValues> request = new ObjectRequest<ContentValues>(
                RequestType.REQUEST_KEY);
        LogUtil.i(">] 随堂考 GetToken 开始 loader", JSONObject.toJSONString(request));
        request.setListener(new RequestListener() {
            @Override
            public void onError(Throwable error) {
                try {
                    LogUtil.i(">] 随堂考"," GetToken失败 onError");
                    LogUtil.e(tag, error.toString());
                    if (callback != null) {
                        LogUtil.i(">] 随堂考 GetToken失败 走3","tokenCallBack.CallBackFail()");
                        callback.onFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                try {
                    ContentValues response = request.getResult();
                    LogUtil.i(">] 随堂考 ", "回调成功");
                    if (response != null) {
                        // getAsInteger returns null when "code" is missing or not numeric, and
                        // unboxing that null throws, which the catch below turns into onFail.
                        if (response.getAsInteger("code") == 1) {
                            String token = response.getAsString("token");
                            // Each value is saved only when StringUtils.isNotNull accepts it, so a
                            // rejected value leaves the earlier stored one in place.
                            if (StringUtils.isNotNull(token)) {
                                AppPreferences.getInstance().setPrivateKey(token);
                            }
                            String longTime = response.getAsString("longtime");
                            if (StringUtils.isNotNull(longTime)) {
                                AppPreferences.getInstance().setLongTime(longTime);
                            }
                            String timeout = response.getAsString("timeout");
                            if (StringUtils.isNotNull(timeout)) {
                                // A non-numeric timeout throws here after token and longtime are
                                // already saved. The catch then reports onFail, but those two
                                // values are kept.
                                int tOut = Integer.valueOf(timeout);
                                AppPreferences.getInstance().setTimeOut(tOut);
                            }
                            if (callback != null) {
                                LogUtil.i(
                                        ">] 随堂考 GetToken 走1",
                                        "tokenCallBack.CallBackSuccess()");
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                LogUtil.i(
                                        ">] 随堂考 GetToken 走2",
                                        "tokenCallBack.CallBackFail()");
                                callback.onFail();
                            }
                        }
                    } else {
                        LogUtil.i(">] 随堂考 GetToken response=",
                                "获取token信息是null");
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(">] 随堂考 GetToken 进入catch", "错误");
                    LogUtil.e(tag, e.toString());
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Result hook for requestToken. onSuccess follows a reply with code 1 whose values were
     * stored. onFail follows an error, another code, a null result or an exception while handling
     * the reply.
     */
    public interface TokenCallback {
        void onSuccess();

        void onFail();
    }
}
