/*
 * Requests a student's study records for one course within an index range and a date window, signs
 * the request, and passes the raw reply to a RecordCallback. Class and school IDs come from
 * PageExtra, not from the caller. Indices and dates are passed through as the given strings.
 * Success delivers the JSON string with a null failure; failure delivers null and the failure
 * string.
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

public class CourseRecordQuery {

    public void queryCourseRecords(String courseId, String startIndex, String endIndex, String startDate, String endDate, RecordCallback callback) {
        String url =  ApiUrls.studyRecordStuUrl;
        String date = DateUtils.format(new Date());//获取格式化后的日期
        Map<String, Object> params = new HashMap<>();
        params.put("classID", PageExtra.getClassId());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", courseId);
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // This signature input starts with the school ID and ends with the date, an order unlike
        // the other requests here; reordering the parts changes the pkey value.
        String pkey = SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + date);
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

    public interface RecordCallback {
        void onResult(String jsonString, String failureMsg);
    }

}
