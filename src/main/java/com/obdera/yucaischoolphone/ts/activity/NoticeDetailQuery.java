/*
 * Fetches one notice by ID from the teacher or non-teacher detail endpoint, chosen by
 * PageExtra.isTeacher(), and forwards the reply to a NoticeCallback. The request carries only the
 * notice ID, the signature and its time. The callback receives the JSON on success, or null plus
 * the failure string.
 */
package com.obdera.yucaischoolphone.ts.activity;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeDetailQuery {


    public void queryNoticeDetail(String noticeId, NoticeCallback callback) {
        String url = PageExtra.isTeacher() ? ApiUrls.teacherNoticeDetailUrl : ApiUrls.noticeDetailUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("notice_id", noticeId);
        String date = DateUtils.format(new Date());//获取格式化后的日期
        // The signature input order is uid, platform code, app version, date, personal key, token;
        // the same date string is also sent as time.
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + date + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        params.put("time", date);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onFailure(String savePath) {
                super.onFailure(savePath);
                callback.onResult(null, savePath);
            }

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                callback.onResult(jsonString, null);
            }
        });
    }

    public interface NoticeCallback {
        void onResult(String jsonString, String failureMsg);
    }

}
