/*
 * Shows one course's details and lets the user buy or open it. Each onResume and each "刷新" press
 * asks CourseDataLoader for the detail by course and ct ids. onCourseLoaded then fills the name,
 * teacher, HTML intro and price button. The price button shows a toast when no data has arrived
 * yet, requests an order when isBuy is 0, and otherwise opens CurriculumHomeActivity. When the
 * order arrives, GetOrderActivity is started and the OrderInfo is posted as a sticky event. Every
 * callback first dismisses the loading dialog.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.wechat.GetOrderActivity;
import com.obdera.yucaischoolphone.phone.entity.CurriculumDetailBean;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

import org.simple.eventbus.EventBus;

public class CurriculumDetailActivity extends BaseUIFragmentActivity implements CourseDataLoader.CourseCallback {

    private TextView nameView;
    private TextView teacherView;
    private WebView descView;
    private TextView priceView;
    private CurriculumDetailBean detailBean;
    private String courseId;
    private CourseDataLoader presenter;
    private String ctId;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_detail_curriculum, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("详情");
        titleBar.setRightText("刷新");
        // The loader is created in initViews, which must run before onResume first calls
        // loadDetail.
        presenter = new CourseDataLoader();
        if (getIntent() != null) {
            // A missing extra leaves courseId or ctId null, and that null is passed to the loader
            // as is.
            courseId = getIntent().getStringExtra("courseID");
            ctId = getIntent().getStringExtra("ctID");
        }
    }

    @Override
    protected void initListeners() {
        // These views live in the body added by beforeInit, so they can be looked up here.
        nameView = (TextView) findViewById(R.id.tv_name);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        descView = (WebView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final else pairs with the isBuy check, so any nonzero isBuy opens the course
                // home instead of buying.
                if (detailBean == null)
                    ToastUtil.show(CurriculumDetailActivity.this, "暂未获取到数据");
                else
                    if (detailBean.getIsBuy() == 0) purchase();
                else {
                    //已购买
                    Intent intent = new Intent(activity, CurriculumHomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the order screen fetches isBuy
        // again, so the button can switch to "去课程".
        LoadingDialog.show(this, "加载中。。。");
        loadDetail();
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        LoadingDialog.show(this);
        loadDetail();
    }

    private void purchase() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.requestOrder(this, courseId);
    }

    private void loadDetail() {
        presenter.requestCourseDetail(this, courseId, ctId);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onCourseLoaded(CurriculumDetailBean courseBean) {
        LoadingDialog.dismiss(this);
        detailBean = courseBean;
        if (detailBean != null) {
            nameView.setText(detailBean.getCwName());
            teacherView.setText("主讲老师：" + detailBean.getTeacherName());
            if (detailBean.getCwIntro() != null) {
                // A null base URL makes the WebView load the HTML against about:blank, so relative
                // links in the intro do not resolve.
                descView.loadDataWithBaseURL(null, detailBean.getCwIntro(), "text/html", "UTF-8", null);
            }
            if (detailBean.getIsBuy() == 0) {
                // %s prints the Float's toString, so a price of 99 becomes "立即购买（¥99.0）".
                String price = String.format("立即购买（\u00a5%s）", Float.valueOf(detailBean.getPrice()));
                priceView.setText(price);
            } else {
                priceView.setText("去课程");
            }
        }
    }

    @Override
    public void onOrderLoaded(OrderInfo orderInfo) {
        LoadingDialog.dismiss(this);
        Intent intent = new Intent(this, GetOrderActivity.class);
        intent.putExtra("webcast", true);
        startActivity(intent);
        // Because the event is sticky, GetOrderActivity still receives it if it registers for
        // "order_info" after this post, and the post comes after startActivity.
        EventBus.getDefault().postSticky(orderInfo, "order_info");
    }

    @Override
    public void showMessage(String result) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, result);
    }
}
