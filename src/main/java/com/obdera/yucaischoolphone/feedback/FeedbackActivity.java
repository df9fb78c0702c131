/*
 * Collects a feedback message, an optional phone number and optional pictures, and posts them to
 * the feedback service, either as a new question or as a follow-up when launched with a
 * "questionID" extra. initViews stores that extra, and initData uses it to hide the history button
 * and phone field, so the extra has to be read before initData runs. The submit click validates
 * the input, shows a loading dialog, and then either posts at once or starts ImageUploadTask. The
 * upload result comes back as an EventBus event tagged "TAG_UPLOAD_IMG", which stores the image
 * string and then posts. The request's response and error handlers close the dialog.
 */
package com.obdera.yucaischoolphone.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.request.ImageUploadTask;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.widget.LoginToast;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.prepare.view.EditTextWithMultiImage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 意见反馈的主类
 *
 */
public class FeedbackActivity extends BaseActivity {
    private TextView titleTextView;
    private TextView leftButton;
    private TextView submitButton;
    private EditTextWithMultiImage multiImageView;
    private Map<String, String> picPathMap;
    private EditText messageEditText;
    /**
     * Captured when submit is clicked and read later by getParams, when Volley builds the request
     * body.
     */
    private String content;
    private EditText phoneEditText;
    /**
     * Captured with content at click time and sent as mobilePhone; it may be empty when the phone
     * field is hidden.
     */
    private String phone;
    private TextView rightButton;
    /**
     * Set only by the upload event; when no pictures were chosen it stays null and an empty img
     * parameter is sent instead.
     */
    private String uploadedImg;
    /**
     * Empty for a new question; the launching intent can replace it, and then it switches the
     * screen to follow-up mode and sets isFirst to "1".
     */
    String questionId="";
    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FeedbackActivity.this, FeedbackHistoryActivity.class);
                FeedbackActivity.this.startActivity(intent);
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, so an offline user sees only the
                // no-internet warning.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    content = messageEditText.getText().toString().trim();
                    phone = phoneEditText.getText().toString().trim();
                    // Length is taken after trimming, and the accepted range is 6 to 300
                    // characters inclusive: "  hello  " trims to 5 characters and gets the minimum
                    // warning, while 301 characters gets the maximum warning.
                    int number = content.length();

                    // Empty input is tested first so it gets its own message rather than the
                    // minimum-length one.
                    if ("".equals(content)) {
                        ToastUtil.showToast(activity, ToastUtil.ToastType.WARNING,
                                R.string.setting_feedback_input_content);
                    } else if (300 < number) {
                        ToastUtil.showToast(activity, ToastUtil.ToastType.WARNING,
                                R.string.setting_feedback_max);
                    } else if (6 > number) {
                        ToastUtil.showToast(activity, ToastUtil.ToastType.WARNING,
                                R.string.setting_feedback_min);
                    }
                    else if (phoneEditText.getVisibility()==View.VISIBLE&&"".equals(phone)){
                        // The phone number is required only while its field is visible, which is
                        // the case for a new question; follow-ups hide the field and skip this
                        // check.
                        showTipDialog(R.string.setting_feed_back_input_phone1,
                                R.string.setting_feed_back_input_phone2);
                    }else {
                        // Nothing here closes this dialog; only the response or error handler in
                        // submitFeedback does.
                        LoadingDialog.show(FeedbackActivity.this, "请稍候...");
                        // With no pictures the post goes out directly; otherwise the upload runs
                        // first, and its EventBus event calls submitFeedback.
                        if (com.obdera.yucaischoolphone.golessons.util.ListUtils.isEmpty(multiImageView.getPicPathList())) {
                            submitFeedback();
                        } else {
                            new ImageUploadTask(multiImageView.getPicPathList()).execute(picPathMap);
                        }
                    }
                } else {
                    ToastUtil.showToast(activity, ToastUtil.ToastType.WARNING,
                            R.string.global_no_internet);
                }
            }
        });
    }

    @Override
    protected void initData() {
        multiImageView = (EditTextWithMultiImage) findViewById(R.id.view_edittext_multiimage);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText("问题反馈");
        leftButton = (TextView) findViewById(R.id.leftButton);
        // Enlarges the back button's touch area beyond its drawn bounds.
        ScreenUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
        leftButton.setVisibility(View.VISIBLE);
        messageEditText = (EditText) findViewById(R.id.feedbackMessageEditText);
        // Asks the input method to show the keyboard for the message field.
        InputMethodManager inputMethodManager = (InputMethodManager) messageEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(messageEditText, 0);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setText("历史记录");
        rightButton.setVisibility(View.VISIBLE);
        // Clears the background so the history button appears as plain text.
        rightButton.setBackgroundDrawable(null);
        submitButton = (TextView) findViewById(R.id.tv_next);
        phoneEditText = (EditText) findViewById(R.id.feedbackPhoneEditText);
        phoneEditText.setMaxEms(11);
        multiImageView.setEditVisible(false);
        // A non-empty questionId means a follow-up: the history button and phone field are hidden,
        // which also turns off the phone check on submit.
        if (!TextUtils.isEmpty(questionId)) {
            rightButton.setVisibility(View.GONE);
            phoneEditText.setVisibility(View.GONE);
        }else {
            rightButton.setVisibility(View.VISIBLE);
            phoneEditText.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.new_update_message);
        // The new-message indicator stays visible while PageExtra reports unread content.
        boolean isread = PageExtra.isRead();
        if (!isread) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforeInit() {
        // The layout has to be in place before initData's findViewById lookups, or they return
        // null.
        setContentView(R.layout.setting_feedback);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initViews() {
        // Gives null when the extra is absent; TextUtils.isEmpty treats that the same as empty, so
        // the screen stays in new-question mode.
        questionId = getIntent().getStringExtra("questionID");
        // Registration is what lets onResponseUploadImg receive upload results; releaseResources
        // removes it.
        EventBus.getDefault().register(this);
        requestStorageAndCameraPermissions();
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a LoginToast with a title and an extra line, both given as string resource ids.
     */
    public void showTipDialog(int title, int msg) {
        new LoginToast(activity).setTextResource(title).setExtraResource(msg).show();
    }

    // 申请存储与相机权限
    private void requestStorageAndCameraPermissions() {
        // A permission is requested only when checkSelfPermission returns -1 (denied). Storage and
        // camera are asked for in a single request with request code 28.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 28);

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

            // Storage is already granted on this branch, so only the camera is requested, under
            // the same request code.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.CAMERA}, 28);

        }

    }

    /**
     * Runs when the upload task posts its result; content and phone were captured at click time,
     * so the post that follows still has them.
     */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String uploadedImg) {
        this.uploadedImg = uploadedImg;
        submitFeedback();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes photo-picker and camera results to the multi-image view, which keeps the chosen
        // picture paths.
        multiImageView.onPhotoResult(requestCode, resultCode, data);
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {

        // The endpoint is the "courseapi" base joined directly to the "SAVEFEEDBACKINFO" path,
        // both read from BaseConfig properties.
        BaseConfig baseConfig = BaseConfig.getInstance();
        String baseUrl = baseConfig.getConfig().getProperty("courseapi");
        String submitUrl = baseConfig.getConfig().getProperty("SAVEFEEDBACKINFO");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                baseUrl + submitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss(FeedbackActivity.this);
                LogUtil.i(FeedbackActivity.class.getSimpleName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code "1" means success and closes the screen. Any other code shows the
                    // server's msg. If the JSON cannot be parsed, the stack trace is printed, with
                    // no toast, and the dialog is already closed.
                    if ("1".equals(jsonObject.getString("code"))) {
                        Toast.makeText(activity, "提交成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        String msg=jsonObject.getString("msg");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes and the screen stays open, so the
                // user can submit again.
                LoadingDialog.dismiss(FeedbackActivity.this);
                Toast.makeText(activity, "提交失败", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                //公共参数
                String time = DateUtils.format(new Date());
                // The signature covers uid, platform "1", app version, time, PERSONAL_KEY and the
                // stored private key, joined in that order; the same time string is sent as
                // "time", so both have to come from the single format call above.
                String pKey = SignUtils.sign(PageExtra.getUid()
                        + "1" + AppUtil2.getVersionName(activity) + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY")
                        + AppPreferences.getInstance().getPrivateKey());
                String ltimeStr = AppPreferences.getInstance().getLongTime();

                params.put("content", content);
                params.put("deviceName", AppUtil2.getDeviceName(activity));
                if (StringUtils.isNotEmpty(uploadedImg)) {
                    params.put("img", uploadedImg);
                } else {
                    params.put("img", "");
                }
                // A new question sends isFirst "0" with no questionID; a follow-up sends "1" plus
                // the questionID it belongs to.
                if (TextUtils.isEmpty(questionId)) {
                    params.put("isFirst", "0");//是否为初始反馈
                } else {
                    params.put("isFirst", "1");//是否为初始反馈
                    params.put("questionID", questionId);
                }

                params.put("ltime", ltimeStr);
                params.put("mobilePhone", phone);
                params.put("pkey", pKey);
                params.put("platformSource", "1");
                params.put("schoolID", PageExtra.getSchoolId());
                params.put("time", time);
                params.put("userID", PageExtra.getUid());
                params.put("version", AppUtil2.getVersionName(activity));

                return params;
            }
        };
        // Volley delivers the listener callbacks on the main thread, so the toasts and finish
        // calls run on the UI thread.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
