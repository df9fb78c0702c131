/*
 * Sends homework requests through the shared HttpManager and reports back through a
 * SubmitCallback. submitWork publishes a homework with its time window, classes, name, answer
 * visibility and cware id, and hands the raw response text to parseResult or the error text to
 * onError. checkWork updates the name, classes and answer visibility and reduces the outcome to
 * onSucceeded or onFailed. Both methods sign the request the same way, using a timestamp taken
 * once per call.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.HomeworkUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交试卷辅助类
 */

public class HomeworkSubmitter {

    /**
     * Holds the callback of the most recent call; each method overwrites it first.
     */
    SubmitCallback callback;

    public interface SubmitCallback {
        void parseResult(String result);

        void onError(String error);

        void onSucceeded();

        void onFailed();
    }

    public void submitWork(SubmitCallback callback, String mWorkId, String startTime,
                           String endTime, String classIds, String test_name,
                           String paperId, String allowLook, String csId) {
        this.callback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        params.put("url", HomeworkUrls.issueHomeWorkUrl);
        params.put("userID", PageExtra.getUid());
        params.put("workID", mWorkId);
        params.put("paperID", paperId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The signature covers the user id, platform code, app version, timestamp, personal key
        // and current token, joined in that order. The same time string is also sent as the time
        // parameter, so both come from the single format call above.
        params.put("pkey", SignUtils
                .sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time
                        + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("classIDStr", classIds);
        params.put("workName", test_name);
        params.put("showAnswer", allowLook);
        params.put("cwareID", csId);
        params.put("time", time);
        HttpManager.getInstance().getWithParams(params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parsing is left to the caller, which receives the response text unchanged.
                callback.parseResult(result);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                callback.onError(errorMsg);
            }
        });
    }

    public void checkWork(SubmitCallback callback, final String name, String showAnswer, String workId,
                          String classIds) {
        this.callback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        params.put("url", HomeworkUrls.updHwInfoUrl);
        params.put("userID", PageExtra.getUid());
        params.put("pkey", SignUtils
                .sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time
                        + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("classIDStr", classIds);
        params.put("workID", workId);
        params.put("workName", name);
        params.put("showAnswer", showAnswer);
        params.put("time", time);
        HttpManager.getInstance().getWithParams(params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a code field equal to the text 1 counts as success; any other or missing
                // code goes to onFailed.
                if ("1".equals(JSONObject.parseObject(result).getString("code"))) {
                    callback.onSucceeded();
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // Network failures also go to onFailed, so the caller cannot tell them apart from
                // a rejected update.
                callback.onFailed();
            }
        });
    }
}
