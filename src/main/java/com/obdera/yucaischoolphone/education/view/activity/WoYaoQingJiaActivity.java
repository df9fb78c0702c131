/*
 * Collects a new leave request and submits it through the presenter. The user picks a leave type,
 * writes a reason under a 1000-character counter, and chooses either the current-time mode or a
 * time span, which reveals start and end pickers. On submit, onClick checks the fields in a fixed
 * order and only then calls submitLeave, which shows a wait dialog and forwards the values. The
 * presenter answers through showDetail, showMessage or showError, and showError also closes the
 * screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.JiaTiaoDetailResp;
import com.obdera.yucaischoolphone.education.presenter.JiaTiaoDetailPresenter;
import com.obdera.yucaischoolphone.education.util.PickerDialogs;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WoYaoQingJiaActivity extends BaseActivity implements LeaveApprovalContract.View2 {

    LeaveApprovalContract.Presenter presenter;
    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView typeView;
    private TextView countView;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText contentEdit;
    private RadioGroup radioGroup;
    private RelativeLayout startLayout;
    private RelativeLayout endLayout;
    private RadioButton currentRadio;
    private RadioButton multiDayRadio;
    private DateSelectDialog startPicker;
    private DateSelectDialog endPicker;
    private TextView submitView;
    //业务数据
    String leaveType;
    /**
     * "0" for the current-time mode and "1" for a time span, kept in step with the radio group.
     */
    String durationType;
    /**
     * Set once when the pickers are built and used as the initial value each time a picker opens.
     * It does not advance while the screen stays open.
     */
    String currentDateText;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_woyaoqingjia);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        typeView = (TextView) findViewById(R.id.tv_woyaoqingjia_qingxuanze);
        countView = (TextView) findViewById(R.id.tv_yuren_woyaoqingjia_num);
        startTimeView = (TextView) findViewById(R.id.tv_woyaoqingjia_starttime);
        endTimeView = (TextView) findViewById(R.id.tv_woyaoqingjia_endtime);
        submitView = (TextView) findViewById(R.id.tv_yuren_woyaoqingjia_submit);
        contentEdit = (EditText) findViewById(R.id.et_yuren_woyaoqingjia_content);
        radioGroup = (RadioGroup) findViewById(R.id.rg_woyaoqingjia_zhendui);
        startLayout = (RelativeLayout) findViewById(R.id.rela_woyaoqingjia_starttime);
        endLayout = (RelativeLayout) findViewById(R.id.rela_woyaoqingjia_endtime);
        currentRadio = (RadioButton) findViewById(R.id.rb_woyaoqingjia_zhenduidangqian);
        multiDayRadio = (RadioButton) findViewById(R.id.rb_woyaoqingjia_zhenduiyiduan);

        titleView.setText("我要请假");
        leaveType = "";
        // Starts in the current-time mode until the radio group reports a change.
        durationType = "0";
        initDatePickers();

        presenter = new JiaTiaoDetailPresenter(this, activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Below 1000 characters the counter shows the length, for example "12/1000". At
                // exactly 1000 it also shows a warning toast, and any longer text leaves the
                // counter unchanged.
                if (editable.length() < 1000) {//最大输入长度
                    countView.setText(editable.length() + "/1000");
                } else if (editable.length() == 1000) {
                    countView.setText("1000/1000");
                    ToastUtil.show(activity, "最多输入1000字");
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int rid) {
                // The current-time mode hides both time rows, and the span mode shows them so a
                // range can be picked.
                if (rid == R.id.rb_woyaoqingjia_zhenduidangqian) {
                    durationType = "0";
                    startLayout.setVisibility(View.GONE);
                    endLayout.setVisibility(View.GONE);
                } else if (rid == R.id.rb_woyaoqingjia_zhenduiyiduan) {
                    durationType = "1";
                    startLayout.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.VISIBLE);
                }
            }
        });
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
        } else if (R.id.tv_woyaoqingjia_qingxuanze == id) {
            PickerDialogs.getInstance().showLeaveTypePicker(this, new PickerDialogs.ItemListener() {
                @Override
                public void onItemSelected(int i, String item) {
                    // Index 0 maps to type "1" and every other index to "2"; the picked item's
                    // text is shown.
                    if (i == 0) {
                        leaveType = "1";
                    } else {
                        leaveType = "2";
                    }
                    typeView.setText(item);
                }
            });
        } else if (R.id.tv_woyaoqingjia_starttime == id) {
            startPicker.show(currentDateText);
        } else if (R.id.tv_woyaoqingjia_endtime == id) {
            endPicker.show(currentDateText);
        } else if (R.id.tv_yuren_woyaoqingjia_submit == id) {
            // The checks run in order and stop at the first failure: type, then reason, then, only
            // in span mode, start set, end set, and start not after end.
            if (!StringUtils.isNotEmpty(leaveType)) {
                ToastUtil.show(activity, "请选择请假类型");
            } else if (!StringUtils.isNotEmpty(contentEdit.getText().toString().trim())) {
                ToastUtil.show(activity, "请填写请假事由");
            } else if ("请设置开始时间".equals(startTimeView.getText().toString()) && multiDayRadio.isChecked()) {
                Toast.makeText(WoYaoQingJiaActivity.this, "请设置开始时间", Toast.LENGTH_SHORT).show();
            } else if ("请设置结束时间".equals(endTimeView.getText().toString()) && multiDayRadio.isChecked()) {
                Toast.makeText(WoYaoQingJiaActivity.this, "请设置结束时间", Toast.LENGTH_SHORT).show();
            } else if (startTimeView.getText().toString().compareTo(endTimeView.getText().toString()) > 0 && multiDayRadio.isChecked()) {
                Toast.makeText(WoYaoQingJiaActivity.this, "结束时间不能早于发布时间", Toast.LENGTH_SHORT).show();
            } else {
                // In the current-time mode, the texts of the time views are sent as they are,
                // without any checks.
                submitLeave(startTimeView.getText().toString(), endTimeView.getText().toString().trim(), contentEdit.getText().toString().trim(), leaveType, durationType);
            }

        }
    }

    @Override
    public void showDetail(JiaTiaoDetailResp detailResp) {
        // On this screen the detail has nothing to display, so the callback only ends the wait
        // dialog opened by submitLeave.
        LoadingDialog.dismiss(activity);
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
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }

    /***
     * 提交请假申请
     */
    public void submitLeave(String startTime, String endTime, String reason, String leaveType, String durationType) {
        // The dialog is closed by showDetail, showMessage or showError.
        LoadingDialog.show(activity, "请稍候...");
        presenter.submitLeaveRequest(startTime, endTime, reason, leaveType, durationType);

    }

    private void initDatePickers() {
        // The device's current time, formatted as "yyyy-MM-dd HH:mm", is both the lower bound of
        // each picker and its initial value.
        currentDateText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        startPicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String currentDateText) {
                startTimeView.setText(currentDateText);
            }
        }, currentDateText, PrepareUtil.addSecondsToTime(currentDateText, 365L * 24 * 60 * 60));
        startPicker.setShowTime(true);
        startPicker.setLoop(true);
        endPicker = new DateSelectDialog(this, new DateSelectDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String currentDateText) {
                endTimeView.setText(currentDateText);
            }
        }, currentDateText, PrepareUtil.addSecondsToTime(currentDateText, 366L * 24 * 60 * 60));
        endPicker.setShowTime(true);
        endPicker.setLoop(true);
    }

}
