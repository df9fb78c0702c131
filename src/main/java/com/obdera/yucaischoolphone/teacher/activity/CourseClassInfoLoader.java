/*
 * Fetches the teacher's course-class wares in one signed GET request and reports the outcome
 * through a CourseClassCallback. loadCourseClass builds the query from PageExtra and HttpManager
 * state and signs it, then parses the reply with Gson. A successful reply delivers the ware list
 * through onSuccess, and server errors and transport failures both end in showMessage.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.teacher.bean.TeaCourseClassInfoBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseClassInfoLoader {
    /**
     * Receives the result of loadCourseClass: the ware list when the code is "1", otherwise a text
     * to show.
     */
    public interface CourseClassCallback {
        void onSuccess(List<TeaCourseClassInfoBean.Ware> wares);

        void showMessage(String msg);
    }

    public void loadCourseClass(final CourseClassCallback callback) {
        String url = ApiUrls.courseClassInfoTeaUrl;
        // Formatted once so the same string goes into both the time parameter and the signature
        // input; a second call to format could give a different value.
        String time = DateUtils.format(new Date());
        Map params = new HashMap<>();
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource", HttpManager.platformCode);
        params.put("time", time);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("version", HttpManager.appVersion);
        // request signature over user, platform, version, key, token and time
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + time));
        // The callback runs only after the HTTP layer answers, so the caller gets its result
        // later, not on return.
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    TeaCourseClassInfoBean courseClassInfoBean = new Gson().fromJson(result, TeaCourseClassInfoBean.class);
                    // Only code "1" delivers the ware list. A null bean, any other code or a parse
                    // exception reports a fixed failure message, not the server's text.
                    if (courseClassInfoBean != null && "1".equals(courseClassInfoBean.code)) {
                        // The list is passed on as Gson parsed it and is null if the response has
                        // no wareList field.
                        callback.onSuccess(courseClassInfoBean.wareList);
                    } else {
                        callback.showMessage("数据获取失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.showMessage("数据获取失败！");
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Transport failures pass the HTTP layer's message straight to the same
                // showMessage used for server-side errors.
                callback.showMessage(msg);
            }
        });
    }
}
