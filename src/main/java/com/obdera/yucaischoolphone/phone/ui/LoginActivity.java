/*
 * Drives password login: it reads the username and password from a LoginView, checks them, and
 * sends an online login through LoginController when the network is up, falling back to
 * loginOffline otherwise. Server replies reach handleLoginResult through loginCallback, which
 * branches on the reply's "code" value. Success stores the login, fills PageExtra, starts the
 * push, sync and analysis work and moves to the next screen. Other codes show dialogs, open
 * LogoutDeviceActivity, or refresh a token and retry. The fields username and password are filled
 * by attemptLogin and read later by these callbacks, so a retry uses whatever the fields held when
 * it was read.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.wechat.WechatHelper;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.phone.view.LoginController;
import com.obdera.yucaischoolphone.phone.view.LoginView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.User;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.widget.PasswordErrorDialog;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

import java.util.Date;

public class LoginActivity extends BaseActivity {
    /**
     * Set by tapping imageView1 six times within one second. It is static, so it lives for the
     * process, and nothing in this class sets it back to false.
     */
    public static boolean isDebugLoginMode = false; // 是否调试登录模式
    private LoginView loginView;
    private LoginController loginRequest;
    private String username, password;
    /**
     * Sliding window of the last six tap times on imageView1, in uptime milliseconds, oldest
     * first. All entries start at zero.
     */
    private long[] clickTimes = new long[6];
    /**
     * responseTime holds the server time from responseTimeCallback, or the local time written in
     * releaseResources. kickLogout, watchDogMessage, intentKey and logoutExtra are copied from
     * launch extras in initViews.
     */
    private String responseTime, kickLogout = null, watchDogMessage = null, intentKey, logoutExtra;
    private PasswordToggle inputHelper;
    /**
     * Read from the "CLASS_EXTRA" serializable extra in initViews; the cast fails only if the
     * extra is not a Class.
     */
    private Class<?> targetClass;

    @Override
    protected void beforeInit() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, the translucent status flag must be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
        }
    }

    @Override
    protected void initViews() {

        Logger2.logDebug(">]登录");
        ActivityStack.add(this);

        // loginRequest must exist before loadLastUser runs, because that method asks it for the
        // saved user. loadUsername then reads the text that loadLastUser may have just filled in.
        loginView = new LoginView(activity);
        loginRequest = new LoginController(activity);
        inputHelper = new PasswordToggle(activity);
        loadLastUser();
        loadUsername();
        loginView.requestUserFocus();
        // Of these extras, only a non-empty KICK_LOGOUT opens a dialog here. WatchDog_message
        // supplies that dialog's text.
        intentKey = getIntent().getStringExtra("key_intent");
        logoutExtra = getIntent().getStringExtra("EXTRA_LOGOUT");
        kickLogout = getIntent().getStringExtra("KICK_LOGOUT");
        watchDogMessage = getIntent().getStringExtra("WatchDog_message");
        targetClass = (Class<?>) getIntent().getSerializableExtra("CLASS_EXTRA");
        if (!TextUtils.isEmpty(kickLogout)) {
            showKickDialog(activity);
        }
        AppPreferences.getInstance().setNewTime(false);
        ModelApplication.isFirstLaunch = true;
    }


    /**
     * 显示已保存的用户
     */
    private void loadLastUser() {
        // When no saved user exists, the username field and its delete icon are left as they are.
        User user = loginRequest.getCurrentUser();
        if (user != null) {
            loginView.getUserEditText().setText(user.getName());
            loginView.userDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载用户名
     */
    private void loadUsername() {

        // Colors the field text black whenever getUserName returns non-null, including an empty
        // string.
        username = loginView.getUserName();
        if (username != null) {
            loginView.setTextColor(getResources().getColor(R.color.black));

        }

    }

    @Override
    protected void initListeners() {

        loginView.initClickListeners();
        // This watcher is attached to the password field. It only toggles the password delete icon
        // and never touches the username.
        loginView.addPswTextWatcher(usernameWatcher);
        loginView.setUserFocusListener(usernameFocusListener);
        loginView.setPswFocusListener(inputFocusListener);
        // Binds the eye icon so it switches the password field between hidden and visible text.
        inputHelper.bindToggle(loginView.pswVisibleIcon, loginView.pswEditText);

        // 进入设置
        loginView.getDebugSettingView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Long-pressing the debug setting view opens SettingMainActivity. Returning false
                // leaves the long press unconsumed, so the view may still report a click.
                activity.startActivity(new Intent(LoginActivity.this, SettingMainActivity.class));
                return false;
            }
        });
    }

    @Override
    protected void initExtras() {

        loginView.moveCursorToEnd();


    }

    @Override
    protected void releaseResources() {

        // Cancels queued network requests tagged "LoginActivity", so their callbacks do not touch
        // this closing screen.
        BaseApplication.getInstance().cancelPendingRequests("LoginActivity");
        // Runs when responseTime is null or empty, including its initial null.
        // It then stores the current local time as this user's last refresh time.
        if (TextUtils.isEmpty(responseTime)) {
            responseTime = DateUtils.format(new Date());
            AppPreferences.getInstance().setLastFreshTime(PageExtra.getUid(), responseTime);
            LogUtil.i("LoginActivity", "time sp:" + AppPreferences.getInstance().getLastFreshTime(PageExtra.getUid()));
        }
        // Dismisses the login view's popup so it does not outlive the activity window.
        loginView.dismissPopup();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.imageView1:
                // Shifts entries 1..5 down to 0..4 and stores the newest tap at index 5. For
                // example, taps at 0, 150, 300, 450, 600 and 750 ms leave clickTimes[0]=0, and
                // 750-0 ≤ 1000 turns debug mode on. While the window still holds its initial
                // zeros, the difference is the full time since boot, so debug mode cannot trigger
                // early.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
                    isDebugLoginMode = true;
                    Toast.makeText(activity, "debug login mode,effective for this time", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_terms_of_service://用户协议
                Intent intentService = new Intent(activity, X5WebActivity.class);
                intentService.putExtra("theme", "用户使用协议");
                intentService.putExtra("filepath", "http://portal.example/mobile/agreement/serviceAgreement.shtm");
                activity.startActivity(intentService);
                break;
            case R.id.tv_privacy_policy://隐私政策
                Intent intentPrivacy = new Intent(activity, X5WebActivity.class);
                intentPrivacy.putExtra("theme", "隐私政策");
                intentPrivacy.putExtra("filepath", "http://portal.example/mobile/agreement/newPrivacyPolicy.shtm");
                activity.startActivity(intentPrivacy);
                break;

            case R.id.user_delete://用户名删除按钮
                loginView.clearUser();
                break;
            case R.id.psw_delete://密码删除按钮
                loginView.clearPsw();
                break;

            // validateInputs shows a dialog and the keyboard for the first empty field.
            // attemptLogin then checks again and returns before any request, so an empty field
            // gets both the dialog and the focus.
            case R.id.login_btn_submit://密码登录

                validateInputs();
                attemptLogin();
                loginView.hideKeyboard(v.getWindowToken());
                break;

            case R.id.tv_register:// 注册
                Intent intentRegister = new Intent(activity, X5WebActivity.class);
                intentRegister.putExtra("theme", "注册");
                intentRegister.putExtra("filepath", "https://portal.example/mobile/wap/register/zsxtRegister.shtm");
                activity.startActivity(intentRegister);
                break;

            case R.id.login_sms://短信登录
                startActivity(new Intent(activity, PhoneumberLoginActivity.class));
                break;
            case R.id.login_retrePsw://找回密码
                startActivity(new Intent(activity, RetrievePasswordActivity.class));
                loginView.hideKeyboard(v.getWindowToken());
                break;

            case R.id.iv_login_wechat: // 授权登录
                // Reads the app id from the "wxappid" property of BaseConfig and sends an
                // authorization request carrying the state "login".
                WechatHelper wechatUtil = new WechatHelper(activity, BaseConfig.getInstance().getProperties().getProperty("wxappid"));
                wechatUtil.sendAuthRequest("login");
                break;


            default:
                break;
        }

    }

    /**
     * 输入校验和显示键盘
     */
    private void validateInputs() {
        // The username is checked first, so at most one dialog appears per press, even when both
        // fields are empty.
        String userName = loginView.getUserName();
        String pass = loginView.getPsw();
        if (userName.equals("") || userName.equals(null)) {
            loginView.showDialog(R.string.login_input_username, 0);
            showKeyboard(loginView.userEditText);
        } else if (pass.equals("") || pass.equals(null)) {
            loginView.showDialog(R.string.login_input_password, 0);
            showKeyboard(loginView.pswEditText);
        }
    }

    /**
     * Stores both values in shared fields so doLogin, the callbacks and the token retry all use
     * them. Because the token retry calls this again, a retry picks up the field contents at that
     * moment.
     */
    private void attemptLogin() {
        // 先获取到输入的用户名和密码
        username = loginView.getUserName();
        password = loginView.getPsw();

        if (username == null || username.equals("")) {
            loginView.requestUserFocus();
            return;
        }
        if (password == null || password.equals("")) {
            loginView.requestPswFocus();
            return;
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            doLogin();
        } else {
            loginOffline();
        }
    }

    /**
     * Both callbacks are set before login so the reply is routed. A successful reply on
     * logoutCallback calls doLogin again, which repeats the login with the same credentials.
     */
    private void doLogin() {
        loginView.showProgress(getString(R.string.login_being_now));
        loginRequest.setLoginCallback(loginCallback);
        loginRequest.setRegisterCallback(logoutCallback);
        loginRequest.login(activity, username, password);
    }

    /**
     * Also reached from loginCallback's failure and from a null reply, which can happen while the
     * network is up. That is why it picks between the no-internet tip and the error tip.
     */
    private void loginOffline() {
        // 退出登录时不进行离线登录
        if (AppPreferences.getInstance().isLogout()) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_no_internet);
            } else {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_error_internet);
            }
            return;
        }


        // Registers loginListener and calls login again with BaseExtra's context and the same
        // credentials; the outcome arrives in loginListener.
        loginRequest.setListener(loginListener);
        loginRequest.login(BaseExtra.getContext(), username, password);
    }

    /**
     * Handles results reported through setListener, which only loginOffline sets.
     */
    private LoginController.LoginListener loginListener = new LoginController.LoginListener() {

        @Override
        public void onLoginSucceeded(User user) { // 登录成功
            loginView.showTip(R.drawable.course_label02zc, R.string.login_success);


            // Publishes the uid and the typed username to PageExtra and BaseExtra, so later
            // screens read them.
            PageExtra.setUid(user.getUid());
            PageExtra.setUserName(username);
            PageExtra.setLogin(true);
            BaseExtra.setUid(user.getUid());

            AnalysisTimer analysisUtil = ((BaseApplication) getApplication()).getAnalysisTimer();
            // 2 * 60 * 1000 = 120000 ms, so the analysis timer fires every two minutes and
            // repeats.
            analysisUtil.setInterval(2 * 60 * 1000);
            analysisUtil.setRepeat(true);
            analysisUtil.start();

            sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
            // finish() inside gotoMainActivity does not stop this method, so startPushService
            // still runs afterwards.
            gotoMainActivity();
            startPushService();
        }

        @Override
        public void onLoginFailed() {// 登录失败
            // When the network is available, a failure here shows nothing.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_no_internet);
            }
        }
    };
    public DataCallback<ContentValues> logoutCallback = new DataCallback<ContentValues>() {

        @Override
        public void successCallBack(ContentValues values) {
            onLogoutResult(values);
        }

        @Override
        public void failCallBack() {
            // Skips the UI work when the activity is already finishing, because the reply can
            // arrive after the user has left.
            if (activity != null && !isFinishing()) {
                loginView.hideProgress();
                Toast.makeText(activity, "注销设备失败", Toast.LENGTH_LONG).show();
            }
        }

        public void onLogoutResult(ContentValues values) {
            doLogin();
        }

    };
    private DataCallback<ContentValues> loginCallback = new DataCallback<ContentValues>() {

        @Override
        public void successCallBack(ContentValues values) {
            onLoginResult(values);
        }

        @Override
        public void failCallBack() {
            // A failed request hides the progress indicator and falls through to the offline
            // attempt.
            if (activity != null && !isFinishing()) {
                loginView.hideProgress();
                loginOffline();
            }
        }

        public void onLoginResult(ContentValues values) {

            loginView.hideProgress();
            handleLoginResult(values);

        }
    };

    /**
     * A null reply is treated like a request failure and goes to loginOffline. The reply must
     * carry an Integer under "notify" even for error codes, because it is unboxed before the code
     * is checked.
     */
    private void handleLoginResult(ContentValues values) {

        if (values != null) {
            String code = (String) values.get("code");
            String msg = (String) values.get("msg");
            int notify = (Integer) values.get("notify");
            String domain = (String) values.get("domain");

            // Code "0" is the only success branch. The saved login info, the PageExtra flags and
            // the broadcasts must all be in place before navigateAfterLogin leaves the screen.
            if ("0".equals(code)) {
                loginRequest.saveLoginInfo(values, username);

                // 获取服务器时间并保存
                loginRequest.setSendCodeCallback(responseTimeCallback);
                // Any notify value other than 0 becomes "1"; for example, notify 2 is stored as
                // "1".
                if (notify == 0) {
                    PageExtra.setNotify("0");
                } else {
                    PageExtra.setNotify("1");
                }
                PageExtra.setIsThird(false);
                PageExtra.setdomain(domain);

                String uid = (String) values.get("uid");
                // Records the uid from the reply together with the password and username captured
                // by attemptLogin.
                loginRequest.updateUserRecord(uid, password, username);

                sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
                sendBroadcast(new Intent("signInLogin"));

                startPushService();
                AnalysisTimer analysisUtil = ((BaseApplication) getApplication()).getAnalysisTimer();
                // Same 120000 ms interval as loginListener. setRepeat is not called on this path,
                // so the timer keeps whatever repeat setting it already had.
                analysisUtil.setInterval(2 * 60 * 1000);
                analysisUtil.start();

                // The sync service starts only when the network is reachable at this moment.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent service = new Intent(getApplicationContext(), SyncService.class);
                    getApplication().startService(service);
                }

                navigateAfterLogin(notify);

            } else if ("-4".equals(code)) { // 连续错误5次，账号锁定
                loginView.requestUserFocus();

                final PasswordErrorDialog passwordErrorDialog = new PasswordErrorDialog(LoginActivity.this, R.style.MyDialogStyle, "账号或密码错误，连续错误5次后锁定");
                passwordErrorDialog.show();


            } else if ("-1".equals(code)) {// 非掌上学堂用户
                // Uses the server's msg when present and otherwise a fixed message.
                loginView.requestUserFocus();
                if (TextUtils.isEmpty(msg)) {
                    CenterToast.showWithDuration(activity, "不是掌上学堂用户", Toast.LENGTH_LONG);
                } else {
                    CenterToast.showWithDuration(activity, msg, Toast.LENGTH_LONG);
                }
            } else if ("-5".equals(code)) {// 用户名错误
                loginView.requestUserFocus();
                loginView.showDialog(R.string.login_error_username, 0);

            } else if ("-12".equals(code)) {// 来自不同设备的登录
                // Codes -12 and -18 build the same intent. It carries the server's uid, username
                // and mobilePhone plus the typed credentials and type "3". This activity is not
                // finished, so returning from LogoutDeviceActivity lands back here.
                Intent intent2 = new Intent(LoginActivity.this, LogoutDeviceActivity.class);
                intent2.putExtra("uid", (String) values.get("uid"));
                intent2.putExtra("username", (String) values.get("username"));
                intent2.putExtra("mobilePhone", (String) values.get("mobilePhone"));
                intent2.putExtra("code", code);
                intent2.putExtra("userName", username);
                intent2.putExtra("userPsw", password);
                intent2.putExtra("type", "3");
                startActivity(intent2);
            } else if ("-18".equalsIgnoreCase(code)) {// 来自不同设备的登录
                Intent intent3 = new Intent(LoginActivity.this,
                        LogoutDeviceActivity.class);
                intent3.putExtra("uid", (String) values.get("uid"));
                intent3.putExtra("username", (String) values.get("username"));
                intent3.putExtra("mobilePhone", (String) values.get("mobilePhone"));
                intent3.putExtra("code", code);
                intent3.putExtra("userName", username);
                intent3.putExtra("userPsw", password);
                intent3.putExtra("type", "3");
                startActivity(intent3);
            } else if ("101".equalsIgnoreCase(code)) {// 请求Token后重新登录
                // The callback is registered before requestToken so a successful refresh re-runs
                // attemptLogin. A failed refresh does nothing, and the progress indicator was
                // already hidden in onLoginResult.
                TokenManager.getInstance().setCallback(new TokenManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        attemptLogin();
                    }

                    @Override
                    public void onFail() {
                    }
                });
                TokenManager.getInstance().requestToken();
            } else if ("2".equalsIgnoreCase(code)) {// 用户不存在
                loginView.showDialog(R.string.login_error_user, 0);
            } else if ("-14".equals(code)) { // 密码错误导致账号锁定
                final PasswordErrorDialog passwordErrorDialog = new PasswordErrorDialog(LoginActivity.this,
                        R.style.MyDialogStyle, "密码输入错误5次导致帐号被锁,请更换其他登录方式");
                passwordErrorDialog.show();
            } else {// 登录失败
                // Any unlisted code is shown to the user as it is; for example, "-7" appears at
                // the end of the toast.
                CenterToast.showWithDuration(activity, "登录失败, 错误码：" + code, Toast.LENGTH_LONG);
            }

        } else {
            loginOffline();
        }

    }

    /**
     * Starts the syllabus and profile fetches first, then picks the next screen. notify 0 goes to
     * NewPhoneNumberActivity. A school teacher who still needs the select-school hint goes to
     * SelectSchoolActivity. Everyone else goes to YCMainActivity. Every branch finishes this
     * activity.
     */
    private void navigateAfterLogin(int notify) {
        new ReminderSync(this).fetchSyllabus("start");
        new ReminderSync(this).fetchProfile();

        if (notify == 0) {
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        } else {
            boolean hintForSelectSchool = PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint();
            if (hintForSelectSchool) {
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

    /**
     * Same as the last branch of navigateAfterLogin, without the notify and teacher checks. It is
     * used by the offline success path.
     */
    private void gotoMainActivity() {
        ((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(LoginActivity.class);
        Intent intent1 = new Intent();
        intent1.putExtra("fromSplash", true);
        intent1.setClass(this, YCMainActivity.class);
        startActivity(intent1);
        finish();
    }

    private DataCallback<String> responseTimeCallback = new DataCallback<String>() {

        @Override
        public void successCallBack(String result) {
            onResponseTime(result);
        }

        @Override
        public void failCallBack() {
            LogUtil.e("LoginActivity", "获取服务器时间失败");
        }

        public void onResponseTime(String time) {
            // A null time leaves responseTime empty, so releaseResources later stores the local
            // time instead.
            if (time != null) {
                responseTime = time;
                LogUtil.i("LoginActivity", "response_time:" + responseTime);
                AppPreferences.getInstance().setLastFreshTime(PageExtra.getUid(), responseTime);
                LogUtil.i("LoginActivity", "response_time sp:" + AppPreferences.getInstance().getLastFreshTime(PageExtra.getUid()));
            } else {
                LogUtil.e("LoginActivity", "获取服务器时间失败");
            }

        }
    };
    private DataCallback<String> usernameCheckCallback = new DataCallback<String>() {

        @Override
        public void successCallBack(String result) {
            onUsernameCheck(result);
        }

        @Override
        public void failCallBack() {
            LogUtil.e("LoginActivity", "http request fail!");
        }

        public void onUsernameCheck(String result) {

            // Any result other than "-2", including null, is treated as an unknown username and
            // shown as an error.
            if (!"-2".equals(result)) {

                try {
                    loginView.showDialog(R.string.login_error_username, 0);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private TextWatcher usernameWatcher = new TextWatcher() {
        private String currentText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires when text is inserted starting at position 0, for example the first typed
            // character or a paste into an empty field. onTextChanged runs after the change, so
            // getPsw below already sees the new text.
            if (start == 0 && count > 0) {
                loginView.pswDeleteIcon.setVisibility(View.VISIBLE);
            }

            currentText = loginView.getPsw();
            // Deleting the last character (start 0, count 0) skips the first test and lands here,
            // which hides the icon.
            if (currentText.equals("")) {

                loginView.pswDeleteIcon.setVisibility(View.GONE);


            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus) {
                if (loginView.getPsw() != null && loginView.getPsw().equals("")) {

                }
                // The icon becomes INVISIBLE, keeping its layout space, whereas the username icon
                // uses GONE.
                loginView.pswDeleteIcon.setVisibility(View.INVISIBLE);
            } else {
                loginView.pswDeleteIcon.setVisibility(View.VISIBLE);

            }
            LogUtil.i("LoginActivity", "hasFocus 2 " + hasFocus);
            loginView.setTextColor(getResources().getColor(R.color.black));

        }
    };

    private View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Overwrites the shared username field on every focus change, so it may differ from
            // the value attemptLogin used.
            username = loginView.getUserName();
            if (!hasFocus) {
                LogUtil.i("LoginActivity", "hasFocus 3 " + hasFocus);
                if (username == null || username.equals("")) {

                    loginView.showDialog(R.string.login_input_username, 0);
                } else {
                    // The server check runs only when online, and its reply goes to
                    // usernameCheckCallback.
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        loginRequest.checkUsername(username, usernameCheckCallback);
                    }
                }
                loginView.userDeleteIcon.setVisibility(View.GONE);
            } else {
                LogUtil.i("LoginActivity", "hasFocus 4 " + hasFocus);
                loginView.setTextColor(getResources().getColor(R.color.black));
                loginView.userDeleteIcon.setVisibility(View.VISIBLE);

            }
        }
    };

    /***
     * 推送服务唤醒
     */

    private void startPushService() {
        // Called from both success paths; without a network the push service is not started at
        // all.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Intent pushService = new Intent(getApplicationContext(), JpushService.class);
            startService(pushService);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and asks for confirmation instead of closing the login screen. Other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        final ExitDialog exitDialog = new ExitDialog(LoginActivity.this);
        exitDialog.show();
        ExitDialog.ContentView view = exitDialog.getContentView();
        view.messageView.setText("您确定退出应用吗?");
        view.exitButton.setText("退出");
        // Confirming dismisses the dialog, exits through the application, and then clears the
        // activity stack.
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitDialog.dismiss();
                ModelApplication.getInstance().exitApp();
                ActivityStack.getInstance().exit(activity);

            }
        });
        // Back presses and outside touches cannot dismiss the dialog; only its buttons can.
        exitDialog.setCancelable(false);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showKickDialog(final Context activity) {
        AlertDialog.Builder builder;
        // Picks the dark dialog theme by API level: device default dark from 14, holo dark from 11
        // to 13, and the plain builder below 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        // Falls back to a fixed message when the launch extra is missing or empty.
        if (StringUtils.isEmpty(watchDogMessage)) {
            watchDogMessage = "您的账号已在其它终端登录，当前终端即将下线。";
        }

        // Cancelling and the positive button both just close the dialog, leaving the user on this
        // login screen to sign in again.
        builder.setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        }).setTitle("下线通知").setMessage(watchDogMessage)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                }).create().show();

    }


    /**
     * Focus is requested first, and the 100 ms delay lets the focus change settle before the input
     * method is asked. toggleSoftInput shows a hidden keyboard but hides one that is already
     * showing.
     */
    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

}
