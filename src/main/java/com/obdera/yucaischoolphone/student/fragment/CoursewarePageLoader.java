/*
 * Sends signed GET requests for a courseware's paper pages and for the server time to pair with a
 * chosen paper, and sends a click report. Each signed request builds a concatenated string, signs
 * it with SignUtils and sends the same formatted time as the time parameter. loadPages stores its
 * PageLoadCallback in a field that fetchPaperTime's handlers later report to. So loadPages must
 * run on an instance before fetchPaperTime, or that field is still null when the time reply
 * arrives. uploadRecord stands apart and ignores its response.
 */
package com.obdera.yucaischoolphone.student.fragment;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursewarePageLoader {

    /**
     * Receiver for both requests; onLongTime hands back the server time together with the paper,
     * flag and path that fetchPaperTime was given, unchanged.
     */
    public interface PageLoadCallback {
        void onLongTime(long time, Paper paper, boolean isLocal, String localPath);
        void onFailure(String error);
    }

    /**
     * Set only by loadPages and read by fetchPaperTime's handlers, which is what ties the two
     * calls to one instance.
     */
    private PageLoadCallback callback;

    /**
     * 分页请求课件数据
     * @param callback 数据回调接口
     * @param cwId 课件ID
     * @param cwareId 课件所属ID
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     */
    public void loadPages(final PageLoadCallback callback, String cwId, String cwareId, int startIndex, int endIndex) {
        this.callback = callback;
        // One time string feeds both the signature and the time parameter; formatting twice could
        // give two different values.
        String time = DateUtils.format(new Date());
        String uId = PageExtra.getUid();
        // The signed string is user ID, platform code, app version, time, personal key and token
        // in that order; any reordering changes the signature.
        String pKey = uId + HttpManager.platformCode + HttpManager.appVersion + time
                + HttpManager.personalKey + HttpManager.getInstance().getToken();
        pKey = SignUtils.sign(pKey);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pKey);
        params.put("userID", uId);
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("cwID", cwId);
        params.put("cwareID", cwareId);
        // Indices are sent as strings, so 0 and 9 become "0" and "9".
        params.put("startIndex", startIndex + "");
        params.put("endIndex", endIndex + "");
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(ApiUrls.stuPaperListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onFailure(response);
            }
        });
    }

    /**
     * 请求服务器时间，成功后连同试卷一起回调
     * @param paper 试卷
     */
    public void fetchPaperTime(final Paper paper, final boolean isLocal, final String localPath) {
        String time = DateUtils.format(new Date());
        // Unlike loadPages, there is no user ID or token here: the signature covers platform code,
        // app version, time and the SSO_PRIVATE_KEY config property.
        String pKey = HttpManager.platformCode + HttpManager.appVersion + time
                + BaseConfig.getInstance().getConfig().getProperty("SSO_PRIVATE_KEY");
        pKey = SignUtils.sign(pKey);
        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pKey);
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(ApiUrls.tokenUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null body, unparsable JSON or any code other than 1 calls onFailure with null,
                // as onFailure also carries the page list.
                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        int code = jObj.optInt("code");
                        if (code == 1) {
                            // optLong returns 0 when longtime is absent, so a code-1 reply without
                            // it still reports time 0.
                            long longTime = jObj.optLong("longtime");
                            callback.onLongTime(longTime, paper, isLocal, localPath);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onFailure(null);
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                // A failed request ends the same way, with null, so the caller closes its dialog.
                callback.onFailure(null);
            }
        });
    }

    /**
     * 上报点击记录
     */
    public void uploadRecord(String clickCwId) {
        // The second argument "3" is passed to reportRedPointClick as given.
        String url = new ApiRequestBuilder().reportRedPointClick(clickCwId, "3");
        // The last argument, 20000, is the timeout handed to HttpHelper; onError does nothing, so
        // a failed report is silent.
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            }

            @Override
            public void onError() {
            }
        }, 20000);
    }
}
