/*
 * Attendance screen. onStart reloads the sign-in and leave detail through the presenter each time
 * the screen is shown. showDetail writes a status line and stores the sign password, sign status
 * and sign type. The sign-in button checks, in order, for an already normal sign-in (by the
 * displayed text), a sign-in not started or already ended, and a recorded failed attempt for this
 * user and sign type. Only then does it open the number or gesture sign screen. The leave button
 * opens a new leave request, unless the task has ended, or the existing leave view when leave info
 * exists.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.education.presenter.LeaveDetailPresenter;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

/**
 * 考勤
 */
public class KaoQinActivity extends BaseActivity implements LeaveDetailContract.View2 {
    LeaveDetailContract.Presenter presenter;
    private TextView titleText;//标题
    private TextView rightText;//右侧文字
    private TextView leftText;//左侧文字
    private TextView statusText;//考勤状态
    private TextView startSignText;//开始签到
    private TextView leaveText;//我要请假
    /**
     * Handed to the sign screen as the "signPwd" extra.
     */
    private String signPwd;//签到密码
    /**
     * Going by the toasts, "0" means not started, "1" means open and "2" means ended.
     */
    private String signStatus;//签到状态
    /**
     * Parsed with Integer.parseInt when the status is "1", so it must be a numeric string then.
     */
    private String signType;//1数字签到，2手势签到
    /**
     * Read from the "isCando" intent extra. Only "0" blocks a new leave request, so a missing
     * extra (null) allows one.
     */
    private String isCando;//0:任务结束
    /**
     * Set by showDetail to "1" when leaveInfo is present, otherwise "0".
     */
    private String leaveFlag = "0";//0无请假信息、1有请假信息

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_kaoqin);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);//标题
        rightText = (TextView) findViewById(R.id.rightButton);//右侧文字
        leftText = (TextView) findViewById(R.id.leftButton);//左侧文字
        startSignText = (TextView) findViewById(R.id.tv_kaoqin_kaishiqiandao);//开始签到
        leaveText = (TextView) findViewById(R.id.tv_kaoqin_woyaoqingjia);//我要请假
        statusText = (TextView) findViewById(R.id.tv_kaoqin_status);//考勤状态
        titleText.setText("考勤");
        isCando = getIntent().getStringExtra("isCando");

        presenter = new LeaveDetailPresenter(this, activity);
        // Called right after construction; onDestroy pairs it with onLoadFailure.
        presenter.onLoadSuccess();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoadingDialog.show(activity, "请稍候...");
        // Runs on every onStart, so the status is refreshed after returning from a sign or leave
        // screen.
        presenter.loadDetail();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        leaveText.setOnClickListener(this);
        startSignText.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (R.id.rightButton == i) {

        } else if (R.id.leftButton == i) {
            finish();
        } else if (R.id.tv_kaoqin_kaishiqiandao == i) {
            // 状态文字带有“考勤状态：”前缀
            if ("考勤状态：正常签到".equals(statusText.getText().toString().trim())) {
                ToastUtil.show(activity, "您已签到");
            } else {
                // signStatus stays null until showDetail runs, so a tap made earlier matches none
                // of these branches and does nothing.
                if ("0".equals(signStatus)) {
                    ToastUtil.show(activity, "签到未开始");
                } else if ("2".equals(signStatus)) {
                    ToastUtil.show(activity, "签到已结束");
                } else if ("1".equals(signStatus)) {
                    String userId = EducationPrefs.getString("education_user_id");
                    int signType_ = EducationPrefs.getInt("education_sign_type");
                    // Blocks a retry after a failure stored in EducationPrefs. For example, stored
                    // user id equal to PageExtra.getUid() with stored type 1, and signType "1",
                    // gives the failure toast. With stored type 2, the sign screen opens instead.
                    if (userId.equals(PageExtra.getUid()) && signType_ == Integer.parseInt(signType)) {
                        ToastUtil.show(activity, "您已签到失败，不能签到！");
                    } else {
                        // "1" opens number sign-in and "2" opens gesture sign-in, passing the type
                        // as an int extra. Any other type opens nothing.
                        if ("1".equals(signType)) {
                            Intent intent = new Intent(this, EducateNumberSignActivity.class);
                            intent.putExtra("signType", 1);
                            intent.putExtra("signPwd", signPwd);
                            startActivity(intent);
                        } else if ("2".equals(signType)) {
                            Intent intent = new Intent(this, EducateGestureSignActivity.class);
                            intent.putExtra("signType", 2);
                            intent.putExtra("signPwd", signPwd);
                            startActivity(intent);
                        }
                    }
                }
            }

        } else if (R.id.tv_kaoqin_woyaoqingjia == i) {
            // With no leave info, a new request may be made unless the task has ended. With leave
            // info, the existing leave is shown instead.
            if ("0".equals(leaveFlag)) {
                if ("0".equals(isCando)) {
                    ToastUtil.show(activity, "任务已结束");
                } else {
                    startActivity(new Intent(this, WoYaoQingJiaActivity.class));
                }
            } else {
                startActivity(new Intent(this, WoDeQingJiaActivity.class));
            }

        }
    }

    @Override
    public void showDetail(JiaTiaoDetailResp data) {
        LoadingDialog.dismiss(activity);
        if (data.leaveInfo == null) {
            leaveFlag = "0";
        } else {
            leaveFlag = "1";
        }
        // Attendance is shown only while sign-in is open or ended. Codes 1 to 5 mean normal,
        // personal leave, sick leave, late and absent. Any other code leaves the previous text on
        // screen.
        if ("1".equals(data.signStatus) || "2".equals(data.signStatus)) {
            if ("1".equals(data.attendance)) {
                // onClick compares against this exact string to detect an existing sign-in, so the
                // two must stay identical.
                statusText.setText("考勤状态：正常签到");
            } else if ("2".equals(data.attendance)) {
                statusText.setText("考勤状态：事假");
            } else if ("3".equals(data.attendance)) {
                statusText.setText("考勤状态：病假");
            } else if ("4".equals(data.attendance)) {
                statusText.setText("考勤状态：迟到");
            } else if ("5".equals(data.attendance)) {
                statusText.setText("考勤状态：缺勤");
            }
        } else {
            statusText.setText("考勤状态：未开始签到");
        }
        // Stored here so the next sign-in tap uses the latest password, status and type.
        signPwd = data.signPwd;
        signStatus = data.signStatus;
        signType = data.signType;
    }

    @Override
    public void showMessage(String resp) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, resp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onLoadSuccess call made in initViews.
        presenter.onLoadFailure();
    }
}
