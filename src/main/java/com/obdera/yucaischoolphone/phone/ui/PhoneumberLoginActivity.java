/*
 * Logs a user in with a phone number and an SMS code, then stores the returned profile and routes
 * to the next screen. When the phone field loses focus, checkPhoneBound asks the server whether
 * the number is bound. The send button asks VerifyCodeManager for a code. The login button checks
 * the entered code against that manager and, on status "1", calls thirdPartyLogin with the phone
 * number as the unionID. A server code "0" leads through parseResult, saveLoginInfo and
 * navigateAfterLogin, and also queues an OfflineTimeRequest whose two listeners always leave a
 * value under "offline_use_time". phoneNumber is the only field shared between login and
 * parseResult.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.UserRole;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.analysis.LoginRecorder;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.wechat.WechatHelper;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyCodeManager;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;
import com.obdera.yucaischoolphone.phone.ui.widget.LoginToast;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener (see initListeners); onClick routes each tapped view by
 * its id.
 */
public class PhoneumberLoginActivity extends BaseActivity {
    private ImageView backView;
    private RelativeLayout loginButton;
    private EditText phoneEdit;

    private EditText codeEdit;
    private Button sendCodeButton;

    /**
     * Built in initData. requestVerifyCodeOnly fills it, and login later reads it through
     * checkVerifyCode and getVerifyCode, so the code must be requested before login can succeed.
     */
    private VerifyCodeManager verifyCodeManager;
    private TextView loginText;
    private ImageView wxLoginView;
    /**
     * Set only in login() just before thirdPartyLogin. parseResult forwards it as the "userName"
     * extra for the -12/-18 device screens, and it stays null if thirdPartyLogin is called without
     * going through login().
     */
    private String phoneNumber;
    private TextView termsOfServiceView, privacyPolicyView;

    /**
     * A failed offline-time request still writes the default 5760 under "offline_use_time", so the
     * key always holds a value once the request completes.
     */
    private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // 请求失败当网络获取时间
            PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
            LogUtil.e(tag, "get offlineTime fail,write default value:" + 5760);
        }
    };

    /**
     * Stores the server's "result" as a long only when "code" is "1" and "result" is non-empty.
     * Null values, any other code, an empty result, or an exception all write the default 5760.
     * For example, result "120" stores 120, while result "abc" makes Long.valueOf throw and falls
     * through to 5760.
     */
    private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
        @Override
        public void onResponse(ContentValues contentValues) {
            try {
                if (contentValues != null) {
                    String code = (String) contentValues.get("code");
                    if ("1".equals(code)) {
                        long offlineTime;
                        String result = (String) contentValues.get("result");
                        if (StringUtils.isNotEmpty(result)) {
                            // Long.valueOf throws NumberFormatException on non-numeric text; the
                            // outer catch turns that into the default value.
                            offlineTime = Long.valueOf(result);
                            LogUtil.i(tag, "get offlineTime signSuccess,write value:" + offlineTime);
                            PreferenceStore.getInstance().putLong("offline_use_time", offlineTime);
                        } else {
                            // 请求失败当网络获取时间
                            LogUtil.e(tag, "get offlineTime fail,write default value:" + 5760);
                            PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                        }
                    } else {
                        // 请求失败当网络获取时间
                        LogUtil.e(tag, "get offlineTime fail,write default value:" + 5760);
                        PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                    }
                } else {
                    // 请求失败当网络获取时间
                    LogUtil.e(tag, "get offlineTime fail,write default value:" + 5760);
                    PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                }
            } catch (Exception e) {
                // 请求失败当网络获取时间
                PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                LogUtil.e(tag, "get offlineTime fail,write default value:" + 5760);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21. The translucent-status flag is cleared and
        // the draw-system-bar-backgrounds flag is set because the window ignores the color without
        // them.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
        }
    }

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_phoneumber_login);
    }

    @Override
    protected void initData() {
        verifyCodeManager = new VerifyCodeManager(this);
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        loginButton = (RelativeLayout) findViewById(R.id.rl_btn_login);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_identifying);

        sendCodeButton = (Button) findViewById(R.id.check_identifying_btn);
        loginText = (TextView) findViewById(R.id.tv_login);
        wxLoginView = (ImageView) findViewById(R.id.iv_wx_login);
        termsOfServiceView = (TextView) findViewById(R.id.tv_terms_of_service);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        loginButton.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        // Validation happens on blur: phoneFocusListener checks the number once the field loses
        // focus.
        phoneEdit.setOnFocusChangeListener(phoneFocusListener);

        privacyPolicyView.setOnClickListener(this);
        termsOfServiceView.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;


            case R.id.check_identifying_btn:
                sendVerifyCode();
                break;

            case R.id.rl_btn_login:
                login();
                break;
            case R.id.iv_wx_login:
                // 微信登录
                new WechatHelper(activity, BaseConfig.getInstance().getConfig().getProperty("wxappid")).sendAuthRequest("login");
                break;

            // Each case body is wrapped in braces so the two cases can each declare their own
            // local intent.
            case R.id.tv_terms_of_service: {
                Intent intent = new Intent(activity, X5WebActivity.class);
                intent.putExtra("theme", "用户使用协议");
                // The web page shows this address under the title passed as "theme".
                intent.putExtra("filepath", "http://api.service-host.example/mobile/agreement/serviceAgreement.shtm");
                activity.startActivity(intent);
            }
            break;
            case R.id.tv_privacy_policy: {
                Intent intent = new Intent(activity, X5WebActivity.class);
                intent.putExtra("theme", "隐私政策");
                intent.putExtra("filepath", "http://api.service-host.example/mobile/agreement/newPrivacyPolicy.shtm");
                activity.startActivity(intent);
            }
            break;
        }
    }

    private void sendVerifyCode() {
        String phone = phoneEdit.getText().toString();
        // Only emptiness is checked here; the number's format is not validated before the code is
        // requested.
        if ("".equals(phone) || phone.equals(null)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Passes type "1", the number, the send button and the login text view to the
                // manager. When offline, only a toast is shown.
                verifyCodeManager.requestVerifyCodeOnly("1", phone, sendCodeButton, loginText);
            } else {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Flow: an empty code gives a prompt. A matching code makes getVerifyCode return a status:
     * "-2" means the number is not registered, "1" continues to the login request only if the
     * network is up, and any other status does nothing. A non-matching code shows the wrong-code
     * toast.
     */
    private void login() {
        String checkPhoneStr = codeEdit.getText().toString();

        if ("".equals(checkPhoneStr) || checkPhoneStr.equals(null)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            boolean isMatch = verifyCodeManager.checkVerifyCode(checkPhoneStr, phoneEdit.getText().toString());
            if (isMatch) {
                String getPhone = verifyCodeManager.getVerifyCode();
                if (getPhone.equals("-2")) {
                    Toast.makeText(this, "手机号尚未注册,请检查账号", Toast.LENGTH_SHORT).show();
                } else if (getPhone.equals("1")) {
                    // 登录
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        // Kept so parseResult can pass the typed number to the device-logout
                        // screen.
                        phoneNumber = phoneEdit.getText().toString();
                        // Reuses the third-party login endpoint, with login type "1" and the phone
                        // number as the unique identifier.
                        thirdPartyLogin("1", phoneEdit.getText().toString());
                    }

                }

            } else {
                // The same check is evaluated again here, so the wrong-code toast shows whenever
                // it is still false.
                if (!verifyCodeManager.checkVerifyCode(checkPhoneStr, phoneEdit.getText().toString())) {
                    Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * When the field loses focus, an empty value shows a format warning, and a non-empty one is
     * sent to checkPhoneBound only if the network is up. Gaining focus only logs.
     */
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String phone = phoneEdit.getText().toString();
            if (!hasFocus) {
                LogUtil.i(tag, "hasFocus 3 " + hasFocus);
                if (phone == null || phone.equals("")) {
                    Toast.makeText(PhoneumberLoginActivity.this, "手机号码不符合规范",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        checkPhoneBound(phone);
                    }
                }
            } else {
                LogUtil.i(tag, "hasFocus 4 " + hasFocus);
            }
        }
    };

    /**
     * Shows a loading dialog and POSTs the form from getParams to the "courseapi" plus
     * "THIRDPARTYLOGIN" config values. On code "0" it first records third-party login flags and
     * the school id in PageExtra, then runs parseResult, then queues the offline-time request.
     * Every other code goes straight to parseResult. Malformed JSON and network errors both show a
     * toast and close the activity.
     */
    public void thirdPartyLogin(final String loginType, final String unionId) {
        LoadingDialog.show(activity);
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so every response path, including JSON failure,
                        // removes the dialog.
                        LoadingDialog.dismiss(activity);
                        LogUtil.e(tag, "third party login response received");
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);

                            if (response != null) {

                                String code = object.getString("code");
                                LogUtil.i(tag, "code is :" + code);
                                try {
                                    if ("0".equals(code)) {
                                        // These values are set before parseResult, which may
                                        // navigate away and finish this activity.
                                        PageExtra.setIsThird(true);
                                        PageExtra.setloginType(loginType);
                                        PageExtra.setUnionID(unionId);
                                        PageExtra.setSchoolId(object
                                                .getString("schoolID"));
                                        parseResult(response);

                                        // Queued after parseResult. Its listeners only write to
                                        // PreferenceStore, so the result is stored even if this
                                        // activity has already finished.
                                        OfflineTimeRequest request = new OfflineTimeRequest(
                                                activity, offlineTimeErrorListener, offlineTimeListener);
                                        BaseApplication.getInstance().addToRequestQueue(request);
                                    } else {
                                        parseResult(response);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtil.e(tag, "获取登录信息失败");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON ends the screen after the toast.
                            Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
                            PhoneumberLoginActivity.this.finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(activity);
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                finish();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String time = DateUtils.formatDateTime(new Date());
                String privateKey = AppPreferences.getInstance().getPrivateKey();
                String longTime = AppPreferences.getInstance().getLongTime();
                map.put("appkey", AppUtil2.getAppKey(activity));// 应用秘钥
                map.put("appname", BaseApplication.appName);// 应用名称
                map.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
                map.put("loginType", loginType);
                map.put("ltime", longTime);
                map.put("memberkey", "YOUR_MEMBER_KEY");
                map.put("memberlevel", "android");
                map.put("mid", AppUtil2.getDeviceId(activity));// 设备id
                map.put("mname", AppUtil2.getDeviceName(activity));// 设备名称
                map.put("pkey", SignUtils.sign(unionId + "1"
                        + AppUtil2.getVersionName(activity) + time +
                        BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + privateKey));
                map.put("platformSource", "1");
                map.put("time", time);
                map.put("unionID", unionId);// 第三方登录唯一标识
                map.put("version", AppUtil2.getVersionName(activity));// 当前版本名称
                return map;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Maps the server code to an outcome. "0" runs the full success flow. "-5" shows the username
     * error dialog. "-12" and "-18" open LogoutDeviceActivity. "101" requests a token. "2" shows
     * an icon toast. Anything else shows the raw code. A missing field inside a branch throws and
     * is only printed, so that branch stops at that point.
     */
    private void parseResult(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);

            if (response != null) {
                try {
                    String code = object.getString("code");
                    if ("0".equals(code)) {// 登录成功
                        // Read first with getInt; if "notify" is absent or non-numeric, the
                        // success flow stops before anything is saved.
                        final int notify = object.getInt("notify");
                        // 获取domain
                        String domain = object.getString("domain");
                        // Profile data is stored before the broadcasts below, so receivers see the
                        // logged-in state.
                        saveLoginInfo(response, object.getString("username"));
                        // notify 0 is stored as "0" and any other value as "1"; navigateAfterLogin
                        // branches on the same number.
                        if (notify == 0)
                        {
                            PageExtra.setNotify("0");
                        } else {
                            PageExtra.setNotify("1");
                        }
                        PageExtra.setdomain(domain);
                        Intent intent = new Intent("com.obdera.chinaacc.phone.Login");
                        sendBroadcast(intent);
                        sendBroadcast(new Intent("signInLogin"));
                        startJpushService();
                        // The timer interval is 2 * 60 * 1000 = 120000 ms, which is two minutes.
                        AnalysisTimer timer = ((BaseApplication) getApplication()).getAnalysisTimer();
                        timer.setInterval(2 * 60 * 1000L);
                        timer.start();
                        // 登录成功后即同步一次
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            Intent syncIntent = new Intent(getApplicationContext(),
                                    SyncService.class);
                            getApplication().startService(syncIntent);
                        }
                        // "role" is read again with getInt here, after saveLoginInfo already set
                        // UserRole.isTeacher from the string value.
                        PageExtra.setIsTeacher("1".equals("" + object.getInt("role")));
                        // Navigation comes last because it finishes this activity.
                        navigateAfterLogin(notify);
                    } else if ("-5".equals(code)) {
                        showMessageDialog(R.string.login_error_username, 0);
                    } else if ("-12".equals(code)) {
                        // The -12 and -18 branches send identical extras; only the "code" extra
                        // tells the next screen which case occurred.
                        Intent intent = new Intent(this, LogoutDeviceActivity.class);
                        intent.putExtra("uid", object.getString("ssouid"));
                        intent.putExtra("username", object.getString("username"));
                        intent.putExtra("mobilePhone", object.getString("mobilePhone"));
                        intent.putExtra("code", code);
                        intent.putExtra("userName", phoneNumber);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if ("-18".equalsIgnoreCase(code)) {
                        Intent intent = new Intent(this, LogoutDeviceActivity.class);
                        intent.putExtra("uid", object.getString("ssouid"));
                        intent.putExtra("username", object.getString("username"));
                        intent.putExtra("mobilePhone", object.getString("mobilePhone"));
                        intent.putExtra("code", code);
                        intent.putExtra("userName", phoneNumber);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if ("101".equalsIgnoreCase(code)) {
                        // Code 101 only triggers a token request; the login itself is not resent
                        // from here.
                        TokenManager.getInstance().requestToken();
                    } else if ("2".equalsIgnoreCase(code)) {
                        showIconToast(R.drawable.course_labelzy, R.string.login_error_user);
                    } else {
                        CenterToast.showWithDuration(activity, "登录失败, 错误码：" + code, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e(tag, "获取登录信息失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存登录信息到本地
     *
     * @param response
     */
    public void saveLoginInfo(String response, String userName) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            String uid = object.getString("ssouid");
            PageExtra.setPhone(uid, object.getString("mobilePhone"));
            PageExtra.setEmail(uid, object.optString("email"));
            PageExtra.setSign(object.getString("sign"));
            PageExtra.setUserName(userName);
            PageExtra.setUid(uid);
            PageExtra.setSid(object.getString("sid"));
            PageExtra.setLogin(true);
            BaseExtra.setUid(uid);
            AppPreferences.getInstance().setImageUrl(uid, object.optString("iconUrl"));
            AppPreferences.getInstance().setFullName(uid, object.optString("fullname"));
            // Adds the uid-specific "login.html" key to the cache manager.
            CacheManager.add("login.html" + uid);
            PageExtra.setSchoolId(object.getString("schoolID"));
            PageExtra.setClassId(object.optString("classID"));
            // A static flag is set here, so it holds for the whole process, not just this screen.
            UserRole.isTeacher = "1".equals(object.getString("role"));
            PageExtra.setIsMen("1".equals(object.optString("sex")));
            PageExtra.setGrade(object.optInt("grade"));
            PageExtra.setExpValue(object.optInt("expValue"));
            PageExtra.setSchoolName(object.optString("schoolName"));
            PageExtra.setIsSupportQR("1".equals(object.optString("isWisdomClass")));

            PageExtra.setIsHuoDong("1".equals(object.optString("isEduActivity")));
            // isSchoolTea and isRead are overwritten only when the server sends a non-empty value;
            // otherwise the previously stored flag remains.
            if (!TextUtils.isEmpty(object.optString("isSchoolTea"))) {
                PageExtra.setIsSchoolTea("1".equals(object.optString("isSchoolTea")));
            }
            if (!TextUtils.isEmpty(object.optString("isRead"))) {
                PageExtra.setIsRead("1".equals(object.optString("isRead")));
            }

            //统计用户信息
            try {
                Log.d("test", "collectLoginInfo=" + uid);
                Analysis.loginUser(uid, object.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginRecorder manager = new LoginRecorder(activity);
            manager.record(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动推送服务
     */
    private void startJpushService() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            startService(new Intent(getApplicationContext(), JpushService.class));
        }
    }

    /**
     * Starts two independent ReminderSync fetches: the syllabus with "start", and the profile. It
     * then routes the user. notify 0 goes to NewPhoneNumberActivity tagged "login". Otherwise a
     * teacher whose unit is a school and who has the select-school hint set goes to
     * SelectSchoolActivity. Everyone else closes LoginActivity through the application's activity
     * manager and opens YCMainActivity with fromSplash. Every branch finishes this activity.
     */
    private void navigateAfterLogin(int notify) {

        ReminderSync reminderSync = new ReminderSync(this);
        reminderSync.fetchSyllabus("start");
        ReminderSync reminderSync2 = new ReminderSync(this);
        reminderSync2.fetchProfile();
        if (notify == 0) {
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        } else {
            //老师，并且单位是学校
            if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);

            } else {
                ((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(LoginActivity.class);
                Intent intent = new Intent();
                intent.putExtra("fromSplash", true);
                intent.setClass(this, YCMainActivity.class);
                startActivity(intent);
            }
            finish();
        }

    }

    public void showMessageDialog(final int titleId, final int contentId) {
        // The -5 case passes 0 as contentId.
        new LoginToast(activity).setTextResource(titleId).setExtraResource(contentId).show();
    }

    public void showIconToast(int icon, int content) {
        new ErrorToast(activity).setIconResource(icon).setTextResource(content).show();
    }

    //校验绑定账号
    private void checkPhoneBound(final String phone) {

        String requestUrl = AccountUrls.checkUsernameFlagUrl(this, phone);
        LogUtil.d("request", "校验账号" + requestUrl);

        Response.Listener<String> respListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.d("request", s);
                try {
                    JSONObject obj;
                    obj = new JSONObject(s);
                    String code = obj.getString("code");
                    if (!code.equals("1")) {
                        if (code.equals("2")) {
                            Toast.makeText(PhoneumberLoginActivity.this, "手机未绑定请使用其他方式", Toast.LENGTH_LONG).show();

                        } else {
                            MessageHelper.showMessage(activity,
                                    R.drawable.error_toast_icon, R.string.login_error_check);
                        }
                    }

                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MessageHelper.showMessage(activity,
                        R.drawable.error_toast_icon, R.string.login_error_check);
            }
        };
        StringRequest mStringRequest;
        // The three-argument StringRequest constructor sends a GET.
        mStringRequest = new StringRequest(requestUrl, respListener, errorListener);
        BaseApplication.getInstance().addToRequestQueue(mStringRequest);

    }


}
