/*
 * Sends the signed requests behind a live course: recording a purchase, checking whether the user
 * bought a course, loading course detail, and loading the room to join. Each public method builds
 * its own parameter map from PageExtra and HttpManager values plus a timestamp and pkey, sends it
 * with getWithUserParams, and reports through one LiveRequestCallback. Successful results go to a
 * typed callback method, while server errors and transport failures end in parseResult. The class
 * holds no state between calls.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.webcast.bean.LiveDetailBean;
import com.obdera.yucaischoolphone.webcast.bean.LiveRoomInfoBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求直播课数据
 */
public class LiveRoomRequester {

    /**
     * Each request method uses one success method here: saveMySelCourses uses onOrderSubmitted,
     * attendLive uses onPurchaseChecked, loadLiveDetail uses onLiveDetail and loadRoomInfo uses
     * onRoomInfo. parseResult receives error text from all four.
     */
    public interface LiveRequestCallback{
        void onOrderSubmitted(OrderInfo order);
        void onLiveDetail(LiveDetailBean ret);
        void onRoomInfo(LiveRoomInfoBean ret);
        void parseResult(String msg);
        void onPurchaseChecked();
    }

    /**
     * 完成购买该课程数据提交
     */
    public void saveMySelCourses(final LiveRequestCallback callback,String liveCourseStr){
        // liveCourseStr is sent unchanged, so its format is set by the caller and the server.
        String url = ApiUrls.saveMySelCoursesUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> postData = new HashMap<>();
        postData.put("ltime", HttpManager.getInstance().getLocalTime());
        postData.put("platformSource", HttpManager.platformCode);
        postData.put("userID", PageExtra.getUid());
        postData.put("version", HttpManager.appVersion);
        postData.put("liveCourseStr", liveCourseStr);
        postData.put("schoolID", PageExtra.getSchoolId());
        // Unlike the other methods here, the signed text puts the token before time and the
        // personal key last: school ID, uid, platform code, app version, token, time, personal
        // key.
        postData.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion +HttpManager.getInstance().getToken()+time+HttpManager.personalKey));
        postData.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, postData, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                OrderInfo user = new Gson().fromJson(s, OrderInfo.class);
                // OrderInfo carries code as a number, so it is compared with 1 directly. A non-1
                // code forwards the server's msg.
                if(user.code==1){
                    callback.onOrderSubmitted(user);
                }else{
                    callback.parseResult(user.msg);
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.parseResult(s);
            }
        });
    }

    /**
     * 判断该课程是否购买
     */
    public void attendLive(final LiveRequestCallback callback, String cId){
        String url = ApiUrls.attendLiveUrl;
        String  time = DateUtils.format(new Date());
        Map<String, Object> postData = new HashMap<>();
        postData.put("ltime", HttpManager.getInstance().getLocalTime());
        postData.put("platformSource",HttpManager.platformCode);
        postData.put("userID",PageExtra.getUid());
        postData.put("version",HttpManager.appVersion);
        postData.put("courseID", cId);
        postData.put("schoolID", PageExtra.getSchoolId());
        // Signed text order is school ID, uid, platform code, app version, personal key, token,
        // time. loadLiveDetail and loadRoomInfo use this same order.
        postData.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey+HttpManager.getInstance().getToken()+time));
        postData.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, postData, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The body is read as plain JSON instead of a bean because only code and msg are
                // needed. A body that org.json cannot parse only prints a stack trace, and no
                // callback method runs.
                try {
                    JSONObject obj = new JSONObject(s);
                    // optString yields an empty string for a missing code, so a reply without code
                    // is treated as not purchased, and its msg, possibly empty, goes to
                    // parseResult.
                    String code = obj.optString("code");
                    if ("1".equals(code)) {
                        // 已购买成功
                        callback.onPurchaseChecked();
                    } else {
                        // 未购买成功
                        String msg = obj.optString("msg");
                        callback.parseResult(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.parseResult(s);
            }
        });
    }

    /**
     * 加载直播详情
     */
    public void loadLiveDetail(final LiveRequestCallback callback,String cId,String liveRankId){
        String url = ApiUrls.liveDetailUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> postData = new HashMap<>();
        postData.put("ltime", HttpManager.getInstance().getLocalTime());
        postData.put("platformSource", HttpManager.platformCode);
        postData.put("userID", PageExtra.getUid());
        postData.put("version", HttpManager.appVersion);

        postData.put("courseID",cId);
        postData.put("liveRankID",liveRankId);
        if(PageExtra.isTeacher()) {
            // 老师标记是1
            postData.put("role", "1");
        }else{
            // 学生标记是0
            postData.put("role", "0");
        }
        postData.put("schoolID", PageExtra.getSchoolId());
        postData.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey +HttpManager.getInstance().getToken()+ time));
        postData.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, postData, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A null body is reported with a fixed message before Gson is asked to parse it.
                if (s == null) {
                    callback.parseResult("数据获取失败");
                } else {
                    LiveDetailBean live = new Gson().fromJson(s, LiveDetailBean.class);
                    // Comparing with "1".equals keeps a missing code from throwing; it simply
                    // counts as failure.
                    if("1".equals(live.code)){
                        callback.onLiveDetail(live);
                    }else{
                        callback.parseResult(live.msg);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.parseResult(s);
            }
        });
    }

    /**
     * 加载直播房间信息
     */
    public void loadRoomInfo(final LiveRequestCallback callback, String cCode, String rNum){
        String url = ApiUrls.liveRoomInfoUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> postData = new HashMap<>();
        postData.put("ltime", HttpManager.getInstance().getLocalTime());
        postData.put("platformSource", HttpManager.platformCode);
        postData.put("userID", PageExtra.getUid());
        postData.put("version", HttpManager.appVersion);

        postData.put("courseCode", cCode);
        postData.put("roomNum", rNum);
        postData.put("supportedPlatforms", "cc");
        postData.put("schoolID", PageExtra.getSchoolId());
        postData.put("userName",PageExtra.getUserName());
        // Only the text before the first dot of the domain is sent. For "a.b.c" that is "a", and a
        // domain with no dot is sent whole.
        postData.put("domain", PageExtra.getdomain().split("\\.")[0]);
        postData.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey+HttpManager.getInstance().getToken() + time));
        postData.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, postData, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LiveRoomInfoBean info = new Gson().fromJson(s, LiveRoomInfoBean.class);
                // A non-1 code is reported with a fixed message. The server's own msg is not
                // passed on, unlike in loadLiveDetail.
                if(info.code==1){
                    callback.onRoomInfo(info);
                }else{
                    callback.parseResult("房间信息获取失败");
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                // Transport failures pass their text straight through, as in the other three
                // methods.
                callback.parseResult(s);
            }
        });
    }

}
