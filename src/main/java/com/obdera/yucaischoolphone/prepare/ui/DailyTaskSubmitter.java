/*
 * Sends one daily-assessment task request and reports the outcome through the two-method
 * DailyTaskCallback. submitDailyTask puts the task id, flag, type and school id into a parameter
 * map and adds a signature and the time string. It then hands the map to
 * HttpManager.getWithUserParams. The anonymous HttpCallback parses a successful reply into
 * ResTaskConCntBean and routes it to onSuccess or showMessage.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import com.obdera.frame.util.DateUtils;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.ResTaskConCntBean;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * description : 日常考核任务提交类
 */

public class DailyTaskSubmitter {

    public interface DailyTaskCallback {
        void onSuccess(ResTaskConCntBean resTaskConCntBean);

        void showMessage(String errString);
    }

    public void submitDailyTask(final DailyTaskCallback callback, String taskId, int flag, String type) {
        String url = ApiUrls.resTaskConCntUrl;
        // The same formatted time string is sent as "time" and folded into the signature, so both
        // carry one value.
        String ltime = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("dailyTaskID", taskId);
        // The int flag is sent as text, so 2 becomes "2".
        params.put("flag", flag + "");
        params.put("type", type);
        params.put("schoolID", PageExtra.getSchoolId());
        // The signature covers uid, platform code, app version, time, personal key and token in
        // exactly this order; changing the order or any part changes the digest.
        String md5 = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + ltime
                + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", md5);
        params.put("time", ltime);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                // Gson maps the reply onto ResTaskConCntBean, whose code and msg fields decide the
                // branch below.
                ResTaskConCntBean bean = gson.fromJson(str, ResTaskConCntBean.class);
                // Only code 1 counts as success. Any other code passes bean.msg to showMessage,
                // and transport failures also go to showMessage, so it receives both kinds of
                // error.
                if (bean.code == 1) {
                    callback.onSuccess(bean);
                } else {
                    callback.showMessage(bean.msg);
                }

            }

            @Override
            public void onFailure(String str) {
                super.onFailure(str);
                // The raw failure text from the transport layer is passed through unchanged.
                callback.showMessage(str);
            }
        });
    }


}
