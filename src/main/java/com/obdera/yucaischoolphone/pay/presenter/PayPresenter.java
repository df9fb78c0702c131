/*
 * Presenter for the self-course payment screen: it shows a loading state, calls PayApi through the
 * model made by createApi, and on the main-thread callback parses the JSON body with fastjson and
 * pushes the results to the SelfCourseView. A response code of 1 counts as success, and any other
 * code shows a generic server error message. payCourses refills the caller's course list, marks
 * every course selected and sums their prices.
 */
package com.obdera.yucaischoolphone.pay.presenter;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.pay.api.PayApi;
import com.obdera.yucaischoolphone.pay.api.impl.PayApiImpl;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.bean.SelfCourseInfo;
import com.obdera.yucaischoolphone.pay.view.contract.SelfCourseView;

import com.alibaba.fastjson.JSON;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayPresenter extends BasePresenter{
    @Override
    protected BaseModel createModel() {
        // Delegates to createApi, so a subclass can swap the PayApi implementation by overriding
        // that one method.
        return createApi();
    }

    /**
     * 请求课程列表
     */
    public void payCourses(final CheckRequest checkRequest, CompositeDisposable provider,
                           final List<SelfCourseInfo.CourseBean> courses) {
        ((SelfCourseView)view).showLoading();
        ((PayApi)model).payCourses(checkRequest, provider, new PayApi.PayCallback() {
            @Override
            public void onSuccess(ResponseBody result) throws IOException {
                ((SelfCourseView) view).hideLoading();
                // The caller's list is emptied first, so it stays empty when the code is not 1 or
                // the course list is missing.
                courses.clear();
                float data = 0f;
                List<String> courseIds = new ArrayList<>();

                // Reading the body can throw IOException, which leaves onSuccess.
                SelfCourseInfo selfCourseInfo = JSON.parseObject(result.string(),
                        SelfCourseInfo.class);
                if (1 == selfCourseInfo.getCode()) {
                    List<SelfCourseInfo.CourseBean> cs = selfCourseInfo.getCourseList();
                    if (cs != null && cs.size() > 0) {
                        int len = cs.size();
                        for (int i = 0; i < len; i++) {
                            cs.get(i).setSelect(true);
                            // The running total is turned into text (0f gives "0.0") and passed
                            // with this course's price string to StringUtils.add, whose float
                            // result becomes the new total.
                            data = StringUtils.add(cs.get(i).getCoursePrice(), Float.valueOf(data).toString());
                            // Ids are collected in list order, matching the order of the courses
                            // added below.
                            courseIds.add(cs.get(i).getCourseID());
                        }
                        // Added after marking, so every course shown starts selected; an empty
                        // result still reaches showCount, showTotal with 0 and an empty id list,
                        // and showCourses.
                        courses.addAll(cs);
                    } else {
                        ((SelfCourseView) view).showMessage("没有更多数据");
                    }
                    ((SelfCourseView) view).showCount(selfCourseInfo.getAllowSelect());
                    ((SelfCourseView) view).showTotal(data, courseIds);
                    ((SelfCourseView) view).showCourses(courses);
                } else {
                    ((SelfCourseView) view).showMessage("服务器错误，请稍后重试或刷新页面！");
                }
            }

            @Override
            public void onError(Throwable t) {
                ((SelfCourseView) view).hideLoading();
                ((SelfCourseView) view).showMessage(t.getMessage());
            }
        });
    }

    public void payOrder(CheckRequest checkRequest, CompositeDisposable provider, String courseID){

        ((SelfCourseView)view).showLoading();
        ((PayApi)model).payOrder(checkRequest, provider, courseID, new PayApi.PayCallback() {
            @Override
            public void onSuccess(ResponseBody result) throws IOException {
                ((SelfCourseView) view).hideLoading();

                OrderInfo orderInfo = JSON.parseObject(result.string(), OrderInfo.class);
                if (1 == orderInfo.getCode()) {
                    ((SelfCourseView) view).showOrder(orderInfo);
                } else {
                    ((SelfCourseView) view).showMessage("服务器错误，请稍后重试或刷新页面!");
                }
            }

            // Unlike payCourses, every error here shows a fixed connect-to-network message rather
            // than the error's own message.
            @Override
            public void onError(Throwable t) {
                ((SelfCourseView) view).hideLoading();
                ((SelfCourseView) view).showMessage("请连接网络");
            }
        });
    }

    protected PayApi createApi(){
        return new PayApiImpl();
    }
}
