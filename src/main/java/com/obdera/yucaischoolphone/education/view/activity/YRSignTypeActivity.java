/*
 * Lets a teacher pick a sign-in method and submit a code through the presenter. The method is
 * either a 4-digit number (signType "1", the default) or a drawn gesture (signType "2"). The Wi-Fi
 * option is hidden. initViews binds the views and selects number mode. initListeners builds the
 * gesture pad and keeps each accepted pattern in gestureSign. onClick switches modes, fills a
 * random number, clears the gesture or submits. The presenter reports back through onActionSuccess
 * or showError, and each of these closes the loading dialog shown at submit.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.text.TextUtils;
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
import com.obdera.yucaischoolphone.education.presenter.SubmitPresenter;
import com.obdera.yucaischoolphone.sign.GestureDrawView;
import com.obdera.yucaischoolphone.sign.GestureLockLayout;

import java.util.Random;

/**
 *
 * Description：签到类型
 */
public class YRSignTypeActivity extends BaseActivity implements ActionContract.View2 {
    /**
     * Hosts the gesture lock view, which initListeners attaches here.
     */
    private FrameLayout gestureContainer;
    private GestureLockLayout signView;
    /**
     * Last accepted gesture pattern. It is set only for patterns of at least 4 characters and
     * reset to "" by clearSignCode.
     */
    private String gestureSign;
    ActionContract.Presenter presenter;
    private TextView titleText, rightButton, leftButton;
    private ImageView gestureIcon, numberIcon, wifiIcon;
    private TextView gestureLabel, numberLabel, wifiLabel;
    private TextView descriptionText, randomButton, leftActionButton, rightActionButton;
    private EditText numberInput;
    private RelativeLayout gestureLayout, numberLayout, wifiLayout;
    /**
     * "1" means number mode and "2" means gesture mode. It decides which value the submit button
     * sends and what onActionSuccess clears.
     */
    private String signType;//签到类型
    /**
     * Copied from gestureSign when a gesture is submitted. Number mode never sets it.
     */
    private String pendingCode;//待验证的签到码

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_signtype);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        titleText.setText("签到方式");
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        gestureIcon = (ImageView) findViewById(R.id.iv_signtype1);
        numberIcon = (ImageView) findViewById(R.id.iv_signtype2);
        wifiIcon = (ImageView) findViewById(R.id.iv_signtype3);
        gestureLabel = (TextView) findViewById(R.id.tv_signtype1);
        numberLabel = (TextView) findViewById(R.id.tv_signtype2);
        wifiLabel = (TextView) findViewById(R.id.tv_signtype3);
        descriptionText = (TextView) findViewById(R.id.tv_signtype_mid);
        randomButton = (TextView) findViewById(R.id.tv_signtype_random);
        leftActionButton = (TextView) findViewById(R.id.tv_signtype_btn_left);
        rightActionButton = (TextView) findViewById(R.id.tv_signtype_btn_right);
        numberInput = (EditText) findViewById(R.id.et_signtype_num);
        gestureLayout = (RelativeLayout) findViewById(R.id.rela_signtype1);
        numberLayout = (RelativeLayout) findViewById(R.id.rela_signtype2);
        wifiLayout = (RelativeLayout) findViewById(R.id.rela_signtype3);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        wifiIcon.setVisibility(View.GONE);
        wifiLabel.setVisibility(View.GONE);
        wifiLayout.setVisibility(View.GONE);
        // Highlights the number option by hand, matching the number branch of onClick, because
        // resetSignTypes is not run on startup.
        numberIcon.setImageResource(R.drawable.shuzi2);
        numberLabel.setTextColor(getResources().getColor(R.color.main_green));
        descriptionText.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");
        numberLayout.setVisibility(View.VISIBLE);
        leftActionButton.setVisibility(View.GONE);
        // The starting mode must agree with the visuals set above, or submit would check the wrong
        // input.
        signType = "1";
        // Results of performAction come back to this activity through the View2 callbacks below.
        presenter = new SubmitPresenter(this,activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        gestureIcon.setOnClickListener(this);
        numberIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        leftActionButton.setOnClickListener(this);
        rightActionButton.setOnClickListener(this);
        //手势图案
        signView = new GestureLockLayout(this, false, "", new GestureDrawView.GestureListener() {
            @Override
            public void onComplete(String sign) {
                if (isValidSign(sign)) {
                    gestureSign = sign;
                    signView.displayPath(10000000L);
                } else {
                    ToastUtil.showToast(activity, "最少链接4个点, 请重新输入");
                    signView.displayPath(0L);
                }
            }

            @Override
            public void onMatched() {

            }

            @Override
            public void onMismatched() {

            }
        });
        // The pad is only visible after it is placed inside gestureContainer.
        signView.setParentView(gestureContainer);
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
        // Gesture mode is the only mode that shows the left "clear" button, so clearSignCode is
        // reachable only from here.
        if (R.id.iv_signtype1 == i) {
            resetSignTypes();
            gestureIcon.setImageResource(R.drawable.shoushi2);
            gestureLabel.setTextColor(getResources().getColor(R.color.main_green));
            descriptionText.setText("您可以在此创建一个手势，并将此传达给学生，学生输入您所创建的手势即可完成签到。");
            gestureLayout.setVisibility(View.VISIBLE);
            leftActionButton.setVisibility(View.VISIBLE);
            signType = "2";
        } else if (R.id.iv_signtype2 == i) {
            resetSignTypes();
            numberIcon.setImageResource(R.drawable.shuzi2);
            numberLabel.setTextColor(getResources().getColor(R.color.main_green));
            descriptionText.setText("您可以在此输入或者点击“随机数字”随机生成一个4位数字，学生输入正确的数字即可完成签到。");
            numberLayout.setVisibility(View.VISIBLE);
            leftActionButton.setVisibility(View.GONE);
            signType = "1";
        } else if (R.id.leftButton == i) {
            finish();
        } else if (R.id.tv_signtype_random == i) {
            // Only fills the field. The teacher still has to press the right button to submit.
            numberInput.setText(generateRandomCode());
        } else if (R.id.tv_signtype_btn_left == i) {
            clearSignCode();
        } else if (R.id.tv_signtype_btn_right == i) {
            // The submit path validates the current mode's input before showing the dialog. This
            // means a rejected input never leaves a dialog open.
            if ("2".equals(signType)) {
                pendingCode = gestureSign;
                // If no gesture has been accepted yet, a toast asks for one and nothing is sent.
                if (!StringUtils.isNotNull(pendingCode)) {
                    ToastUtil.showToast(activity, "请设置签到手势");
                } else {
                    LogUtil.d("AAA", pendingCode);
                    // The dialog shown here is dismissed in both onActionSuccess and showError, so
                    // every outcome closes it.
                    LoadingDialog.show(this, "请稍候...");
                    presenter.performAction(pendingCode, signType);
                }
            } else if ("1".equals(signType)) {
                // Trimmed text shorter than 4 characters is rejected, for example "123". Text that
                // passes is trimmed the same way and sent.
                if (numberInput.getText().toString().trim().length() < 4) {
                    ToastUtil.showToast(activity, "请设置4位签到数字");
                } else {
                    LoadingDialog.show(this, "请稍候...");
                    presenter.performAction(numberInput.getText().toString().trim(), signType);
                }
            }
        }
    }

    /**
     * 还原页面到初始状态
     */
    public void resetSignTypes() {
        // Every option is put back to its unselected icon and grey text, and every panel is
        // hidden, including the Wi-Fi ones. The mode branches in onClick can then highlight just
        // one option.
        gestureIcon.setImageResource(R.drawable.shoushi1);
        numberIcon.setImageResource(R.drawable.shuzi1);
        wifiIcon.setImageResource(R.drawable.wifi1);
        gestureLabel.setTextColor(getResources().getColor(R.color.time_text2));
        numberLabel.setTextColor(getResources().getColor(R.color.time_text2));
        wifiLabel.setTextColor(getResources().getColor(R.color.time_text2));
        gestureLayout.setVisibility(View.GONE);
        numberLayout.setVisibility(View.GONE);
        wifiLayout.setVisibility(View.GONE);
    }

    /**
     * 生成随机的四位数
     */
    public String generateRandomCode(){
        // nextInt(10000) yields 0 to 9999. Shorter results are left-padded with zeros, so 42 has
        // length 2, the loop runs twice and the result is "0042".
        Random rand = new Random();
        int result = rand.nextInt(10000);
        String str = result+"";
        int codeLength = str.length();
        if(codeLength<4){
            for(int i=1;i<=4-codeLength;i++){
                str = "0"+str;
            }
        }
        return str;
    }
    /**
     * 清空当前签到码
     */
    public void clearSignCode(){
        // Clears both stored gesture values and the drawn path. The number field is left as it is.
        pendingCode = "";
        gestureSign = "";
        signView.displayPath(0L);
    }

    /**
     * 验证签到码是否长度足够
     *
     * @param sign 签到码
     * @return boolean
     */
    private boolean isValidSign(String sign) {
        // An empty or null pattern fails. "123" fails and "1234" passes.
        return !(TextUtils.isEmpty(sign)) && sign.length() >= 4;
    }

    @Override
    public void onActionSuccess(String info) {
        // The dialog is closed first so it does not outlive the activity when finish runs below.
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,info);
        // In gesture mode this clears the number field, and in number mode it clears the drawn
        // path. Any other signType clears both. The screen then closes.
        if ("2".equals(signType)) {
            numberInput.setText("");
        } else if ("1".equals(signType)) {
            signView.displayPath(0L);
        } else {
            signView.displayPath(0L);
            numberInput.setText("");
        }
        finish();
    }

    @Override
    public void showError(String err) {
        // The screen stays open with its inputs intact, so the teacher can submit again.
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,err);
    }
}
