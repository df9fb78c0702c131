/*
 * Shows one activity's details, fetched by its ID, and lets the user end it, pin or unpin it, or
 * open the edit screen. initViews reads the ID from the launching intent and initPresenter
 * attaches the adapter. initData then requests the details, so it relies on both being done first.
 * The parsed detail and the stickState pin flag are shared by the load callback, the click handler
 * and the pin request, so the edit screen gets the pin state the server last confirmed. Every
 * request joins one CompositeDisposable, which onDestroy disposes.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.adapter.ActivityDetailAdapter;
import com.obdera.yucaischoolphone.education.bean.ActivityDetailInfo;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动详情页面
 */
public class ActivityDetailActivity extends MBaseActivity {
    // 任务名称
    @BindView(R.id.tv_task_name)
    TextView taskNameTv;
    // 任务描述
    @BindView(R.id.tv_task_describe)
    TextView taskDescribeTv;
    // 班级列表
    @BindView(R.id.lv_class_list)
    NoScrollListView classListLv;
    // 结束活动
    @BindView(R.id.btn_activity_stop)
    Button activityStopBtn;
    // 编辑活动
    @BindView(R.id.btn_activity_edit)
    Button activityEditBtn;
    // 置顶活动
    @BindView(R.id.btn_activity_stick)
    Button activityStickBtn;

    // 弹窗
    private ExitDialog confirmDialog;
    // 班级详情列表
    private List<ActivityDetailInfo.ClassListInfo> classList = new ArrayList<>();
    /**
     * Wraps classList itself, so rows appear by adding to that list and calling
     * notifyDataSetChanged.
     */
    private ActivityDetailAdapter adapter;
    /**
     * Issues the load, end and pin requests; each returns an observable of the raw response body.
     */
    private CheckRequest activityApi = new CheckRequest();
    /**
     * Collects every request subscription so onDestroy can cancel any still running and keep its
     * callbacks off released views.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    // 活动详情
    private ActivityDetailInfo detailInfo;
    /**
     * Activity ID from the intent extra "actID"; it stays null if the extra is absent, and every
     * request sends it as is.
     */
    private String actId;
    // 是否置顶
    private int stickState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before initData, which sends this ID in the detail request.
        actId = getCurrentActivity().getIntent().getStringExtra("actID");
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("活动详情");
        adapter = new ActivityDetailAdapter(classList);
        classListLv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both the success and the error callback dismiss this dialog first, so it does not stay
        // up after the request ends.
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi.queryActivityTopic(actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        // fastjson parses the whole body into the detail bean; it is kept in a
                        // field because the edit button later forwards it.
                        detailInfo = com.alibaba.fastjson.JSON.parseObject(body.string(), ActivityDetailInfo.class);
                        if (detailInfo.isOk()) {
                            taskNameTv.setText(detailInfo.getTheme());
                            if (StringUtils.isNotNull(detailInfo.getInstructions())) {
                                // The server separates lines with <br/> tags; turning them into
                                // newlines lets the TextView show the breaks, e.g. "a<br/>b"
                                // becomes two lines.
                                String text = detailInfo.getInstructions().replace("<br/>", "\n");
                                taskDescribeTv.setText(text);
                            } else {
                                taskDescribeTv.setText("");
                            }
                            // An isTop of 1 shows the pinned style, black text on white; any other
                            // value only sets the unpinned label.
                            if (1 == detailInfo.getIsTop()) {
                                activityStickBtn.setText("已置顶");
                                activityStickBtn.setTextColor(Color.parseColor("#000000"));
                                activityStickBtn.setBackgroundResource(R.color.white);
                            } else {
                                activityStickBtn.setText("置顶活动");
                            }
                            // Mirrors the server's pin flag so the pin button knows which way to
                            // toggle and the edit screen gets the current value.
                            stickState = detailInfo.getIsTop();
                            // An ended activity (isOver 1) can no longer be ended, edited or
                            // pinned, so all three buttons are disabled; otherwise they are
                            // enabled.
                            if (1 == detailInfo.getIsOver()) {
                                activityStopBtn.setText("已结束");
                                activityStopBtn.setEnabled(false);
                                activityEditBtn.setEnabled(false);
                                activityStickBtn.setEnabled(false);
                            } else {
                                activityStopBtn.setText("结束活动");
                                activityStopBtn.setEnabled(true);
                                activityEditBtn.setEnabled(true);
                                activityStickBtn.setEnabled(true);
                            }
                            // Rows are appended to the existing list; a missing or empty class
                            // list shows the server message instead of rows.
                            if (detailInfo.getClassList() != null && detailInfo.getClassList().size() > 0) {
                                classList.addAll(detailInfo.getClassList());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(getCurrentActivity(), detailInfo.getMsg());
                            }
                        } else {
                            // A reply not marked ok only shows its message; fields and buttons are
                            // left as they were.
                            ToastUtil.showToast(getCurrentActivity(), detailInfo.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        // Network or parse failures are shown as the exception's text.
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @OnClick({R.id.btn_activity_stop, R.id.btn_activity_edit, R.id.btn_activity_stick})
    public void onClick(View view) {
        // One handler serves all three buttons and picks the action by view ID.
        switch (view.getId()) {
            case R.id.btn_activity_stop:
                // 结束活动
                confirmDialog = new ExitDialog(this);
                confirmDialog.show();
                ExitDialog.ContentView contentView = confirmDialog.getContentView();
                contentView.messageView.setText("结束之后将不能添加和处理任务，您确认结束活动吗?");
                contentView.exitButton.setText("完成");
                confirmDialog.setExitClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                                bindLeftButton();
                            }
                        });
                // Not cancelable, so the back key cannot dismiss it; the user must pick a button.
                confirmDialog.setCancelable(false);
                break;

            case R.id.btn_activity_edit:
                // 编辑活动
                if (detailInfo != null && detailInfo.isOk()) {
                    LogUtil.i("--->" + detailInfo.toString());
                    // Replaces the loaded isTop with stickState, because a pin toggle on this
                    // screen may have changed it since loading; the edit screen sends this value
                    // back when saving.
                    detailInfo.setIsTop(stickState);
                    detailInfo.setmActID(StringUtils.isNotNull(actId) ? actId : "");
                    // The detail is posted on the bus under the tag "ActivityDetailInfo" before
                    // the edit screen starts; the edit screen listens for that tag.
                    RxBus.getInstance().post(new EventMsg("ActivityDetailInfo", detailInfo));
                    launch(ActivityEditActivity.class);
                }

                break;

            case R.id.btn_activity_stick:
                // 置顶活动
                if (1 == stickState) {
                    updateStick(0);
                } else {
                    updateStick(1);
                }
                break;

            default:
                break;
        }
    }

    // 结束活动
    private void bindLeftButton() {
        // Sends the end request through deleteActivity; on an ok reply the buttons take the same
        // ended state the load sets for isOver 1, so no reload is needed.
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi.deleteActivity(actId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        BaseJsonBean baseBean = com.alibaba.fastjson.JSON.parseObject(body.string(), BaseJsonBean.class);
                        if (baseBean.isOk()) {
                            activityStopBtn.setText("已结束");
                            activityStopBtn.setEnabled(false);
                            activityEditBtn.setEnabled(false);
                            activityStickBtn.setEnabled(false);
                            ToastUtil.showToast(getCurrentActivity(), baseBean.getMsg());
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), baseBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    // 置顶活动
    private void updateStick(final int stick) {
        // The UI and stickState change only after the server confirms, so a failed request leaves
        // the button showing the old state; e.g. a successful stick of 1 sets stickState to 1 and
        // shows the black-on-white pinned label.
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        io.reactivex.disposables.Disposable disposable = activityApi.updateActivityTop(actId, stick)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        BaseJsonBean baseBean = com.alibaba.fastjson.JSON.parseObject(body.string(), BaseJsonBean.class);
                        if (baseBean.isOk()) {
                            if (0 == stick) {
                                stickState = 0;
                                activityStickBtn.setText("置顶活动");
                                // The unpinned style is white text on the main green background.
                                activityStickBtn.setTextColor(Color.parseColor("#FFFFFF"));
                                activityStickBtn.setBackgroundResource(R.color.main_green);
                            } else {
                                stickState = 1;
                                activityStickBtn.setText("已置顶");
                                activityStickBtn.setTextColor(Color.parseColor("#000000"));
                                activityStickBtn.setBackgroundResource(R.color.white);
                            }
                            ToastUtil.showToast(getCurrentActivity(), baseBean.getMsg());
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), baseBean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the confirm dialog here keeps it from outliving the window.
        if (confirmDialog != null) confirmDialog.dismiss();
        // Disposing stops pending requests from running callbacks against this destroyed screen.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
        // LoadingDialog keeps its dialog in a static field, so it is closed here in case a request
        // was still running.
        if (LoadingDialog.dialog != null) LoadingDialog.dialog.dismiss();
    }
}
