/*
 * Builds a signed query for a page of notices or courses and hands the raw server reply to a
 * CourseListCallback. Teachers and other users hit different endpoints. The optional cware ID and
 * flag are sent only when non-empty, while the paging bounds, school ID, signature and time are
 * always sent. The callback gets the JSON string on success, or null plus a failure string
 * otherwise.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class CourseListQuery {

    public void queryCourses(String cwareId, String flag, int startIndex, int endIndex, CourseListCallback callback) {
        String url = PageExtra.isTeacher() ? ApiUrls.teacherNoticeListUrl : ApiUrls.noticeUrl;
        Map<String, Object> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(cwareId))
            params.put("cwareID", cwareId);
        if (!TextUtils.isEmpty(flag))
            params.put("flag", flag);
        // Indices are sent as strings; for example, 0 and 19 become "0" and "19".
        params.put("startIndex", startIndex + "");
        params.put("endIndex", endIndex + "");
        params.put("schoolID", PageExtra.getSchoolId());
        // This one formatted date feeds both the signature and the time parameter, so the two
        // always match.
        String date = DateUtils.format(new Date());//获取格式化后的日期
        String pkey = SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + date + HttpManager.personalKey + HttpManager.getInstance().getToken());
        params.put("pkey", pkey);
        params.put("time", date);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                callback.onResult(jsonString, null);
            }

            @Override
            public void onFailure(String savePath) {
                super.onFailure(savePath);
                callback.onResult(null, savePath);
            }
        });
    }

    public interface CourseListCallback {
        void onResult(String jsonString, String failureMsg);
    }

}
