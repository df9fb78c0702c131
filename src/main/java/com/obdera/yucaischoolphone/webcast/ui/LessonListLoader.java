/*
 * Fetches the lesson list for the signed-in user and hands the parsed LessonListBean to a
 * LessonListCallback. load builds a parameter map from PageExtra session values and HttpManager
 * settings, adds a signature and a timestamp, and sends it through HttpManager.getWithUserParams.
 * The reply is parsed with Gson. A code of "1" goes to onLessonList, while any other code or a
 * transport failure goes to showMessage.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LessonListLoader{

    public void load(final LessonListCallback callback) {
        // One timestamp string feeds both the pkey signature and the "time" parameter, so the two
        // always match.
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        params.put("uid",PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        // The signed text is uid, then time, then the personal key, then the token, joined with no
        // separator.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("ltime",HttpManager.getInstance().getLocalTime());
        params.put("platformSource",HttpManager.platformCode);
        params.put("version",HttpManager.appVersion);
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(ApiUrls.userBackWareListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LessonListBean user = new Gson().fromJson(s, LessonListBean.class);
                if ("1".equals(user.code)) {
                    callback.onLessonList(user);
                } else {
                    callback.showMessage("数据请求失败!");
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.showMessage(s);
            }
        });

    }

    public interface LessonListCallback{
        void showMessage(String msg);
        void onLessonList(LessonListBean ret);
    }
}
