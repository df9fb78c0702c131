/*
 * Loads today's class schedule for the current class and user, then hands the parsed result to
 * event-bus subscribers. A loading dialog is shown first and is dismissed in both callbacks. The
 * request is a signed GET whose query string carries class, date, user, school, platform, version
 * and role. A response with code "1" is posted tagged with the caller's source string, and every
 * other outcome ends in the same failure toast.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.syllabus.calendar.UiUrlUtils;
import com.obdera.yucaischoolphone.ts.bean.TeaGoLessonListBean;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClassScheduleLoader {

    public static void loadClassSchedule(final Context context, final String source) {
        LoadingDialog.show(context, "加载中。。。");
        String currentTime = DateUtils.formatDateTime(new Date());
        // The signature covers school ID, user ID, platform code, app version, personal key, token
        // and currentTime, joined in that order. The same currentTime string is also sent as the
        // time parameter, so the signature and the time parameter always agree.
        String pKeyStr = SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode
                + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken()
                + currentTime);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("classID", PageExtra.getClassId());
        paramMap.put("courseID", "");
        // Only the date part is sent here, through DateUtils.format, while time above carries the
        // full date-time from formatDateTime.
        paramMap.put("lessonDate", com.obdera.frame.util.DateUtils.format(new Date()));
        paramMap.put("ltime", HttpManager.getInstance().getLocalTime());
        paramMap.put("platformSource", HttpManager.platformCode);
        paramMap.put("time", currentTime);
        paramMap.put("userID", PageExtra.getUid());
        paramMap.put("version", HttpManager.appVersion);
        paramMap.put("schoolID", PageExtra.getSchoolId());
        paramMap.put("pkey", pKeyStr);
        // The role is "1" for a teacher and "0" for any other user.
        if (PageExtra.isTeacher()) {
            paramMap.put("role", "1");
        } else {
            paramMap.put("role", "0");
        }
        String temp = UiUrlUtils.appendQueryParams("http://api.school.example/mobile/gaiban/classSchedule/getClassScheduleList.shtm", paramMap);
        // The retry policy gives a 10 000 ms timeout, zero retries and a backoff multiplier of
        // 1.0, so a timeout goes straight to onError.
        HttpHelper.getWithPolicy(temp, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes on success, on a bad code
                // and on a parse exception alike.
                LoadingDialog.dismiss(context);
                try {
                    TeaGoLessonListBean teaGoLessonListBean
                            = new Gson().fromJson(response,
                            TeaGoLessonListBean.class);
                    // Only code "1" posts the bean. A null bean, any other code or a parse
                    // exception shows the error toast and posts nothing.
                    if (teaGoLessonListBean != null && "1".equals(teaGoLessonListBean.code)) {
                        // Tagging the post with source lets each caller's subscriber pick out its
                        // own result.
                        EventBusHelper.post(teaGoLessonListBean, source);
                    } else {
                        ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
                }
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(context);
                ToastUtil.show(ModelApplication.appContext, "上课信息获取失败！");
            }
        }, new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
    }
}
