/*
 * Lets a teacher choose one of three sign-in methods (gesture, four-digit number or Wi-Fi) for a
 * syllabus, set its code and submit it. onResume preselects a method from
 * ModelApplication.retryCount, and taps on the three icons switch it. Both paths call
 * resetSelection first, then highlight one method and set signType. The commit button checks the
 * input for the current signType and passes code, type and syllabusId to the presenter's
 * submitSign. The presenter answers through onSignSuccess or onError, which close the loading
 * dialog. Gesture codes arrive through the GestureLockLayout listener into resultPassword, and
 * success or the back key opens TeacherSignInActivity.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.Random;

/**
 * 选择签到类型的类
 */
public class SignTypeActivity extends BaseActivity implements SignContract.SignView {

    /**
     * Container for the gesture drawing view; initListeners attaches the GestureLockLayout to it
     * through setParentView.
     */
    private FrameLayout gestureLayout;
    private GestureLockLayout gestureDrawView;
    /**
     * Filled from resultPassword only when the gesture method is committed, and cleared by
     * resetGesture.
     */
    private String submitPassword;//提交的密码
    SignContract.SignSubmitListener presenter;

    private TextView tv_titlebar; // 顶部TextView
    private TextView tv_right_button;
    private ImageView iv_sign_gesture, iv_sign_num, iv_sign_wifi; // 中间3个按钮
    private TextView tv_sign_gesture, tv_sign_num, tv_sign_wifi;
    private TextView tv_sign_desc; // 选中的签到方式的说明
    private TextView tv_num_random; // 随机数字
    private TextView tv_sign_reset; // 重置密码
    private TextView tv_sign_commit;// 提交答案
    /**
     * Set only by onComplete for a gesture of at least 4 characters; stays null until then and
     * becomes "" after resetGesture.
     */
    private String resultPassword;//绘制完成的手势密码

    private String syllabusId;

    /***
     * 选中的签到方式
     */
    private String signType;

    /**
     * 签到的方式（数字或者是手势）
     */
    private RelativeLayout rl_sign_gesture;
    private RelativeLayout rl_sign_num;
    private RelativeLayout rl_sign_wifi;
    private TextView iv_sign_back;
    private EditText et_sign_num;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_signtype);

    }

    @Override
    protected void initViews() {

        tv_titlebar = (TextView) findViewById(R.id.titlebarTextView);
        tv_titlebar.setText("签到方式");
        tv_right_button = (TextView) findViewById(R.id.rightButton);
        iv_sign_back = (TextView) findViewById(R.id.leftButton);

        iv_sign_gesture = (ImageView) findViewById(R.id.iv_signtype1);
        iv_sign_num = (ImageView) findViewById(R.id.iv_signtype2);
        iv_sign_wifi = (ImageView) findViewById(R.id.iv_signtype3);

        tv_sign_gesture = (TextView) findViewById(R.id.tv_signtype1);
        tv_sign_num = (TextView) findViewById(R.id.tv_signtype2);
        tv_sign_wifi = (TextView) findViewById(R.id.tv_signtype3);

        tv_sign_desc = (TextView) findViewById(R.id.tv_signtype_mid);
        tv_num_random = (TextView) findViewById(R.id.tv_signtype_random);
        tv_sign_reset = (TextView) findViewById(R.id.tv_signtype_btn_left);
        tv_sign_commit = (TextView) findViewById(R.id.tv_signtype_btn_right);

        et_sign_num = (EditText) findViewById(R.id.et_signtype_num);

        rl_sign_gesture = (RelativeLayout) findViewById(R.id.rela_signtype1);
        rl_sign_num = (RelativeLayout) findViewById(R.id.rela_signtype2);
        rl_sign_wifi = (RelativeLayout) findViewById(R.id.rela_signtype3);

        gestureLayout = (FrameLayout) findViewById(R.id.gesture_container);

        // The raw intent extra is passed through ExamHelper.extractDigits before use; onResume
        // repeats both steps, so the value is read again on every resume.
        syllabusId = getIntent().getStringExtra("syllabusID");
        syllabusId = ExamHelper.extractDigits(syllabusId);
        // The presenter gets this activity as its SignView, which is how submitSign results come
        // back to onSignSuccess and onError.
        presenter = new SignPresenter(this, activity);
        presenter.onLoadSuccess();

    }

    @Override
    protected void onResume() {
        super.onResume();
        syllabusId = getIntent().getStringExtra("syllabusID");
        syllabusId = ExamHelper.extractDigits(syllabusId);

        // Only the values 1 and 2 are special; any other retryCount, including 0, falls through to
        // the gesture method.
        if (ModelApplication.retryCount == 1) {
            resetSelection();
            iv_sign_wifi.setImageResource(R.drawable.wifi2);
            tv_sign_wifi.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("如果您选择Wi-Fi签到方式，学生直接点击签到按钮即可签到。该签到方式依赖学校Wi-Fi设置，如果出现问题，您可以改选手势签到或者数字签到，已成功签到的数据不会受到影响。");

            // The Wi-Fi branch shows no input panel, because resetSelection has just hidden all
            // three and none is made visible again.
            tv_sign_reset.setVisibility(View.GONE);
            // Sign type codes are "1" Wi-Fi, "2" number and "3" gesture. These same strings go to
            // submitSign and are tested in onClick and onSignSuccess. Each branch here mirrors the
            // matching click branch in onClick, so keep the two in step.
            signType = "1";

        } else if (ModelApplication.retryCount == 2) {
            resetSelection();
            iv_sign_num.setImageResource(R.drawable.shuzi2);
            tv_sign_num.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");

            rl_sign_num.setVisibility(View.VISIBLE);
            tv_sign_reset.setVisibility(View.GONE);
            signType = "2";

        } else {
            resetSelection();
            iv_sign_gesture.setImageResource(R.drawable.shoushi2);
            tv_sign_gesture.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("您可以在此创建一个手势，并将此传达给学生，学生输入您所创建的手势即可完成签到。");

            rl_sign_gesture.setVisibility(View.VISIBLE);
            tv_sign_reset.setVisibility(View.VISIBLE);// 重置密码
            signType = "3";

        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        iv_sign_back.setOnClickListener(this);
        iv_sign_gesture.setOnClickListener(this);
        iv_sign_num.setOnClickListener(this);
        iv_sign_wifi.setOnClickListener(this);

        tv_num_random.setOnClickListener(this);
        tv_sign_reset.setOnClickListener(this);
        tv_sign_commit.setOnClickListener(this);

        // onComplete receives the drawn gesture as a string; onMatched and onMismatched do nothing
        // here.
        gestureDrawView = new GestureLockLayout(this, false, "", new GestureDrawView.GestureListener() {
            @Override
            public void onMatched() {

            }

            @Override
            public void onComplete(String password) {
                // A rejected gesture does not clear resultPassword, so an earlier valid gesture is
                // still the one that would be submitted.
                if (!isValidGesture(password)) {
                    ToastUtil.show(activity, "最少链接4个点, 请重新输入");
                    gestureDrawView.displayPath(0L);
                } else {
                    resultPassword = password;
                    gestureDrawView.displayPath(10000000L);
                }
            }

            @Override
            public void onMismatched() {

            }
        });
        gestureDrawView.setParentView(gestureLayout);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the checks below then compare the view id
        // against each known button.
        super.onClick(v);
        int id = v.getId();

        if (R.id.iv_signtype1 == id) {// 手势方式
            resetSelection();
            iv_sign_gesture.setImageResource(R.drawable.shoushi2);
            tv_sign_gesture.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("您可以在此创建一个手势，并将此传达给学生，学生输入您所创建的手势即可完成签到。");

            rl_sign_gesture.setVisibility(View.VISIBLE);
            tv_sign_reset.setVisibility(View.VISIBLE);// 重置密码
            signType = "3";

        } else if (R.id.iv_signtype2 == id) {// 数字类型
            resetSelection();
            iv_sign_num.setImageResource(R.drawable.shuzi2);
            tv_sign_num.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");

            rl_sign_num.setVisibility(View.VISIBLE);
            tv_sign_reset.setVisibility(View.GONE);
            signType = "2";

        } else if (R.id.iv_signtype3 == id) {// WiFi类型
            resetSelection();
            iv_sign_wifi.setImageResource(R.drawable.wifi2);
            tv_sign_wifi.setTextColor(getResources().getColor(R.color.common_gb_green));
            tv_sign_desc.setText("如果您选择Wi-Fi签到方式，学生直接点击签到按钮即可签到。该签到方式依赖学校Wi-Fi设置，如果出现问题，您可以改选手势签到或者数字签到，已成功签到的数据不会受到影响。");

            tv_sign_reset.setVisibility(View.GONE);
            signType = "1";

        } else if (R.id.leftButton == id) {// 返回按钮
            finish();

        } else if (R.id.tv_signtype_random == id) {// 随机数字按钮
            et_sign_num.setText(randomCode());

        } else if (R.id.tv_signtype_btn_left == id) {// 重置密码按钮
            resetGesture();

        } else if (R.id.tv_signtype_btn_right == id) {// 选择该类型按钮

            if ("3".equals(signType)) {
                submitPassword = resultPassword;
                // Catches both the null value before any valid gesture and the "" left by
                // resetGesture, showing a toast instead of submitting.
                if (!StringUtils.isNotEmpty(submitPassword)) {
                    ToastUtil.show(activity, "请设置签到手势");
                } else {
                    LogUtil.i("AAA", submitPassword);
                    // The loading dialog opened here is dismissed only in onSignSuccess or onError.
                    LoadingDialog.show(this, "请稍候...");
                    presenter.submitSign(submitPassword, signType, syllabusId);
                }


            } else if ("2".equals(signType)) {
                // Only a minimum of 4 characters after trim is checked, so "12" is rejected while
                // "0042" or a longer entry is sent as is.
                if (et_sign_num.getText().toString().trim().length() < 4) {
                    ToastUtil.show(activity, "请设置4位签到数字");
                } else {
                    LoadingDialog.show(this, "请稍候...");
                    presenter.submitSign(et_sign_num.getText().toString().trim(), signType, syllabusId);
                }

            } else if ("1".equals(signType)) {
                LoadingDialog.show(this, "请稍候...");
                // Wi-Fi sign-in sends an empty code; only the type and syllabusId matter for it.
                presenter.submitSign("", signType, syllabusId);

            }

        }

    }

    /**
     * Puts all three methods back to the grey icon and text colour and hides every input panel;
     * callers then highlight exactly one method.
     */
    public void resetSelection() {
        iv_sign_gesture.setImageResource(R.drawable.shoushi1);
        iv_sign_num.setImageResource(R.drawable.shuzi1);
        iv_sign_wifi.setImageResource(R.drawable.wifi1);
        tv_sign_gesture.setTextColor(getResources().getColor(R.color.time_text2));
        tv_sign_num.setTextColor(getResources().getColor(R.color.time_text2));
        tv_sign_wifi.setTextColor(getResources().getColor(R.color.time_text2));
        rl_sign_gesture.setVisibility(View.GONE);
        rl_sign_num.setVisibility(View.GONE);
        rl_sign_wifi.setVisibility(View.GONE);
    }


    /**
     * 生成密码逻辑
     *
     * @return 补足4位的随机数字
     */
    public String randomCode() {

        // nextInt(10000) yields 0 to 9999, so the string has 1 to 4 digits before padding.
        String password = new Random().nextInt(10000) + "";
        int length = password.length(); //拿到生成的密码长度
        // Left-pads with zeros to 4 digits: for 42 the length is 2, the loop runs twice and gives
        // "0042"; 0 becomes "0000".
        if (length < 4) {
            for (int i = 1; i <= 4 - length; i++) {
                password = "0" + password;
            }
        }
        return password;
    }

    /**
     * 重置密码
     */
    public void resetGesture() {
        // Clearing both fields means a commit right after a reset shows the "set a gesture" toast
        // until a new valid gesture is drawn.
        submitPassword = "";
        resultPassword = "";
        gestureDrawView.displayPath(0L);
    }

    /**
     * 密码长度大于等于4位才是合法之密码
     *
     * @return 是否为合法之密码
     */
    private boolean isValidGesture(String signStr) {
        // Length counts characters of the string from the gesture view, matching the toast that
        // asks for at least 4 connected points.
        return !TextUtils.isEmpty(signStr) && signStr.length() >= 4;
    }

    @Override
    public void onSignSuccess(String result) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, result);
        // Clears only the input of the method just submitted; the final branch covers Wi-Fi and
        // clears both the gesture path and the number field.
        if ("3".equals(signType)) {
            resetGesture();
        } else if ("2".equals(signType)) {
            et_sign_num.setText("");
        } else {
            gestureDrawView.displayPath(0L);
            et_sign_num.setText("");
        }
        // Opens TeacherSignInActivity after success; this activity is not finished here.
        Intent intent = new Intent(activity, TeacherSignInActivity.class);
        startActivity(intent);
    }

    @Override
    public void onError(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens TeacherSignInActivity; every key, back or not, returns false without
        // calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(activity, TeacherSignInActivity.class);
                startActivity(intent);

        }
        return false;
    }

}
