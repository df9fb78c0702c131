/*
 * Sends one signed request for a courseware's record list and forwards the raw reply, or the
 * error, to a single two-argument callback.
 */
package com.obdera.yucaischoolphone.student.fragment;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CoursewareRequester {

    public interface CoursewareCallback {
        /**
         * Called once per request: success passes the raw body with a null error, and failure
         * passes a null body with the error text.
         */
        void onResult(String json, String error);
    }

    /**
     * 请求该课件的“已收藏”或“未掌握”数据
     * @param type 为"0"时请求“未掌握”，否则请求“已收藏”
     */
    public void loadCoursewareStatus(String courseId, String cwId,
                                     String cwareId, String type, final CoursewareCallback callback) {
        // Only the exact string "0" picks errorRecordUrl; null, "1" or any other value falls to
        // collectRecordUrl, and calling equals on the literal keeps a null type from throwing.
        String url = "0".equals(type) ? ApiUrls.errorRecordUrl : ApiUrls.collectRecordUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("courseID", courseId);
        params.put("cwID", cwId);
        params.put("cwareID", cwareId);
        String time = DateUtils.format(new Date());
        // Same signing order as the paper-page request (user ID, platform code, app version, time,
        // personal key, token), and the same time string is sent as the time parameter.
        String pKey = PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +
                                                        time + HttpManager.personalKey +
                                                        HttpManager.getInstance().getToken();
        pKey = SignUtils.sign(pKey);
        params.put("pkey", pKey);
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }

        });
    }
}
