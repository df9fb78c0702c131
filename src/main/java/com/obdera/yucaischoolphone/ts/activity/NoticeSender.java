/*
 * Posts a notice as a form, either creating a new one or saving edits to an existing one, and
 * reports the raw reply through SendCallback. A non-empty notice_id selects the edit endpoint and
 * is added to the form. Otherwise the save endpoint is used and no notice_id is sent. All other
 * fields are passed through unchanged, followed by the signature and time.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoticeSender {

    public void sendNotice(String clasStr, String content, String cwareID, String noticeGroupType, String noticeSend, String uidStr, String title, String notice_id, SendCallback callback) {
        // Both branches below overwrite this empty default.
        String url = "";
        Map<String, String> params = new HashMap<>();
        String date = DateUtils.format(new Date());//获取格式化后的日期
        if (!TextUtils.isEmpty(notice_id)) {
            url = ApiUrls.saveEditNoticeMsgUrl;
            params.put("notice_id", notice_id);
        } else {
            url = ApiUrls.saveNoticeMsgUrl;
        }
        params.put("clasSstr", clasStr);
        params.put("content", content);
        params.put("cwareID", cwareID);
        params.put("notice_group_type", noticeGroupType);
        params.put("notice_send", noticeSend);
        params.put("uidstr", uidStr);
        params.put("title", title);
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + date + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        params.put("time", date);
        // Unlike the query classes, this uses postForm with string-only values. Success yields the
        // JSON and a null failure; failure yields null and the failure string.
        HttpManager.getInstance().postForm(url, params, new HttpCallback() {
            @Override
            public void onFailure(String savePath) {
                super.onFailure(savePath);
                callback.onSendResult(null, savePath);
            }

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                callback.onSendResult(jsonString, null);
            }
        });
    }

    public interface SendCallback {
        void onSendResult(String jsonString, String failureMsg);
    }

}
