/*
 * Sends two signed requests through HttpManager.getWithParams. One goes to actResourceConditionUrl
 * with the school ID, and the other to uploadActResourceUrl with a resource's fields. Both carry
 * the endpoint inside the params map under url, plus time, ltime, platform source, user ID,
 * version and a pkey signed over the user ID, platform code, version, time, personal key and
 * token. Raw responses or error texts go straight to the caller's callback.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlatformRequester {

    public void fetchSchoolInfo(final InfoCallback callback) {
        // The callback is also kept in infoCallback, each call replacing the last one; the
        // response handler below uses the parameter directly.
        infoCallback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        String url = ApiUrls.actResourceConditionUrl;
        String ltime = HttpManager.getInstance().getLocalTime();
        String platformSource = HttpManager.platformCode;
        String schoolID = PageExtra.getSchoolId();
        // type is sent as "1" on every call.
        String type = "1";
        String userID = PageExtra.getUid();
        String version = HttpManager.appVersion;

        params.put("url", url);
        params.put("ltime", ltime);
        params.put("platformSource", platformSource);
        params.put("schoolID", schoolID);
        params.put("time", time);
        params.put("type", type);
        params.put("userID", userID);
        params.put("version", version);
        params.put(
                "pkey",
                SignUtils.sign(PageExtra.getUid()
                        + HttpManager.platformCode + HttpManager.appVersion
                        + time + HttpManager.personalKey
                        + HttpManager.getInstance().getToken()));

        // getWithParams receives only the map, so the url entry above is the only place the
        // endpoint appears in this call.
        HttpManager.getInstance().getWithParams(params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onResult(result, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * Callback from the latest fetchSchoolInfo call; null until the first call.
     */
    InfoCallback infoCallback;

    public interface InfoCallback {
        public void onResult(String result, String errorStr);
    }

    /**
     * Callback from the latest uploadFile call; null until the first call.
     */
    UploadCallback uploadCallback;

    /**
     * filePath is sent as a parameter value like the other text fields; only strings are put into
     * this map.
     */
    public void uploadFile(final UploadCallback callback, String chapterID,
                           String courseID, String cwareID, String pointID,
                           String describe, String filePath, String theme, String typeID) {
        uploadCallback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());

        String url = ApiUrls.uploadActResourceUrl;
        String ltime = HttpManager.getInstance().getLocalTime();
        String platformSource = HttpManager.platformCode;
        String userID = PageExtra.getUid();
        String version = HttpManager.appVersion;

        params.put("url", url);
        params.put("chapterID", chapterID);
        params.put("courseID", courseID);
        params.put("cwareID", cwareID);
        params.put("describe", describe);
        params.put("filePath", filePath);
        params.put("ltime", ltime);
        params.put("platformSource", platformSource);
        params.put("pointID", pointID);
        params.put("theme", theme);
        params.put("typeID", typeID);
        params.put("time", time);
        params.put("userID", userID);
        params.put("version", version);
        params.put(
                "pkey",
                SignUtils.sign(PageExtra.getUid()
                        + HttpManager.platformCode + HttpManager.appVersion
                        + time + HttpManager.personalKey
                        + HttpManager.getInstance().getToken()));

        HttpManager.getInstance().getWithParams(params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw body is returned unparsed, so checking its code is the caller's job.
                callback.onResult(result, null);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onResult(null, error);
            }
        });
    }

    public interface UploadCallback {
        public void onResult(String result, String errorStr);
    }
}
