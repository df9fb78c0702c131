/*
 * Requests the user's session data with role, sid, uid and school ID. The outcome is split between
 * SessionCallback.parseResult for a reply and onFailure for a failure. The same formatted date is
 * sent as time and used in the signature.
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

public class SessionRequest {

    public void requestSession(SessionCallback callback) {
        String url = ApiUrls.userWareUrl;
        final Map<String, Object> params = new HashMap<>();
        String sid = PageExtra.getSid();
        // Role is "1" for teachers and "0" for everyone else.
        String role = PageExtra.isTeacher() ? "1" : "0";
        params.put("role", role);
        params.put("sid", sid);
        params.put("uid", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        String date = DateUtils.format(new Date());
        params.put("time", date);
        // This signature covers only sid, date, personal key and token, in that order, with no uid
        // or platform fields, unlike the other requests in this package.
        String pkey = SignUtils.sign(sid + date + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                callback.parseResult(jsonString);

            }

            @Override
            public void onFailure(String savePath) {
                super.onFailure(savePath);
                callback.onFailure(savePath);
            }
        });
    }

    public interface SessionCallback {
        void parseResult(String jsonString);

        void onFailure(String savePath);
    }
}
