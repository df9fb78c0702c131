/*
 * Shows a class's sign-in and leave list and lets the user filter it by attendance status, correct
 * one student's status, approve a leave request and end the sign-in. Every server call goes
 * through CheckRequest on an IO thread and is handled on the main thread, with a loading dialog
 * shown before the call and dismissed in both the success and error consumers. Each Disposable
 * joins one CompositeDisposable, which is cleared in onDestroy. List responses refill the shared
 * attendanceList that the adapter shows and set the start/end button. Dialog choices are kept in
 * attStatus and agreeType, and a successful change reloads the list with the current filter.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.SignAndLeaveAdapter;
import com.obdera.yucaischoolphone.education.bean.JaJaTaoInfo;
import com.obdera.yucaischoolphone.education.bean.PopWindowInfo;
import com.obdera.yucaischoolphone.education.bean.SignAndLeaveInfo;
import com.obdera.yucaischoolphone.education.widget.CenterPopWindow;
import com.obdera.yucaischoolphone.education.widget.ChangeAgreeStatusDialog;
import com.obdera.yucaischoolphone.education.widget.ChangeStatusDialog;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：签到/请假
 */

public class SignAndLeaveActivity extends MBaseActivity implements AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.tv_start_sign)
    TextView startSignTv;
    @BindView(R.id.tv_sign_status)
    TextView signStatusTv;
    @BindView(R.id.v_sign_line)
    View signLineV;
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    /**
     * Labels for the filter pop-up, turned into statusList in initViews. onItemClick maps a row by
     * its position alone (0 to 4 become filters "1" to "5"), so the array's order decides which
     * filter each row applies.
     */
    @BindArray(R.array.array_status)
    String[] status;
    /**
     * Replaced by a new pop-up on each click of the filter label. onItemClick dismisses whichever
     * one is current.
     */
    private CenterPopWindow popWindow;
    private SignAndLeaveAdapter adapter;
    private ChangeStatusDialog statusDialog;
    private ChangeAgreeStatusDialog agreeStatusDialog;
    /**
     * The last parsed list response. onClick reads its signStatus, and it stays null until the
     * first list response arrives.
     */
    private SignAndLeaveInfo signInfo;
    /**
     * One entry per label in the status array, built once in initViews and shared with every
     * pop-up.
     */
    private List<PopWindowInfo> statusList = new ArrayList<>();
    /**
     * The adapter is built on this exact list object in initExtras, so loads clear and refill it
     * in place and then call notifyDataSetChanged. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<SignAndLeaveInfo.AttendanceListInfo> attendanceList = new ArrayList<>();
    /**
     * Source of every request this screen makes: the list query, status change, leave approval,
     * leave lookup and end of sign-in.
     */
    private CheckRequest attendanceService = new CheckRequest();
    /**
     * Collects every request's Disposable so that onDestroy can cancel any still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Empty until a pop-up row is chosen, then "1" to "5". It is the last argument of the list
     * query, and loadAttendance reuses it on restart and after each successful update.
     */
    private String statusFilter = "";
    /**
     * Holds the radio choice from the status dialog. It is reset to "0" when a new dialog opens,
     * and confirming while it is "0" sends nothing.
     */
    private String attStatus = String.valueOf(0);
    /**
     * "1" means agree and "2" means not agree, as set in bindAgreeRadios. Like attStatus, it is
     * reset to "0" when a new dialog opens.
     */
    private String agreeType = String.valueOf(0);
    //任务是否已结束，"0" 表示已结束
    private String taskOverFlag = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_and_leave;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Stores the data of "is_task_over" events in taskOverFlag. The change shows only on the
        // next list response, because that is where the flag is checked before signStatus.
        RxBus.getInstance().register(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg value) throws Exception {
                if (value.getTag().equals("is_task_over")) {
                    // The event data must be a String, or the cast throws inside this consumer.
                    taskOverFlag = (String) value.getData();
                }
            }

        });

        // A null or empty array leaves statusList empty, so the pop-up opens with no rows.
        if (status != null && status.length > 0) {
            for (int i = 0; i < status.length; i++) {
                PopWindowInfo popWindowInfo = new PopWindowInfo();
                popWindowInfo.setText(status[i]);
                statusList.add(popWindowInfo);
            }
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("签到/请假");

        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));

    }

    @Override
    protected void initData() {
        super.initData();
        // Without a network nothing is requested, so the list stays empty and signInfo stays null
        // until a later load.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadAttendance(statusFilter);
        } else {
            ToastUtil.showToast(this, "无法联网，请检查手机网络连接！");
        }
    }

    //加载考勤列表
    private void loadAttendance(String statusFilter) {
        // The old rows are cleared before the request, so if the request fails or the server
        // reports an error, the list stays empty.
        if (attendanceList != null && attendanceList.size() > 0) {
            attendanceList.clear();
            adapter.notifyDataSetChanged();
        }

        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        // The third argument is always an empty string here; the filter goes in the last position.
        Disposable disposable = attendanceService.queryActivityClassFlag(ModelApplication.accountDomain,
                ModelApplication.siteCode, "", statusFilter).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        // ResponseBody.string() reads the body once, so the JSON is parsed from
                        // this one local string.
                        String json = value.string();
                        signInfo = JSON.parseObject(json, SignAndLeaveInfo.class);
                        if (signInfo.isOk()) {
                            // The task-over flag takes priority over signStatus. With taskOverFlag
                            // "0" the button shows the ended label and is disabled, even when
                            // signStatus is 0 or 1.
                            if ("0".equals(taskOverFlag)) {
                                startSignTv.setText("已结束");
                                startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                startSignTv.setEnabled(false);
                            } else {
                                // signStatus 0 offers start and 1 offers end, both enabled. 2
                                // shows ended and disables the button. Any other value leaves the
                                // button as the previous response set it.
                                if (signInfo.getSignStatus() == 0) {
                                    startSignTv.setText("开始签到");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(true);
                                } else if (1 == signInfo.getSignStatus()) {
                                    startSignTv.setText("结束签到");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(true);
                                } else if (2 == signInfo.getSignStatus()) {
                                    startSignTv.setText("已结束");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(false);
                                }
                            }

                            // Rows are appended to the list cleared above. A missing or empty list
                            // shows the no-data toast instead, and the screen stays empty.
                            if (signInfo.getAttendanceList() != null && signInfo.getAttendanceList().size() > 0) {
                                attendanceList.addAll(signInfo.getAttendanceList());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(getCurrentActivity(), "暂无数据");
                            }
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), signInfo.getMsg());
                        }
                        // Redraws after either branch, including the server-message branch where
                        // the list is still empty.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        // The error's toString, class name included, is shown as the toast text.
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    //刷新考勤列表
    private void refreshAttendance(String statusFilter) {
        if (attendanceList != null && attendanceList.size() > 0) {
            attendanceList.clear();
            adapter.notifyDataSetChanged();
        }

        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable disposable = attendanceService.queryActivityClassFlag(ModelApplication.accountDomain,
                ModelApplication.siteCode, "", statusFilter).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        // Stopped first so the spinner ends whatever the response holds.
                        refreshItemSrl.setRefreshing(false);

                        LoadingDialog.dismiss(getCurrentActivity());
                        String json = value.string();
                        signInfo = JSON.parseObject(json, SignAndLeaveInfo.class);
                        if (signInfo.isOk()) {
                            if ("0".equals(taskOverFlag)) {
                                startSignTv.setText("已结束");
                                startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                startSignTv.setEnabled(false);
                            } else {
                                if (signInfo.getSignStatus() == 0) {
                                    startSignTv.setText("开始签到");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(true);
                                } else if (1 == signInfo.getSignStatus()) {
                                    startSignTv.setText("结束签到");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(true);
                                } else if (2 == signInfo.getSignStatus()) {
                                    startSignTv.setText("已结束");
                                    startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                                    startSignTv.setEnabled(false);
                                }
                            }

                            if (signInfo.getAttendanceList() != null && signInfo.getAttendanceList().size() > 0) {
                                attendanceList.addAll(signInfo.getAttendanceList());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(getCurrentActivity(), "暂无数据");
                            }
                            // The label shows the first status text even though the request passed
                            // an empty filter.
                            signStatusTv.setText("正常");
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), signInfo.getMsg());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshItemSrl.setRefreshing(false);
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    //修正考勤状态
    private void updateAttStatus(String attStatus, String uid) {
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable disposable = attendanceService
                .submitActivityStuFlag(ModelApplication.accountDomain, ModelApplication.siteCode, attStatus, uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        String json = value.string();
                        BaseJsonBean baseJsonBean = JSON.parseObject(json, BaseJsonBean.class);
                        if (baseJsonBean.isOk()) {
                            // The reload clears and refills attendanceList, so the adapter's row
                            // positions are rebuilt from the new response.
                            loadAttendance(statusFilter);
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), baseJsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    //请假审批
    private void updateLeaveStatus(String agreeType, String leaveID, String uid) {
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable disposable = attendanceService
                .submitLeaveRecord(ModelApplication.accountDomain, ModelApplication.siteCode, agreeType, leaveID, uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        String json = value.string();
                        BaseJsonBean baseJsonBean = JSON.parseObject(json, BaseJsonBean.class);
                        if (baseJsonBean.isOk()) {
                            loadAttendance(statusFilter);
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), baseJsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    //结束签到
    private void bindLeftButton() {
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable disposable = attendanceService.queryTaskInfo(ModelApplication.siteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {

                    @Override
                    public void accept(ResponseBody value) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        String json = value.string();
                        BaseJsonBean baseJsonBean = JSON.parseObject(json, BaseJsonBean.class);
                        if (baseJsonBean.isOk()) {
                            startSignTv.setText("已结束");
                            startSignTv.setBackgroundResource(R.drawable.shape_custom_orange_bg);
                            startSignTv.setEnabled(false);
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), baseJsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // The adapter shares attendanceList with the load methods; this is the object they clear
        // and refill.
        adapter = new SignAndLeaveAdapter(attendanceList);
        showItemRv.setAdapter(adapter);
        // A pull gesture calls refreshAttendance with an empty filter, not loadAttendance.
        refreshItemSrl.setOnRefreshListener(new RefreshListener());

        // Row clicks on the status and agree views arrive in onItemChildClick.
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick({R.id.tv_start_sign, R.id.tv_sign_status})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_sign:
                // Status 0 opens YRSignTypeActivity and every other status calls endSign. signInfo
                // is only set by a list response, so a click before a load has finished does
                // nothing.
                if (signInfo == null) {
                    break;
                }
                if (signInfo.getSignStatus() == 0) {
                    launch(YRSignTypeActivity.class);
                } else {
                    bindLeftButton();
                }

                break;
            case R.id.tv_sign_status:


                // A new pop-up is built from statusList on each click and anchored under the
                // label. The activity is its item listener, so the chosen row lands in
                // onItemClick.
                popWindow = new CenterPopWindow(getCurrentActivity(), statusList);
                popWindow.showPopupWindow(signStatusTv);

                popWindow.setOnItemClick(this);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back to the front, for example after
        // YRSignTypeActivity, keeping the last chosen filter.
        loadAttendance(statusFilter);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending requests, so their consumers do not run and touch views after
        // the activity is gone.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Sets the label and filter for the tapped row and reloads. For example, position 2 sets the
     * label to the sick-leave text and statusFilter to "3", then calls loadAttendance("3"). A
     * position beyond 4 changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                signStatusTv.setText("正常");
                statusFilter = String.valueOf(1);
                loadAttendance(statusFilter);
                break;
            case 1:
                signStatusTv.setText("事假");
                statusFilter = String.valueOf(2);
                loadAttendance(statusFilter);
                break;
            case 2:
                signStatusTv.setText("病假");
                statusFilter = String.valueOf(3);
                loadAttendance(statusFilter);
                break;
            case 3:
                signStatusTv.setText("迟到");
                statusFilter = String.valueOf(4);
                loadAttendance(statusFilter);
                break;
            case 4:
                signStatusTv.setText("缺勤");
                statusFilter = String.valueOf(5);
                loadAttendance(statusFilter);
                break;
            default:
                break;
        }
        // Runs for every position, including those the switch ignores.
        popWindow.dismiss();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's data is read from the adapter that raised the click. Its uid and fullname feed
        // the dialogs and requests below.
        final SignAndLeaveInfo.AttendanceListInfo info = (SignAndLeaveInfo.AttendanceListInfo) adapter.getData().get(position);

        switch (view.getId()) {
            case R.id.tv_sign_status:

                // Reset before each dialog so a choice made in an earlier dialog cannot be sent
                // for this student.
                attStatus = String.valueOf(0);
                statusDialog = new ChangeStatusDialog(getCurrentActivity()) {
                    @Override
                    protected View setDialogLayout() {
                        View view = View.inflate(getCurrentActivity(), R.layout.view_change_status, null);
                        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_change_status);
                        RadioButton normalRB = (RadioButton) view.findViewById(R.id.rb_change_normal);
                        RadioButton leaveRB = (RadioButton) view.findViewById(R.id.rb_change_leave);
                        RadioButton fallRB = (RadioButton) view.findViewById(R.id.rb_change_fall);
                        RadioButton lateRB = (RadioButton) view.findViewById(R.id.rb_change_late);
                        RadioButton lackRB = (RadioButton) view.findViewById(R.id.rb_change_lack);

                        //“正常”【1】，“事假”【2】，“病假”【3】，“迟到”【4】，“缺勤”【5】
                        if (1 == info.getAttStatus()) {
                            normalRB.setVisibility(View.GONE);
                        } else if (2 == info.getAttStatus()) {
                            leaveRB.setVisibility(View.GONE);
                        } else if (3 == info.getAttStatus()) {
                            fallRB.setVisibility(View.GONE);
                        } else if (4 == info.getAttStatus()) {
                            lateRB.setVisibility(View.GONE);
                        } else if (5 == info.getAttStatus()) {
                            lackRB.setVisibility(View.GONE);
                        }

                        // The listener writes the checked radio's code into attStatus, which
                        // sure() reads.
                        bindStatusRadios(radioGroup, normalRB, leaveRB, fallRB, lateRB, lackRB);

                        return view;
                    }
                };
                statusDialog.setOnDialogClickListener(new ChangeStatusDialog.OnDialogClickListener() {
                    @Override
                    public void cancel() {
                        statusDialog.dismiss();
                    }

                    @Override
                    public void sure() {
                        // "0" means no radio was checked since the dialog opened, so nothing is
                        // sent and the dialog stays open.
                        if ("0".equals(attStatus)) {
                            ToastUtil.showToast(getCurrentActivity(), "请选择考勤状态");
                            return;
                        }
                        statusDialog.dismiss();
                        // The dialog is dismissed before the request. On failure only a toast
                        // shows, and the user must reopen the dialog.
                        updateAttStatus(attStatus, info.getUid());
                    }
                });
                statusDialog.setDialogText("变更 " + info.getFullname() + " 考勤状态");
                statusDialog.show();

                break;
            case R.id.tv_sign_agree:

                // Approval first fetches this student's leave record, and the dialog opens only
                // after that succeeds. A server error shows its message and no dialog.
                LoadingDialog.show(getCurrentActivity(), "正在加载中...");
                Disposable disposable = attendanceService
                        .queryStuUID(ModelApplication.siteCode, info.getUid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {

                            @Override
                            public void accept(ResponseBody value) throws Exception {
                                LoadingDialog.dismiss(getCurrentActivity());
                                String json = value.string();
                                final JaJaTaoInfo jaJaTaoInfo = JSON.parseObject(json, JaJaTaoInfo.class);
                                if (jaJaTaoInfo.isOk()) {
                                    final JaJaTaoInfo.LeaveInfo leaveInfo = jaJaTaoInfo.getLeaveInfo();
                                    // Reset per dialog for the same reason as attStatus.
                                    agreeType = String.valueOf(0);

                                    agreeStatusDialog = new ChangeAgreeStatusDialog(getCurrentActivity()) {
                                        @Override
                                        protected View setDialogLayout() {
                                            View view = View.inflate(getCurrentActivity(), R.layout.view_change_agree_status, null);
                                            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_change);
                                            RadioButton agreeRB = (RadioButton) view.findViewById(R.id.rb_change_agree);
                                            RadioButton noAgreeRB = (RadioButton) view.findViewById(R.id.rb_change_no_agree);

                                            bindAgreeRadios(radioGroup, agreeRB, noAgreeRB);

                                            return view;
                                        }
                                    };
                                    agreeStatusDialog.setOnDialogClickListener(new ChangeAgreeStatusDialog.OnDialogClickListener() {
                                        @Override
                                        public void cancel() {
                                            agreeStatusDialog.dismiss();
                                        }

                                        @Override
                                        public void sure() {
                                            if ("0".equals(agreeType)) {
                                                ToastUtil.showToast(getCurrentActivity(), "请选择审批结果");
                                                return;
                                            }
                                            agreeStatusDialog.dismiss();
                                            // leaveInfo comes from this lookup's response, and
                                            // info comes from the tapped row captured when the
                                            // click arrived.
                                            updateLeaveStatus(agreeType, leaveInfo.getLeaveID(), info.getUid());
                                        }
                                    });

                                    // leaveType 1 is shown as personal leave. Any other value,
                                    // including one the code does not list, is shown as sick
                                    // leave.
                                    if (1 == leaveInfo.getLeaveType()) {
                                        agreeStatusDialog.setTypeText("请假类型：事假");
                                    } else {
                                        agreeStatusDialog.setTypeText("请假类型：病假");
                                    }
                                    agreeStatusDialog.setReasonText(leaveInfo.getReason());
                                    agreeStatusDialog.show();
                                } else {
                                    ToastUtil.showToast(getCurrentActivity(), jaJaTaoInfo.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(getCurrentActivity());
                                ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                            }
                        });
                // Added like the other requests, so leaving the screen cancels a lookup that is
                // still running.
                disposables.add(disposable);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the checked radio to agreeType, "1" for agree and "2" for not agree. Any other id
     * leaves agreeType unchanged, so confirming still needs one of these two radios.
     */
    private void bindAgreeRadios(RadioGroup group, final RadioButton agreeRB, final RadioButton noAgreeRB) {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == agreeRB.getId()) {
                    agreeType = String.valueOf(1);
                } else if (checkedId == noAgreeRB.getId()) {
                    agreeType = String.valueOf(2);
                }
            }
        });
    }

    /**
     * Maps the checked radio to attStatus using the same codes as the list ("1" normal through "5"
     * absent). A radio hidden in setDialogLayout cannot be checked, so the student's current code
     * is never produced.
     */
    private void bindStatusRadios(RadioGroup group, final RadioButton normalRB, final RadioButton leaveRB,
                                  final RadioButton fallRB, final RadioButton lateRB, final RadioButton lackRB) {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == normalRB.getId()) {
                    attStatus = String.valueOf(1);
                } else if (checkedId == leaveRB.getId()) {
                    attStatus = String.valueOf(2);
                } else if (checkedId == fallRB.getId()) {
                    attStatus = String.valueOf(3);
                } else if (checkedId == lateRB.getId()) {
                    attStatus = String.valueOf(4);
                } else if (checkedId == lackRB.getId()) {
                    attStatus = String.valueOf(5);
                }
            }
        });
    }

    /**
     * Swipe-to-refresh always asks for all records by passing an empty filter, whatever filter the
     * label shows.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshAttendance("");
        }
    }
}
