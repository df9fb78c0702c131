/*
 * Builds signed GET requests for the class lesson list and for a user's courseware, sends them
 * through the shared HttpManager, and returns results through LessonCallback. Both requests take
 * the user, school and role from PageExtra. Each computes a pkey by signing a concatenation that
 * includes the same time string sent as the time parameter. fetchLessonList parses the reply with
 * Gson and reports success only for code "1", while fetchLessonsBySid forwards the raw reply
 * untouched.
 */
package com.obdera.yucaischoolphone.ts.tealesson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.bean.TeaGoLessonListBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 拉取教师课件列表
 */
public class LessonListFetcher {
    /**
     * Overwritten by each fetch call; the anonymous handlers below use the method parameter of the
     * same name, so a later call does not redirect an earlier request's results.
     */
    private LessonCallback callback;

    /**
     * fetchLessonList answers through the first two methods and fetchLessonsBySid only through the
     * third. The third receives either the raw reply with a null error, or a null reply with the
     * failure message.
     */
    public interface LessonCallback {
        void onLessonListLoaded(TeaGoLessonListBean lessonList);
        void onLessonListError(String msg);
        void onLessonsBySidResult(String json, String errorMsg);
    }

    /**
     * 拉取课程列表
     */
    public void fetchLessonList(LessonCallback callback, String courseId, String lessonDate) {
        this.callback = callback;

        String url = ApiUrls.classScheduleListUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", courseId);
        params.put("lessonDate", lessonDate);
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource", HttpManager.platformCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", HttpManager.appVersion);
        // Role is sent as the string "1" for teachers and "0" for everyone else.
        if (PageExtra.isTeacher()) {
            params.put("role", "1");
        } else {
            params.put("role", "0");
        }
        params.put("schoolID", PageExtra.getSchoolId());

        // The concatenation order is school, user, platform code, app version, personal key,
        // token, then time. The same time string is sent below, so both must come from this one
        // DateUtils.format call.
        String signSource = PageExtra.getSchoolId() +
                PageExtra.getUid() +
                HttpManager.platformCode +
                HttpManager.appVersion +
                HttpManager.personalKey +
                HttpManager.getInstance().getToken() +
                time;
        String pKey = SignUtils.sign(signSource);


        params.put("pkey", pKey);
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // An empty body, a non-"1" code and a parse exception all produce the same fixed
                // error text; only transport failures pass their own message.
                if (TextUtils.isEmpty(json)) {
                    callback.onLessonListError("课程数据获取失败");
                    return;
                }
                try {
                    TeaGoLessonListBean lessonListBean = new Gson().fromJson(json, TeaGoLessonListBean.class);

                    if ("1".equals(lessonListBean.code)) {
                        callback.onLessonListLoaded(lessonListBean);
                    } else {
                        callback.onLessonListError("课程数据获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLessonListError("课程数据获取失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                callback.onLessonListError(msg);
            }
        });
    }

    /**
     * 按 SID 拉取课件
     */
    public void fetchLessonsBySid(LessonCallback callback) {
        this.callback = callback;

        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        String sid = PageExtra.getSid();
        if (PageExtra.isTeacher()) {
            params.put("role", "1");
        } else {
            params.put("role", "0");
        }
        params.put("sid", sid);
        params.put("flag", "1");
        params.put("uid", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        // Signed over a different, shorter sequence than the lesson list: sid, time, personal key,
        // then token.
        String signSource = sid +
                time +
                HttpManager.personalKey +
                HttpManager.getInstance().getToken();
        String pKey = SignUtils.sign(signSource);
        params.put("pkey", pKey);
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(ApiUrls.userWareUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                callback.onLessonsBySidResult(json, null);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                callback.onLessonsBySidResult(null, msg);
            }
        });
    }
}
