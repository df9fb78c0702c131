/*
 * Builds a signed request for the live-broadcast list and reports the outcome through a two-method
 * callback. fetch gathers the local time, platform code, user ID, app version, school ID and role
 * from HttpManager and PageExtra. It adds a pkey signature over those values plus the personal
 * key, token and current formatted date, then sends everything with getWithUserParams. The reply
 * is parsed with Gson into WebCastListBean. onLoaded receives the bean together with the getAll
 * flag, and each other outcome ends in onError.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.webcast.bean.WebCastListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebCastListFetcher {

    /**
     * day is sent as the "date" parameter only when getAll is false; with getAll true the request
     * has no date and day is ignored. callback is invoked on every outcome, so it must not be
     * null.
     */
    public void fetch(WebCastListCallback callback, String day, boolean getAll) {
        String url = ApiUrls.liveListUrl;
        // One formatted date feeds both the signature and the "time" parameter, so the signed
        // value and the sent value always agree.
        String date = DateUtils.format(new Date());
        String ltime = HttpManager.getInstance().getLocalTime();
        String platformSource = HttpManager.platformCode;
        String userId = PageExtra.getUid();
        String version = HttpManager.appVersion;
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("ltime", ltime);
        queryMap.put("platformSource", platformSource);
        queryMap.put("userID", userId);
        queryMap.put("version", version);
        if (!getAll) {
            queryMap.put("date", day);
        }
        // role is "1" for a teacher and "0" for anyone else.
        if (PageExtra.isTeacher()) {
            queryMap.put("role", "1");
        }else {
            queryMap.put("role", "0");
        }
        queryMap.put("schoolID", PageExtra.getSchoolId());
        // The signature input is school ID, user ID, platform code, version, personal key, token
        // and date joined in this order with no separators; reordering or dropping any part yields
        // a different pkey.
        queryMap.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + platformSource + version + HttpManager.personalKey + HttpManager.getInstance().getToken() + date));
        queryMap.put("time", date);
        HttpManager.getInstance().getWithUserParams(url, queryMap, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty or null body is reported with the fixed no-data message instead of
                // being parsed.
                if (TextUtils.isEmpty(result)) {
                    callback.onError("未获取到数据");
                } else {
                    try {
                        WebCastListBean bean = new Gson().fromJson(result, WebCastListBean.class);
                        if (bean != null) {
                            // Only code "1" counts as success; any other code forwards the
                            // server's msg. A null bean or a parse exception is reported
                            // through onError.
                            if ("1".equals(bean.code)) {
                                callback.onLoaded(bean, getAll);
                            } else {
                                callback.onError(bean.msg);
                            }
                        } else {
                            callback.onError("未获取到数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("未获取到数据");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Transport failures pass their message through to the caller unchanged.
                callback.onError(msg);
            }
        });
    }

    /**
     * onLoaded's allDates repeats the getAll argument, so the caller can tell a full list from a
     * one-day list.
     */
    public interface WebCastListCallback {
        void onLoaded(WebCastListBean bean, boolean allDates);
        void onError(String errorMsg);
    }

}
