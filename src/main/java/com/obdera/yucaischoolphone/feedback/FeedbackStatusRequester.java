/*
 * Asks the feedback-list endpoint for entries matching a status and a selected time, signing the
 * call the same way as the detail request. Success and failure both go to the callback's onResult:
 * a result with a null error, or a null response with the error text.
 */
package com.obdera.yucaischoolphone.feedback;

import android.util.ArrayMap;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class FeedbackStatusRequester {

    public void updateStatus(final FeedbackStatusCallback callback, String status, String time) {
        String url = ApiUrls.feedBackListUrl;
        Map<String, Object> map = new ArrayMap();

        String nowTime = DateUtils.format(new Date());
        // The signature uses the current time, not the caller's time argument; that signing time
        // is sent as "time".
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + nowTime
                + HttpManager.personalKey + HttpManager.getInstance().getToken());

        map.put("pkey", pkey);
        map.put("status", status);
        // The caller's time is sent as selectTime, kept apart from the signing timestamp.
        map.put("selectTime", time);
        map.put("time", nowTime);

        HttpManager.getInstance().getWithUserParams(url, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onResult(result, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    public interface FeedbackStatusCallback {
        void onResult(String response, String err);

    }
}
