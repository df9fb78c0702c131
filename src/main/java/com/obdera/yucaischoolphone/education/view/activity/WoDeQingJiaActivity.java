/*
 * Displays one leave request read-only and lets the user refresh it while it still awaits
 * approval. initData shows a wait dialog and asks the presenter for the detail. The presenter
 * answers through showDetail, which fills in the times, type, reason and coloured status line, or
 * through showMessage or showError; showError also closes the screen. The submit button calls
 * refreshDetail, which repeats the dialog-and-request cycle.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.education.presenter.JiaTiaoDetailPresenter;

public class WoDeQingJiaActivity extends BaseActivity implements LeaveApprovalContract.View2 {

    LeaveApprovalContract.Presenter presenter;
    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView typeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText contentEdit;
    private TextView statusView;
    private TextView submitView;
    /**
     * Taken from the loaded detail and overwritten each time showDetail runs.
     */
    private String leaveId;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_wodeqingjia);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        typeView = (TextView) findViewById(R.id.tv_woyaoqingjia_qingxuanze);
        startTimeView = (TextView) findViewById(R.id.tv_woyaoqingjia_starttime);
        endTimeView = (TextView) findViewById(R.id.tv_woyaoqingjia_endtime);
        submitView = (TextView) findViewById(R.id.tv_yuren_woyaoqingjia_submit);
        statusView = (TextView) findViewById(R.id.tv_woyaoqingjia_qingjiazhuangtai);
        contentEdit = (EditText) findViewById(R.id.et_yuren_woyaoqingjia_content);

        // The reason is shown in an edit box, but the box is disabled so the text can only be
        // read.
        contentEdit.setEnabled(false);
        titleView.setText("我的请假");
        // Paired with onLoadFailure in onDestroy.
        presenter = new JiaTiaoDetailPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        LoadingDialog.show(activity, "请稍候...");
        // The dialog is closed in showDetail, showMessage or showError.
        presenter.loadDetail();
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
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
        int id = v.getId();
        if (R.id.rightButton == id) {

        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.tv_yuren_woyaoqingjia_submit == id) {
            // The submit button is visible only for a pending request, so this refresh can only be
            // reached then.
            refreshDetail();
        }
    }

    @Override
    public void showDetail(JiaTiaoDetailResp detailResp) {
        LoadingDialog.dismiss(activity);
        leaveId = detailResp.leaveInfo.getLeaveID();
        startTimeView.setText(detailResp.leaveInfo.getStartTime());
        endTimeView.setText(detailResp.leaveInfo.getEndTime());
        // Type "1" shows personal leave (事假); any other value, including null, shows sick leave
        // (病假).
        if("1".equals(detailResp.leaveInfo.getLeaveType())){
            typeView.setText("事假");
        }else{
            typeView.setText("病假");
        }
        contentEdit.setText(detailResp.leaveInfo.getReason());
        // Status "0" (pending) and "1" (approved) colour the status word green, and "2" (rejected)
        // colours it red. Only a pending request keeps the submit button. Any other value leaves
        // the status line and the button as they were.
        if("0".equals(detailResp.leaveInfo.getIsAllow())){
            String contents = "当前请假状态：待审批";
            SpannableStringBuilder builder = new SpannableStringBuilder(contents);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.rgb(110, 202, 64));
            // The span starts one past the full-width colon, so only the status word is coloured.
            // The colon sits at index 6, so characters 7 to 10 of the 10-character text are
            // tinted.
            builder.setSpan(yellowSpan, contents.indexOf("：") + 1, contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusView.setText(builder);
            submitView.setVisibility(View.VISIBLE);
        }else if("1".equals(detailResp.leaveInfo.getIsAllow())){
            String contents = "当前请假状态：已同意";
            SpannableStringBuilder builder = new SpannableStringBuilder(contents);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.rgb(110, 202, 64));
            builder.setSpan(yellowSpan, contents.indexOf("：") + 1, contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusView.setText(builder);
            submitView.setVisibility(View.GONE);
        }else if("2".equals(detailResp.leaveInfo.getIsAllow())){
            String contents = "当前请假状态：不同意";
            SpannableStringBuilder builder = new SpannableStringBuilder(contents);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.rgb(225, 0, 0));
            builder.setSpan(yellowSpan, contents.indexOf("：") + 1, contents.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusView.setText(builder);
            submitView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
        // Unlike showMessage, an error closes the screen after the toast.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }

    /**
     * The dialog shown here is dismissed by the same callbacks that answer loadDetail.
     */
    public void refreshDetail() {
        LoadingDialog.show(activity, "请稍候...");
        presenter.refreshDetail();
    }
}
