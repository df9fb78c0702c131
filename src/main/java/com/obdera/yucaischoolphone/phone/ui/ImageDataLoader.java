/*
 * Sends two signed GET requests and hands the raw response text to the caller without parsing it.
 * Each method formats the current time once and signs it together with platform code, version,
 * personal key and token. It then sends both the signature and that same time string.
 */
package com.obdera.yucaischoolphone.phone.ui;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用图片的辅助类
 */

public class ImageDataLoader {


    public interface ImageCallback {
        void onImageLoaded(String imgType);
    }


    public interface ResultCallback {
        void onResult(String result, String errMsg);
    }

    /**
     * 请求图片类型
     */
    public void requestImageType(final ImageCallback callback, String type) {
        final String imageUrl = ApiUrls.schoolAdvertUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("imgType", type);
        // The image type is the first part of the signed string, so pkey changes with every type
        // requested.
        params.put("pkey", SignUtils.sign(type + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(imageUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Only onSuccess is overridden here, so callback is reached only from the success
                // path.
                callback.onImageLoaded(response);
            }
        });
    }

    /**
     * 统一查询 公共 专业课
     */
    public void requestStatus(final ResultCallback callback) {
        final String url = ApiUrls.recommendCourseListUrl;
        Map<String, Object> params = new HashMap<>();
        String time = DateUtils.format(new Date());
        params.put("pkey", SignUtils.sign(HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + time));
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // errMsg is null only on this success path, so a caller should test errMsg rather
                // than result to tell success from failure.
                callback.onResult(response, null);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.onResult(null, errMsg);
            }
        });
    }

}
