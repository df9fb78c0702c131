/*
 * Callbacks a self-course screen gives its presenter: toggle loading, show the course list, the
 * selected total and count, an order, and text messages, on top of BaseView.
 */
package com.obdera.yucaischoolphone.pay.view.contract;

import com.obdera.yucaischoolphone.base.view.view.BaseView;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.bean.SelfCourseInfo;

import java.util.List;

public interface SelfCourseView extends BaseView {

    void showLoading();

    void hideLoading();

    void showCourses(List<SelfCourseInfo.CourseBean> courseBeans);

    void showTotal(float total, List<String> selectedList);

    void showCount(int count);

    void showOrder(OrderInfo orderInfo);

    void showMessage(String msg);
}
