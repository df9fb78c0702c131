/*
 * Builds signed GET requests for two course endpoints and reports each outcome through one
 * CourseCallback: one saves a course selection as an order, the other fetches a course's detail.
 * Both methods read the user, school and token from PageExtra and HttpManager. They sign a
 * concatenation of those values with the current time and send the formatted time alongside the
 * signature. Responses are parsed with Gson: a code of 1 goes to the success callback, and any
 * other code sends the returned msg to showMessage. A null or unparsable body, or a transport
 * failure, also ends in showMessage.
 */
package com.obdera.yucaischoolphone.phone.ui;

import com.google.gson.Gson;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.phone.entity.CurriculumDetailBean;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 公开课的辅助类
 */

public class CourseDataLoader {

    /**
     * Each handler below makes a single call to this interface: either the success method for its
     * request or showMessage.
     */
    public interface CourseCallback {
        void onOrderLoaded(OrderInfo orderInfo);

        void showMessage(String result);

        void onCourseLoaded(CurriculumDetailBean detailBean);
    }

    /**
     * 请求订单参数
     */
    public void requestOrder(final CourseCallback callback, String courseStr) {
        final String url = ApiUrls.saveMySelCoursesUrl;
        // The time is formatted once and used both inside the signature and as the time parameter,
        // so the two values always match.
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("courseStr", courseStr);
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource", HttpManager.platformCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", HttpManager.appVersion);
        params.put("schoolID", PageExtra.getSchoolId());
        // The signature covers schoolId, courseStr, uid, platform code, version, token, time and
        // personal key in exactly this order; reordering or adding a field changes pkey.
        params.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + courseStr + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.getInstance().getToken() + time + HttpManager.personalKey));
        params.put("time", time);
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                OrderInfo orderInfo = null;
                try {
                    Gson parser = new Gson();
                    // A malformed body throws and is only logged, which leaves orderInfo null so
                    // the fixed failure message is shown; Gson also yields null for an empty body.
                    orderInfo = parser.fromJson(response, OrderInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderInfo != null) {
                    // Here code is an int compared with 1, unlike the string code checked in
                    // requestCourseDetail.
                    if (orderInfo.code == 1) {
                        callback.onOrderLoaded(orderInfo);
                    } else {
                        callback.showMessage(orderInfo.msg);
                    }
                } else {
                    callback.showMessage("数据获取失败");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.showMessage(errMsg);
            }
        });
    }

    /**
     * 请求课程数据
     */
    public void requestCourseDetail(final CourseCallback callback, String courseId, String ctId) {
        final String url = ApiUrls.courseWareDetailUrl;
        String time = DateUtils.format(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("ltime", HttpManager.getInstance().getLocalTime());
        params.put("platformSource", HttpManager.platformCode);
        params.put("userID", PageExtra.getUid());
        params.put("version", HttpManager.appVersion);
        params.put("courseID", courseId);
        params.put("ctID", ctId);
        // The role is sent as the string 1 for a teacher and 0 for anyone else.
        if (PageExtra.isTeacher()) {
            params.put("role", "1");
        } else {
            params.put("role", "0");
        }
        params.put("schoolID", PageExtra.getSchoolId());
        // Unlike requestOrder, this signature leaves out courseID, ctID and role, and places
        // personalKey before the token and time.
        params.put("pkey", SignUtils.sign(PageExtra.getSchoolId() + PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + HttpManager.personalKey + HttpManager.getInstance().getToken() + time));
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null body is rejected before parsing and ends the call with the fixed failure
                // message.
                if (response == null) {
                    callback.showMessage("数据获取失败");
                    return;
                }
                CurriculumDetailBean courseBean = null;
                try {
                    Gson parser = new Gson();
                    courseBean = parser.fromJson(response, CurriculumDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (courseBean != null) {
                    // Putting the literal first means a null code falls through to showMessage
                    // instead of throwing.
                    if ("1".equals(courseBean.getCode())) {
                        callback.onCourseLoaded(courseBean);
                    } else {
                        callback.showMessage(courseBean.getMsg());
                    }
                } else {
                    callback.showMessage("数据获取失败");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                callback.showMessage(errMsg);
            }
        });
    }

}
