/*
 * Requests one feedback question's detail as a signed call through HttpManager.getWithUserParams,
 * sending pkey, questionID and time. On success the caller's callback gets the result with a null
 * error; on failure it gets a null response and the error text.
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

class FeedbackDetailRequester {

    public void requestDetail(String questionId, final FeedbackDetailCallback callback) {
        String url = ApiUrls.feedBackDetailUrl;
        Map<String, Object> map = new ArrayMap();

        String time = DateUtils.format(new Date());
        // The signature covers uid, platform code, app version, time, personal key and the current
        // token, in that order; the same time string goes out as "time".
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time
                + HttpManager.personalKey + HttpManager.getInstance().getToken());

        map.put("pkey", pkey);
        map.put("questionID", questionId);
        map.put("time", time);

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

    /**
     * Called once per request: response is set on success, and err is set on failure.
     */
    public interface FeedbackDetailCallback {
        void onResult(String response, String err);

    }
}
