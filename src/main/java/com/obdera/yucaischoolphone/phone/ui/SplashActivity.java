/*
 * Runs the phone app's launch screen, from privacy consent through to the first real screen.
 * checkPrivacyPolicy asks for consent, offering a tourist dialog as a second chance. It then goes
 * to onLaunchComplete, possibly by way of a permission request. That loads plugins and refreshes
 * the stored signing key if it is stale, then calls routeNextStep. routeNextStep picks a
 * stored-credential login, a third-party login or an offline sign-in from the stored user. A
 * successful online login passes its notify code to handleNotifyCode and then navigateByNotify.
 * Every branch ends by starting another activity and finishing this one. State is shared through
 * AppPreferences, PageExtra and the user field.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.startup.entity.DeviceType;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseSplashActivity;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.request.RequestListener;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.CourseSettings;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.permison.callback.LinkCallback;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.User;
import com.obdera.yucaischoolphone.phone.plugin.PlugerManager;
import com.obdera.yucaischoolphone.phone.login.LoginRequest;
import com.obdera.yucaischoolphone.phone.request.ObjectRequest;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.service.AutoSignInService;
import com.obdera.yucaischoolphone.phone.service.UserStore;
import com.obdera.yucaischoolphone.phone.view.LoginController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back presses are ignored and every exit goes through a started activity or the tourist dialog's
 * exit, so the flow below must always reach one of those ends.
 */
public class SplashActivity extends BaseSplashActivity {
    /**
     * Loaded from UserStore by autoLoginLocal or loginWithStoredUser. login reads its name and
     * password, so it must be set before login runs.
     */
    private User user;

    /**
     * Handles the reply to the stored-credential login sent by login. Code "0" is success. "-12"
     * and "-18" clear the page login state before leaving. Any other code, or a null reply, simply
     * opens the guide or main screen through jumpToMain.
     */
    private Response.Listener<ContentValues> loginListener = new Response.Listener<ContentValues>() {
        @Override
        public void onResponse(ContentValues info) {
            if (info != null) {
                String code = (String) info.get("code");
                int notifyCode = (int) info.get("notify");
                if ("0".equals(code)) {// 登陆成功
                    // 添加登陆成功后获取离线信息使用时间
                    OfflineTimeRequest request = new OfflineTimeRequest(ModelApplication.context,
                            offlineTimeErrorListener, offlineTimeListener);
                    BaseApplication.getInstance().addToRequestQueue(request);
                    AnalysisTimer timer = ((BaseApplication) getApplication())
                            .getAnalysisTimer();
                    // Same interval used by the offline path in loginWithStoredUser; only that
                    // path also switches the timer to offline mode.
                    timer.setInterval(120000L);
                    timer.start();
                    // May ask for permissions first, then starts the next activity and finishes;
                    // the sync service below is still started in the same call.
                    handleNotifyCode(notifyCode);
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), SyncService.class);
                        getApplication().startService(intent);
                    }
                } else if (code.equalsIgnoreCase("-12")) {
                    // 账号重复登录
                    clearLoginState();
                    // Unlike the "-18" branch, this one tells the user before leaving;
                    // goToMainActivity has the same outcome as jumpToMain.
                    Toast.makeText(activity, "您的账号在多台设备上登录，请重试", Toast.LENGTH_LONG).show();
                    goToMainActivity();
                } else if ("-18".equalsIgnoreCase(code)) {
                    // 账号在其他设备上登录
                    clearLoginState();
                    // No toast here, while the third-party login's "-18" branch shows one.
                    jumpToMain();
                } else {
                    jumpToMain();
                }
            } else {
                jumpToMain();
            }

        }
    };
    /**
     * A failed request still leaves a value behind: the fallback 5760 is written under
     * "offline_use_time".
     */
    private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(tag, "get offlineTime fail,write default value:5760");
            PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
        }
    };
    /**
     * Stores the offline use time returned by the server. The value is written only when code is
     * "1". Any other code, or a null reply, writes nothing, so whatever value was stored before is
     * kept.
     */
    private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {

        @Override
        public void onResponse(ContentValues info) {
            try {
                if (info != null && "1".equals(info.get("code"))) {
                    String result = (String) info.get("result");
                    String message = (String) info.get("message");
                    if (StringUtils.isNotEmpty(result)) {
                        // A non-numeric result throws NumberFormatException and lands in the
                        // catch, which writes the fallback. For example, "abc" stores 5760, while
                        // "300" stores 300.
                        long offlineTime = Long.valueOf(result);
                        LogUtil.i(tag, "get offlineTime signSuccess,write value:" + offlineTime);
                        PreferenceStore.getInstance().putLong("offline_use_time", offlineTime);
                    } else {
                        LogUtil.e(tag, "get offlineTime fail" + message + ",write default value:5760");
                        PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                    }
                }
            } catch (Exception e1) {
                PreferenceStore.getInstance().putLong("offline_use_time", 5760L);
                LogUtil.i(tag, "get offlineTime fail,write value:5760");
            }
        }
    };
    /**
     * Any network or server error from the stored-credential login falls back to the guide or main
     * screen, with the page state left as it was.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            jumpToMain();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate has run, replacing whatever delayTime the base set there.
        delayTime = 1000;
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.phone_splash_layout);
    }

    @Override
    protected void initEnvironment() {
        super.initEnvironment();
        Analysis.setDeviceType(DeviceType.ANDROID_MOBILE);
        try {
            // getExternalFilesDir returns null when shared storage is not available; the resulting
            // NullPointerException is caught so launch goes on.
            getExternalFilesDir(null).mkdirs(); // 确保扩展文件夹存在
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onInitViews() {
    }


    /**
     * 标记课程详情需要更新
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void markCourseDetailRefresh() {
        // Only raises the flag under "key_need_refresh_course_detail_url"; whichever code reads
        // that key does the refresh.
        CourseSettings.getInstance().writeBoolean("key_need_refresh_course_detail_url", true);
    }

    @Override
    public void onBackPressed() {
        // Swallowing back keeps the splash from being closed halfway through the consent, key or
        // login steps.
        return;
    }

    // 检查隐私政策
    @Override
    protected void checkPrivacyPolicy() {
        // Once consent is stored, the dialogs and the permission request are skipped and launch
        // goes straight to onLaunchComplete.
        boolean isGuideAndPermissionShowed = AppPreferences.getInstance().isAgreePrivacyPrivileges();
        if (isGuideAndPermissionShowed) {
            onLaunchComplete();
        } else {
            // Both placeholders are filled from config properties, so the prompt shows the
            // agreement and policy links set for this build.
            String policyText = getString(R.string.show_privacy_msg)
                    .replace("@USER_SERVICE@", BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"))
                    .replace("@PRIVACY_POLICY@", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY"));
            PermissionDialogs.showPrivacyPrompt(SplashActivity.this, "", getString(R.string.guide_privacy_content, getString(R.string.app_name)), policyText,
                    new PermissionDialogs.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Application-level set-up (parsers among it) follows only once consent
                            // is given; launch goes on after it, through the permission request.
                            AppPreferences.getInstance().setAgreePrivacyPrivileges(true);//写入标志记录用户已经同意过 隐私相关内容  缓存
                            if (ModelApplication.getInstance() != null) {
                                ModelApplication.getInstance().initThirdParty();
                            }
                            //请求动态权限
                            requestPermissionsThenLaunch();
                        }

                        @Override
                        public void onCancel() {
                            //展示 游客模式的 提示弹框
                            showTouristPrivacyDialog();
                        }
                    }, new LinkCallback() {
                        @Override
                        public void onLinkClick(String url) {
                            // Empty link targets are ignored rather than opening a blank policy
                            // page.
                            if (!TextUtils.isEmpty(url)) {
                                PrivacyPolicyWebViewActivity.openPrivacyPolicy(SplashActivity.this, url);
                            }
                        }
                    });
        }
    }
   //游客
    private void showTouristPrivacyDialog() {
        // Second chance after the first privacy prompt is declined. Confirming does exactly what
        // the first dialog's confirm does. Declining shows a hint and leaves the app after 800 ms,
        // which gives the toast time to appear before ActivityStack.exit runs.
        PermissionDialogs.showTouristDialog(SplashActivity.this,
                getString(R.string.show_privacy_tourist)
                        .replace("@USER_SERVICE@", BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"))
                        .replace("@PRIVACY_POLICY@", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY")),
                new PermissionDialogs.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);//写入标志记录用户已经同意过 隐私相关内容  缓存
                        if (ModelApplication.getInstance() != null) {
                            ModelApplication.getInstance().initThirdParty();
                        }
                        //请求动态权限
                        requestPermissionsThenLaunch();
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(SplashActivity.this, R.string.privacy_policy_deny_hint);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityStack.getInstance().exit(SplashActivity.this);
                            }
                        }, 800);
                    }
                }, new LinkCallback() {
                    @Override
                    public void onLinkClick(String url) {
                        if (!TextUtils.isEmpty(url)) {
                            PrivacyPolicyWebViewActivity.openPrivacyPolicy(SplashActivity.this, url);
                        }
                    }
                });

    }

    //请求 基本的动态权限
    private void requestPermissionsThenLaunch() {
        // Permissions are asked only while the "first request" flag is false. Whether they are
        // granted or denied, launch continues the same way. This method never sets the flag; only
        // handleNotifyCode does, so the request can appear here again until an online login
        // succeeds.
        if (!AppPreferences.getInstance().isFirstRequestPermission()) {
            requestPermissions(new ActionCallback() {
                @Override
                public void onGranted() { //授予
                    onLaunchComplete();
                }

                @Override
                public void onDenied() {//拒绝
                    onLaunchComplete();
                }
            });
        } else {
            onLaunchComplete();
        }
    }

    /*请求权限*/
    private void requestPermissions(ActionCallback callback) {
        // Location, external storage and phone state. The phone state grant lets handleNotifyCode
        // read the device id.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // The 1 here is the request code that onActivityResult checks for.
        PermissionDialogs.requestWithCode(SplashActivity.this, callback,
                getString(R.string.privacy_guide_permission_title), getString(R.string.privacy_guide_permission_hint),
                1, permissions);
    }

    private void onLaunchComplete() {
        Log.d("test",  "launchCompleteDoNext---------");
        // Plugins are loaded and installed, and the auto sign-in service is started, before any
        // routing, so each branch below runs with them in place.
        PlugerManager.getInstance().loadPlugers(ModelApplication.context);
        PlugerManager.getInstance().installAll();
        startAutoSignIn();
        // The key is refreshed only when online and stale. When offline, the stored key is kept
        // and routing goes on without it.
        if (NetworkUtils.isNetworkAvailable(this) && isKeyExpired()) {
            requestKey();
        } else {
            routeNextStep();
        }
        // Only writes a log line, and only when a network is available; it has no effect on
        // routing.
        logServiceStarted();
    }

    @Override
    protected void onRegisterListeners() {
        super.onRegisterListeners();
        // Cancels queued requests carrying this activity's tag. Only the request from login is
        // added with that tag. The offline-time request and the third-party login request are
        // queued without a tag and are not cancelled here.
        BaseApplication.getInstance().cancelPendingRequests(tag);
    }


    /**
     * 开启 自动登入的服务
     */
    private void startAutoSignIn() {
        // Started on every launch that gets past consent, before any login routing.
        startService(new Intent(this, AutoSignInService.class));
    }

    private void routeNextStep() {
        // The order of the checks matters. When isLogout is false, the main screen opens with no
        // login request at all. Otherwise an available network chooses the online auto-login, and
        // no network chooses the offline sign-in from the stored user.
        if (!AppPreferences.getInstance().isLogout()) {
            // 已登陆, 显示主界面
            jumpToMain();
        } else if (NetworkUtils.isNetworkAvailable(activity)) {
            // 如果用户已登录过, 则自动登录
            autoLoginLocal();
        } else {
            // 无网络, 使用保存的用户信息
            loginWithStoredUser();
        }
    }

    /**
     * 验证key的有效期
     */
    private boolean isKeyExpired() {
        try {
            String currentTime = AppPreferences.getInstance().getLongTime();
            String privateKey = AppPreferences.getInstance().getPrivateKey();
            // Integer division: a timeout under 4 gives 0, and the condition below then treats the
            // key as expired.
            int longtime = AppPreferences.getInstance().getTimeOut() / 4;
            if (StringUtils.isNotEmpty(currentTime) && StringUtils.isNotEmpty(privateKey) && longtime > 0) {
                long beforeTime = Long.valueOf(currentTime);
                // The quarter-timeout is used as hours. For example, a timeout of 24 gives 6, and
                // 6*60*60*1000 is 21,600,000 ms. A stored longtime of 1,000,000,000,000 checked at
                // 1,000,010,000,000 differs by 10,000,000 ms, which is below that, so the key is
                // still fresh.
                long intervals = longtime * 60 * 60 * 1000; // 取四分之一作为间隔
                long spaceTime = intervals;
                long time = System.currentTimeMillis();
                // 判断时间是否过期
                if (Math.abs((time - beforeTime)) < spaceTime) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
        }
        // Reached for an empty time or key, a zero interval, a gap that is too large, or any parse
        // failure. All of these force a key refresh.
        return true;
    }

    /**
     * 请求RequestKey接口
     */
    private void requestKey() {
        // Refreshes the signing key and its timing values. On success routing goes on; any failure
        // skips login routing and opens the guide or main screen directly.
        final ObjectRequest<ContentValues> request = new ObjectRequest<>(RequestType.REQUEST_KEY);
        request.setListener(new RequestListener() {

            @Override
            public void onError(Throwable exception) {
                LogUtil.e(tag, exception.toString());
                jumpToMain();
            }

            @Override
            public void onSuccess() {
                try {
                    ContentValues info = request.getResult();
                    // Routing continues with the new key only on code 1. Any other code, an empty
                    // result, or a missing code (it throws on unboxing and lands in the catch below)
                    // opens the main screen, as a failed request does.
                    if (info != null && info.getAsInteger("code") == 1) {
                        String privatekey = info.getAsString("token");
                        if (StringUtils.isNotEmpty(privatekey)) {
                            // Each value is saved only when present, so a reply missing one field
                            // keeps the stored value for that field.
                            AppPreferences.getInstance().setPrivateKey(privatekey);
                        }
                        String longtime = info.getAsString("longtime");
                        if (StringUtils.isNotEmpty(longtime)) {
                            AppPreferences.getInstance().setLongTime(longtime);
                            // The new longtime becomes the base time that isKeyExpired measures
                            // from on the next launch.
                            AppPreferences.getInstance().setNewTime(true);
                        }
                        String timeout = info.getAsString("timeout");
                        if (StringUtils.isNotEmpty(timeout)) {
                            // A non-numeric timeout throws here, and the catch sends the user to
                            // the main screen without routing.
                            AppPreferences.getInstance().setTimeOut(Integer.valueOf(timeout));
                        }
                        routeNextStep();
                    } else {
                        jumpToMain();
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, e.toString());
                    jumpToMain();
                }
            }
        });
        request.execute();
    }

    private void logServiceStarted() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LogUtil.e(tag, "startStervice");
        }
    }

    private void autoLoginLocal() {
        // Prefers the in-memory uid and falls back to the saved "uid" preference. The third-party
        // branch below does not use it.
        String uid = BaseExtra.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = AppPreferences.getInstance().readString("uid", "");
        }
        // 第三方登录
        if (PageExtra.isThird()) {
            // Third-party users are signed in from the stored unionID and login type, not from a
            // stored name and password.
            requestThirdPartyLogin();
            // 自然登录
        } else {
            if (StringUtils.isNotEmpty(uid)) {
                String key = KeyUtil.getKey(this);
                user = UserStore.getUser(uid, key);
                // A stored user is usable only with both a name and a password; otherwise no login
                // request is sent.
                if (user == null || TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getPsw())) {
                    if (!TextUtils.isEmpty(PageExtra.getUid())) {
                        // Page login fields are reset only when the cache entry keyed by
                        // "login.html" plus the page uid has expired. While it is still valid, the
                        // page state is kept as it is.
                        if (CacheManager.isExpired(1, "login.html" + PageExtra.getUid())){
                            PageExtra.setBuy(false);
                            PageExtra.setMajorid("");
                            PageExtra.setSid("");
                            PageExtra.setSubjectid("");
                            PageExtra.setUid("");
                            PageExtra.setTopicid("");
                            PageExtra.setLogin(false);
                        }
                    }
                    jumpToMain();
                } else {
                    // Reached only with user non-null and holding a name and password, which login
                    // relies on.
                    login();
                }
            } else {
                jumpToMain();
            }
        }
    }

    /**
     * 使用保存的用户信息
     */
    private void loginWithStoredUser() {
        // Offline sign-in: no request is sent and the stored user is trusted as it is. Unlike
        // autoLoginLocal, only a non-null user is required; the name and password are not checked.
        String uid = BaseExtra.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = AppPreferences.getInstance().readString("uid", "");
        }
        if (StringUtils.isNotEmpty(uid)) {
            String key = KeyUtil.getKey(this);
            user = UserStore.getUser(uid, key);
            if (user != null) {
                AnalysisTimer timer =
                        ((BaseApplication) getApplication()).getAnalysisTimer();
                timer.setInterval(120000L);
                // Marks the analysis timer as running offline, which the online login paths never
                // do.
                timer.setOffline(true);
                timer.start();
                PageExtra.setUid(uid);
                PageExtra.setLogin(true);
                PageExtra.setUserName(user.getName());
                // BaseExtra's uid is copied from PageExtra after PageExtra is set, so both hold
                // the same uid.
                BaseExtra.setUid(PageExtra.getUid());
                LoginController.collectLoginInfo(uid, user.getName());
                // 每次应用启动时，同步进度数据
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), SyncService.class);
                    getApplication().startService(intent);
                }
                // The guide takes precedence. Without it, the main screen gets the "fromSplash"
                // extra, as in navigateByNotify but not in jumpToMain.
                if (AppPreferences.getInstance().isShowGuide()) {
                    startGuideActivity(YCMainActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fromSplash",true);
                    intent.setClass(this, YCMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else {
                jumpToMain();
            }
        } else {
            jumpToMain();
        }
    }

    private void login() {
        // Uses the user loaded in autoLoginLocal. The request is tagged so that
        // onRegisterListeners can cancel it.
        final String username = user.getName();
        final String psw = user.getPsw();
        LoginRequest request = new LoginRequest(activity, username, psw, errorListener, loginListener);
        BaseApplication.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * 清除页面上关于用户的数据状态
     */
    private void clearLoginState() {
        // Resets only purchase, sid, uid and login state. The expired-cache branch in
        // autoLoginLocal clears more fields.
        PageExtra.setBuy(false);
        PageExtra.setSid("");
        PageExtra.setUid("");
        PageExtra.setLogin(false);
    }

    /**
     * 他的账号在多台设备上登陆 跳转主页面
     */
    private void goToMainActivity() {
        // Ends where jumpToMain does: the guide if it is due, otherwise the main screen without
        // extras.
        if (AppPreferences.getInstance().isShowGuide()) {
            startGuideActivity(YCMainActivity.class);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, YCMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 跳转到主页面
     */
    private void jumpToMain() {
        // Fallback exit for failures and non-success codes. Neither path passes "fromSplash".
        if (AppPreferences.getInstance().isShowGuide()) {
            startGuideActivity(YCMainActivity.class);
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, YCMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 处理返回码
     */
    private void handleNotifyCode(int code) {
        // Runs after a successful login. The first time, it asks for permissions and sets the
        // "first request" flag whatever the outcome. Navigation always follows, with the same
        // notify code.
        if (!AppPreferences.getInstance().isFirstRequestPermission()) {
            requestPermissions(new ActionCallback() {
                @Override
                public void onGranted() {
                    AppPreferences.getInstance().setFirstRequestPermission(true);
                    // Reads the device id only on grant, since it depends on the phone state
                    // permission.
                    AppPreferences.getInstance().setDeviceIdImei(AppUtil2.getDeviceId(SplashActivity.this.activity));
                    navigateByNotify(code);
                }

                @Override
                public void onDenied() {
                    AppPreferences.getInstance().setFirstRequestPermission(true);
                    navigateByNotify(code);
                }
            });
        } else {
            navigateByNotify(code);
        }
    }

    private void navigateByNotify(int code) {
        // Notify 0 sends the user to NewPhoneNumberActivity tagged "login". Any other value is
        // treated as a finished login.
        if (code == 0) {
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        }else {
            // 已登录, 跳转到首页
            if (AppPreferences.getInstance().isShowGuide()) {
                startGuideActivity(YCMainActivity.class);
            } else {
                // The guide check comes first. Only then are teachers with all three school flags
                // set sent to SelectSchoolActivity; everyone else goes to the main screen.
                if (PageExtra.isTeacher() && PageExtra.isSchoolTea() &&
                        PageExtra.isSelectSchoolHint()) {
                    Intent intent = new Intent(this, SelectSchoolActivity.class);
                    intent.putExtra("from", "login");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fromSplash",true);
                    intent.setClass(this, YCMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * 跳转引导页
     */
    private void startGuideActivity(Class<?> cls) {
        Intent intent = new Intent();
        // The target class goes in as a Serializable extra under "goto_activity", for
        // GuideActivity to read.
        intent.putExtra("goto_activity", cls);
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }




    // 第三方登录
    private void requestThirdPartyLogin() {
        // Endpoint is the "courseapi" base followed by the THIRDPARTYLOGIN path, both read from
        // config.
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
        // A POST, so getParams below supplies the form body.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogUtil.e(tag, response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (response != null) {
                                String code = json.getString("code");
                                LogUtil.i(tag, "code is :" + code);
                                // getInt throws JSONException when notify is missing or not
                                // numeric; the catch below then opens the main screen.
                                int notify = json.getInt("notify");
                                if ("0".equals(code)) {// 登陆成功
                                    // 添加登陆成功后获取离线信息使用时间
                                    OfflineTimeRequest request = new OfflineTimeRequest(activity,
                                            offlineTimeErrorListener, offlineTimeListener);
                                    BaseApplication.getInstance().addToRequestQueue(request);
                                    AnalysisTimer timer = ((BaseApplication) getApplication())
                                            .getAnalysisTimer();
                                    timer.setInterval(120000L);
                                    timer.start();
                                    handleNotifyCode(notify);
                                    // 每次应用启动时，同步进度数据
                                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                        Intent intent = new Intent(getApplicationContext(), SyncService.class);
                                        getApplication().startService(intent);
                                    }

                                } else if ("-12".equalsIgnoreCase(code)) {
                                    // 账号重复登录
                                    clearLoginState();
                                    Toast.makeText(activity, "您的账号在多台设备上登录，请重试", Toast.LENGTH_LONG).show();
                                    goToMainActivity();
                                } else if ("-18".equalsIgnoreCase(code)) {
                                    // 账号在其他设备上登录
                                    clearLoginState();
                                    // Unlike the stored-credential login, this branch tells the
                                    // user about the other-device login before leaving.
                                    Toast.makeText(activity, getResources().getString(R.string.login_out_device), Toast.LENGTH_LONG).show();
                                    jumpToMain();
                                } else {
                                    jumpToMain();
                                }
                            } else {
                                jumpToMain();
                            }
                        } catch (JSONException e1) {
                            jumpToMain();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                jumpToMain();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Read once per build of the body, so the signed date and the "time" field carry
                // the same value.
                String signDate = DateUtils.format(new Date());
                String longtime = AppPreferences.getInstance().getLongTime();
                String privatekey = AppPreferences.getInstance().getPrivateKey();
                map.put("appkey", AppUtil2.getAppKey(activity));
                map.put("appname", BaseApplication.appName);
                map.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
                map.put("loginType", PageExtra.getloginType());
                map.put("ltime", longtime);
                map.put("memberkey", "YOUR_MEMBER_KEY");
                map.put("memberlevel", "android");
                map.put("mid", AppUtil2.getDeviceId(activity));
                map.put("mname", AppUtil2.getDeviceName(activity));
                // The signature covers unionID, the platform value "1" (matching platformSource),
                // the version, the date, the PERSONAL_KEY property and the stored private key,
                // joined in that order. Changing the order or any part changes the pkey sent.
                map.put("pkey", SignUtils.sign(PageExtra.getUnionID() + "1" + AppUtil2.getVersionName(activity) + signDate
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY")
                        + privatekey));
                map.put("platformSource", "1");
                map.put("time", signDate);
                map.put("unionID", PageExtra.getUnionID());
                map.put("version", AppUtil2.getVersionName(activity));
                return map;
            }
        };

        // Queued without the activity tag, so onRegisterListeners' cancel does not reach it.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result for request code 1: result 2 reruns the privacy check and result 3
        // closes the splash. Other results are ignored.
        if(1 == requestCode){
            if(2 == resultCode){
                checkPrivacyPolicy();
            }else if(3 == resultCode){
                finish();
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, font scale among them, before
        // returning, so resources resolve as if the device used default settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
