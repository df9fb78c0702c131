/*
 * Shows one live course and drives the button under it through buying, joining, entering the room
 * or opening replays. The intent extras courseID, liveRankID and cwareID select the course.
 * onResume and the title bar's right button reload the detail through LiveRoomRequester, and
 * onLiveDetail stores it in liveDetail, fills the text and the HTML intro, and labels priceView
 * from liveStatus, isBuy and isFree. A click on priceView reads the same stored detail to pick its
 * action, so both label and action depend on the last load. Requester answers arrive through the
 * callback methods, most of which close the loading dialog.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.obdera.webcastgb.util.LiveRoomLauncher;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.wechat.GetOrderActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.webcast.bean.LiveDetailBean;
import com.obdera.yucaischoolphone.webcast.bean.LiveRoomInfoBean;

import org.simple.eventbus.EventBus;

/**
 * 课件详情
 */

public class WebCastDetailActivity extends BaseUIFragmentActivity implements LiveRoomRequester.LiveRequestCallback {

    private LiveRoomRequester presenter;
    private String courseId;
    private String liveRankId;
    private TextView nameView;
    private TextView timeView;
    private TextView teacherView;
    private TextView priceView;
    private WebView descView;

    /**
     * Null until the first onLiveDetail, and set back to null whenever a load returns null; the
     * click handler checks it before use.
     */
    private LiveDetailBean liveDetail;
    private String cwareId;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_detail_web_cast, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("详情");
        titleBar.setRightText("刷新");
        presenter = new LiveRoomRequester();

        courseId = getIntent().getStringExtra("courseID");
        liveRankId = getIntent().getStringExtra("liveRankID");
        cwareId = getIntent().getStringExtra("cwareID");
    }

    @Override
    protected void initListeners() {
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        descView = (WebView) findViewById(R.id.tv_desc);
        priceView = (TextView) findViewById(R.id.tv_price);

        // liveStatus picks the action: 0, 2 and 3 go through handleBuyClick, 1 opens
        // WebCastChapterActivity with this course's IDs and name, and any other value does
        // nothing.
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveDetail == null) {
                    ToastUtil.show(WebCastDetailActivity.this, "暂未获取到数据");
                } else {
                    switch (liveDetail.liveStatus) {
                        case 0:
                        case 2:
                        case 3:
                            handleBuyClick();
                            break;
                        case 1:
                            // 如果是直播结束，就跳到回放
                            Intent intent = new Intent(WebCastDetailActivity.this, WebCastChapterActivity.class);
                            intent.putExtra("cwareID", cwareId);
                            intent.putExtra("cwName", liveDetail.cwName);
                            intent.putExtra("courseID", courseId);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reloads on every resume, including the first start. After returning from another screen,
     * such as the order page, isBuy and the button label are therefore read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.show(this, "加载中。。。");
        loadLiveDetail();
    }

    /**
     * Example: isBuy 0 with isFree 1 joins for free, and isBuy 0 with isFree 0 starts a purchase.
     * isBuy 1 with liveStatus 2 only shows a toast, while with 0 or 3 it enters the room.
     */
    private void handleBuyClick() {
        if (liveDetail.isBuy == 0) {
            if (liveDetail.isFree == 1) {
                addFreeLive();
            } else {
                buyLive();
            }
        } else {
            // 已购买时，直播未开始只提示，否则进入直播间
            if (liveDetail.liveStatus == 2) {
                ToastUtil.show(this, "直播未开始");
            } else {
                enterLiveRoom();
            }
        }
    }

    /**
     * Each of the three request helpers below opens a loading dialog before calling the requester.
     */
    private void addFreeLive() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.attendLive(this, courseId);
    }

    private void enterLiveRoom() {
        LoadingDialog.show(this, "加载中。。。");
        // The room lookup uses the stored detail's liveCourseID and roomID, not the intent extras.
        presenter.loadRoomInfo(this, liveDetail.liveCourseID, liveDetail.roomID);
    }

    private void buyLive() {
        // 立即购买
        LoadingDialog.show(this, "加载中。。。");
        presenter.saveMySelCourses(this, courseId);
    }

    /**
     * Used by onResume, onRightClick and onPurchaseChecked. It opens no dialog itself; onResume
     * and onRightClick show one before calling it.
     */
    private void loadLiveDetail() {
        presenter.loadLiveDetail(this, courseId, liveRankId);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        LoadingDialog.show(this);
        loadLiveDetail();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * The detail is stored even when null, so a failed reload clears liveDetail while the views
     * keep their old text.
     */
    @Override
    public void onLiveDetail(LiveDetailBean data) {
        LoadingDialog.dismiss(this);
        liveDetail = data;
        if (data != null) {
            nameView.setText(data.liveName);

            teacherView.setText("主讲老师：" + data.teacherName);
            timeView.setText("开播时间：" + data.liveTime);

            // The intro is HTML loaded into a WebView with no base URL, and only a non-null intro
            // is loaded.
            if (data.liveIntro != null) {
                descView.loadDataWithBaseURL(null, data.liveIntro, "text/html", "UTF-8", null);
                descView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Both specs are UNSPECIFIED with size 0, so the WebView measures to the
                        // size its content asks for once the page has loaded.
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        //重新测量
                        descView.measure(w, h);
                    }
                });
                descView.getSettings().setLoadsImagesAutomatically(true); //加载图片
                /*支持JavaScript脚本*/
                descView.getSettings().setJavaScriptEnabled(true);
                /*使能触摸点击获取焦点*/
                descView.requestFocus();
            }
            // If not bought, the label reads 添加直播 when free and 立即购买 with the price otherwise. If
            // bought, status 2 shows 直播未开始, 3 shows 进入直播, and 0 sets nothing, keeping the previous
            // label; status 1 always shows 观看回放. Example: status 3, isBuy 0, isFree 0 and price
            // "99" give 立即购买（¥99）.
            switch (data.liveStatus) {
                case 0:
                    if (data.isBuy == 0) {
                        if (data.isFree == 1) {
                            priceView.setText("添加直播");
                        } else {
                            String str = String.format("立即购买（¥%s）", data.price);
                            priceView.setText(str);
                        }
                    }
                    break;
                case 1:
                    priceView.setText("观看回放");
                    break;
                case 2:
                    // 直播未开始
                    if (data.isBuy == 0) {
                        if (data.isFree == 1) {
                            priceView.setText("添加直播");
                        } else {
                            String str = String.format("立即购买（¥%s）", data.price);
                            priceView.setText(str);
                        }
                    } else {
                        priceView.setText("直播未开始");
                    }
                    break;
                case 3:
                    // 直播中
                    if (data.isBuy == 0) {
                        if (data.isFree == 1) {
                            priceView.setText("添加直播");
                        } else {
                            String str = String.format("立即购买（¥%s）", data.price);
                            priceView.setText(str);
                        }
                    } else {
                        priceView.setText("进入直播");
                    }
                    break;
            }
        }
    }

    /**
     * Opens the order screen with the webcast flag set, then posts the order as a sticky event
     * tagged order_info. Because it is sticky, the event is kept for a subscriber that registers
     * after this post.
     */
    @Override
    public void onOrderSubmitted(OrderInfo orderInfo) {
        LoadingDialog.dismiss(this);
        Intent intent = new Intent(this, GetOrderActivity.class);
        intent.putExtra("webcast", true);
        startActivity(intent);
        EventBus.getDefault().postSticky(orderInfo, "order_info");
    }

    /**
     * Only reloads the detail and closes no dialog itself; the reload's onLiveDetail dismisses it.
     */
    @Override
    public void onPurchaseChecked() {
        loadLiveDetail();
    }

    @Override
    public void onRoomInfo(LiveRoomInfoBean data) {
        LoadingDialog.dismiss(this);
        // platformCode "cc" launches the live room with the IDs from the response's cc block and
        // the intro from the stored detail. Any other code, including null, takes the Global path
        // below.
        if ("cc".equals(data.room.platformCode)) {
            LiveRoomLauncher.startLive(this, data.room.cc.roomID, data.room.cc.userID, PageExtra.getUid(), liveDetail.liveIntro);
        } else {
            // 非 CC 平台的直播
            Intent intent = new Intent(this, Welcome.class);
            // The static Global fields are filled from the PageExtra session and the live course
            // ID before Welcome starts; userNick reuses the user name.
            Global.sid = PageExtra.getSid();
            Global.userId = PageExtra.getUid();
            Global.userName = PageExtra.getUserName();
            Global.userNick = PageExtra.getUserName();
            Global.domain = PageExtra.getdomain();
            Global.course_code = liveDetail.liveCourseID;
            startActivity(intent);
        }
    }

    @Override
    public void parseResult(String msg) {
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }
}
