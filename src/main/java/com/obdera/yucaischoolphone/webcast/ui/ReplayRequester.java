/*
 * Loads replay data for a recorded course: the chapter list of a courseware and the playback info
 * for one video. Both methods build a signed parameter map from PageExtra and HttpManager values,
 * send it with getWithUserParams, and report through a ReplayCallback. loadChapters reads a JSON
 * envelope whose ret field holds Base64 text that is decoded before Gson parses it, while
 * loadReplayInfo parses the whole body as a bean.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import com.google.gson.Gson;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.webcast.bean.LiveReplayInfoBean;
import com.obdera.yucaischoolphone.webcast.bean.WebCastChapterBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放课程列表数据
 */
public class ReplayRequester {

    /**
     * Chapter loading reports failures through showMessage, and replay-info loading reports them
     * through onError.
     */
    public interface ReplayCallback{
        void onChapters(WebCastChapterBean ret);
        void onReplayInfo(LiveReplayInfoBean ret);
        void showMessage(String msg);
        void onError(String msg);
    }

    /**
     * 加载章节列表
     */
    public void loadChapters(final ReplayCallback callback,String cwareID){
        String url = ApiUrls.liveCourseDetailUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource",HttpManager.platformCode);
        params.put("userID",PageExtra.getUid());
        params.put("version",HttpManager.appVersion);
        params.put("cwareID",cwareID);
        params.put("schoolID", PageExtra.getSchoolId());
        // The chapter signature uses uid, time, personal key and token, as the lesson list does.
        // loadReplayInfo instead signs school ID, uid, platform code, app version, personal key,
        // token and time.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code");
                    String msg = json.optString("msg");
                    if ("1".equals(code)) {
                        // ret is Base64 text. It is decoded first, and the decoded string is what
                        // Gson parses. A missing ret arrives as an empty string from optString.
                        String ret = json.optString("ret");
                        ret = Base64Codec.decode(ret);
                        WebCastChapterBean user = new Gson().fromJson(ret, WebCastChapterBean.class);
                        // Gson returns null for empty input, so an empty decoded payload is
                        // reported through showMessage with the server's msg even though code was
                        // "1".
                        if(user!=null) {
                            callback.onChapters(user);
                        }else{
                            callback.showMessage(msg);
                        }
                    } else {
                        callback.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.showMessage("数据出错了");
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.showMessage(s);
            }
        });
    }

    /**
     * 加载回放视频信息
     */
    public void loadReplayInfo(final  ReplayCallback callback,final String vId,final  String cId){
        String url = ApiUrls.liveReplayInfoUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource", HttpManager.platformCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", HttpManager.appVersion);

        params.put("courseID", cId);
        params.put("vID", vId);
        params.put("supportedPlatforms", "cc");
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("userName", PageExtra.getUserName());
        // As in LiveRoomRequester.loadRoomInfo, only the part of the domain before its first dot
        // is sent.
        params.put("domain", PageExtra.getdomain().split("\\.")[0]);
        params.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + time));
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The broad catch turns any parse error, and a null bean from an empty body, into
                // onError with a fixed message instead of a crash.
                try {
                    LiveReplayInfoBean user = new Gson().fromJson(s, LiveReplayInfoBean.class);
                    // LiveReplayInfoBean holds code as a number. Anything but 1 forwards the
                    // server's msg to onError.
                    if(user.code==1){
                        callback.onReplayInfo(user);
                    }else{
                        callback.onError(user.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("数据出错了");
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.onError(s);

            }
        });
    }

}
