/*
 * Shows an order's courses and amount due, then starts a WeChat payment for it. The order does not
 * come through the intent: initViews registers for sticky events, and getOrderInfo receives an
 * OrderInfo posted under "order_info", then fills the list, both amount labels and the money
 * field. Tapping the pay-amount text asks WeChatPresenter for payment parameters. onPayParams
 * passes their signInfo to the WeChatPay singleton, whose callback either closes the screen in the
 * webcast flow or shows a success dialog. releaseResources unregisters from the event bus, and
 * onDestroy disposes pending requests through onLoadFailure.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.WXParamResp;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.pay.WxConfig;
import com.obdera.yucaischoolphone.pay.base.PayCallBack;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GetOrderActivity extends BaseActivity implements GetOrderContract.View2 {
    /**
     * 支付方式控件
     */
    private RelativeLayout wechatLayout;
    /**
     * 支付方式打钩的控件
     */
    private ImageView wechatCheckIv;
    /**
     * 支付方式
     */
    private String payType;
    /**
     * 支付金额
     */
    private TextView payTypeMoneyTv, payMoneyTv;
    private ListView orderListView;
    /**
     * Replaced as a whole by getOrderInfo; this initial empty list is never given to an adapter.
     */
    private List<OrderInfo.OrderInfoBean> orderList = new ArrayList<>();
    private TextView titleTv, rightTv, leftTv;
    private OrderAdapter orderAdapter;
    private ExitDialog loadingDialog;

    GetOrderContract.Presenter presenter;

    /**
     * Amount text from the last OrderInfo; it stays null until getOrderInfo has run.
     */
    private String money;
    /**
     * Read from the "webcast" intent extra, default false; when true, a successful payment just
     * finishes the screen instead of showing the dialog.
     */
    private boolean isWebcast;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_pay_myorder);
    }

    @Override
    protected void initViews() {
        isWebcast = getIntent().getBooleanExtra("webcast", false);
        titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightTv = (TextView) findViewById(R.id.rightButton);
        leftTv = (TextView) findViewById(R.id.leftButton);
        payTypeMoneyTv = (TextView) findViewById(R.id.tv_pay_type_money);
        payMoneyTv = (TextView) findViewById(R.id.tv_pay_yingfukuan);
        orderListView = (ListView) findViewById(R.id.lv_pay_getorder);
        //微信支付方式
        wechatLayout = (RelativeLayout) findViewById(R.id.rela_type_wechat);
        wechatCheckIv = (ImageView) findViewById(R.id.iv_pay_wechat);
        // The only payment type this screen offers; it is set again when the wechat row is
        // clicked.
        payType = "wechat";
        titleTv.setText("订单详情");
        // Called again in getOrderInfo after the adapter is set and the list has rows.
        ExamHelper.fitListViewHeight(orderListView);
        presenter = new WeChatPresenter(this, activity);
        // Sticky registration means an OrderInfo posted as a sticky event before this screen
        // started can still reach getOrderInfo.
        EventBus.getDefault().registerSticky(this);
        // This only checks connectivity. With no network the message is shown through showMessage.
        presenter.onLoadSuccess();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        rightTv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payTypeMoneyTv.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are matched against the four views that initListeners gave this activity as their
        // click listener.
        if (R.id.rightButton == v.getId()) {
            // 右侧按钮不做处理
        } else if (R.id.leftButton == v.getId()) {
            finish();
        } else if (R.id.rela_type_wechat == v.getId()) { //微信支付
            payType = "wechat";
            wechatCheckIv.setImageResource(R.drawable.list_btn_checkbox_unselected);
            payTypeMoneyTv.setText("微信支付" + money + "元");
        } else if (R.id.tv_pay_type_money == v.getId()) { //微信支付
            // Only this tap starts a payment; the wechat row click just updates the label.
            requestPayParams();
        }
    }

    /**
     * 请求微信支付参数
     */
    public void requestPayParams() {
        presenter.requestPayParams();
    }

    @Override
    public void onPayParams(WXParamResp paramResp) {
        // The appId takes effect only if this call creates the singleton; later calls get the
        // instance that already exists.
        WeChatPay.getInstance(WxConfig.appId).pay(this, paramResp.signInfo, new PayCallBack() {
            @Override
            public void onResponse(int statusCode) {
                // Only status 0 is handled; any other code, including the one WeChatPay sends when
                // WeChat is unavailable, leaves the screen unchanged.
                if (statusCode == 0) { //支付成功
                    if (isWebcast) {
                        finish();
                        return;
                    }
                    showPaySuccessDialog();
                }
            }
        });
    }

    @Override
    public void showMessage(String result) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the presenter's pending requests so their results are not delivered to a
        // destroyed activity.
        presenter.onLoadFailure();
        // The dialog exists only after a successful payment, so the field may still be null.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Subscriber(tag = "order_info")
    public void getOrderInfo(OrderInfo orderInfo) {
        // Cached so a later click on the wechat row can rebuild the pay-type label.
        money = orderInfo.getMoney_pay();
        orderList = orderInfo.getSelectedCourseList();
        orderAdapter = new OrderAdapter(activity, orderList);
        orderListView.setAdapter(orderAdapter);
        // Example: with money "99.00" the text is "应付款：¥99.00", and the range 4 to 4+5+1=10 covers
        // the yen sign and the amount.
        payMoneyTv.setText(ExamHelper.createColoredText(
                "应付款：¥" + orderInfo.getMoney_pay(),
                4, 4 + orderInfo.getMoney_pay().length() + 1,
                Color.rgb(244, 106, 63)));
        payTypeMoneyTv.setText("微信支付" + orderInfo.getMoney_pay() + "元");
        ExamHelper.fitListViewHeight(orderListView);
    }

    //定义支付成功的弹框
    private void showPaySuccessDialog() {
        // Kept in the field so onDestroy can dismiss it.
        loadingDialog = new ExitDialog(this);
        loadingDialog.show();
        ExitDialog.ContentView contentView = loadingDialog.getContentView();
        contentView.messageView.setText("支付成功，您可以继续购课或者去讲座中查看已购买的课！");
        contentView.exitButton.setText("去讲座");
        contentView.cancelButton.setText("继续购课");
        contentView.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts "refresh" under the "refresh_self_course" tag so a subscriber to that tag
                // can reload before this screen closes.
                EventBus.getDefault().post("refresh", "refresh_self_course");
                finish();
            }
        });
        loadingDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from BaseApplication.currentActivity. This screen is not finished on
                // this path.
                Intent intent = new Intent(BaseApplication.currentActivity, CurriculumHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.currentActivity.startActivity(intent);
            }
        });
        // Back presses and outside touches cannot close the dialog, so the user has to choose a
        // button.
        loadingDialog.setCancelable(false);
    }
}
