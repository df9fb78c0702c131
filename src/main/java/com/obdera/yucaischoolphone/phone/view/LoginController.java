/*
 * Runs the login data flow for a screen. login checks the user name, sends a LoginRequest and
 * passes the server's values to loginCallback; on code "0" it also starts an offline-time request
 * whose listeners leave a value under offline_use_time in every outcome. saveLoginInfo copies the
 * reply into preferences, and updateUserRecord, which reads the uid saved there, stores the
 * account through UserStore, which verifyOfflineUser and getCurrentUser read back. Callbacks and
 * the listener must be set through the setters before the calls that use them.
 */
package com.obdera.yucaischoolphone.phone.view;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.User;
import com.obdera.yucaischoolphone.phone.login.LoginRequest;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.service.UserStore;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的数据控制类
 */
public class LoginController {
    private Context context;

    /**
     * Receives the server's values for every non-null login reply, whatever its code, and
     * failCallBack on a network error or a null reply.
     */
    private DataCallback<ContentValues> loginCallback;

    private LoginListener listener;

    private String tag = "LoginDataController";

    public LoginController(Context context){
        this.context = context;
    }

    public void setLoginCallback(DataCallback<ContentValues> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setSendCodeCallback(DataCallback<String> sendCodeCallback) {
        this.sendCodeCallback = sendCodeCallback;
    }

    public void setVerifyCallback(DataCallback<String> verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    private DataCallback<String> sendCodeCallback;

    private DataCallback<String> verifyCallback;

    public void setRegisterCallback(DataCallback<ContentValues> registerCallback) {
        this.registerCallback = registerCallback;
    }

    private DataCallback<ContentValues> registerCallback;

    public User getCurrentUser() {
        User user = null;
        // No saved last-login uid yields null; otherwise the user is looked up for that uid and
        // this device's id.
        String lastLoginUid = UserStore.getLastLoginUid();
        if (StringUtils.isNotEmpty(lastLoginUid)) {
            user = UserStore.getUser(lastLoginUid, AppUtil2.getDeviceId(context));
        }
        return user;
    }

    /**
     * 检测用户名：把服务器返回的 code 交给回调（"-2" 表示该用户名已存在）
     */
    public void checkUsername(String name, final DataCallback<String> callback) {
        // The three-argument StringRequest sends a GET; a reply that is not JSON calls
        // failCallBack, and a missing code field arrives as an empty string through optString.
        StringRequest request = new StringRequest(AccountUrls.checkUsernameUrl(context, name),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callback.successCallBack(new JSONObject(response).optString("code"));
                        } catch (JSONException e) {
                            callback.failCallBack();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.failCallBack();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 登录日志
     */
    public static void collectLoginInfo(String uid, String userName) {
        // Analytics errors are caught and printed so they never interrupt the login that called
        // this.
        try {
            Log.d("test", "collectLoginInfo=" + uid);
            Analysis.loginUser(uid, userName);// 用户登录
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login(Context context, String name, String psw) {
        // matches needs the whole name to be letters, digits or underscores: "stu_01" passes,
        // while "stu.01" shows the toast and returns without any callback; an empty name passes.
        if (!name.matches("[0-9A-Za-z_]*")) {
            ToastUtil.show(context, "用户名格式不正确");
            return;
        }

        // The context parameter shadows the field; the offline-time request below uses the field
        // through LoginController.this.
        LoginRequest request = new LoginRequest(context, name, psw,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loginCallback.failCallBack();
                    }
                },
                new Response.Listener<ContentValues>() {
                    @Override
                    public void onResponse(ContentValues contentValues) {
                        if (contentValues != null) {
                            String code = (String) contentValues.get("code");
                            LogUtil.i(tag, "code is :" + code);
                            // Exceptions thrown by the callback or by queuing are caught and
                            // printed, and no fail callback follows them.
                            try {
                                // Only code "0" stores the school id and starts the offline-time
                                // request; any other code still goes to successCallBack, so the
                                // callback must check the code itself.
                                if("0".equals(code)){
                                    PageExtra.setSchoolId(contentValues.getAsString("schoolID"));
                                    loginCallback.successCallBack(contentValues);
                                    OfflineTimeRequest task = new OfflineTimeRequest(LoginController.this.context,
                                            offlineErrorListener, offlineListener);
                                    BaseApplication.getInstance().addToRequestQueue(task);
                                }else{
                                    loginCallback.successCallBack(contentValues);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e(tag, "获取登录信息失败");
                            loginCallback.failCallBack();
                        }
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public interface LoginListener{
        void onLoginSucceeded(User user);
        void onLoginFailed();
    }

    /**
     * Offline login takes the first stored user for this account and device whose name and
     * password both equal the input; a null list or no match calls onLoginFailed. userName is
     * passed to collectLoginInfo as the uid.
     */
    public void verifyOfflineUser(String userName, String name, String psw) {
        List<User> users = UserStore.listUsers(userName, AppUtil2.getDeviceId(context));
        boolean match = false;
        User matchUser = null;
        if (users != null) {
            for (User user : users) {
                // equals makes the match case-sensitive, and the loop stops at the first hit.
                if (user.getName().equals(name) && user.getPsw().equals(psw)) {
                    matchUser = user;
                    match = true;
                    break;
                }
            }
            if (match) {
                collectLoginInfo(userName, name);
                listener.onLoginSucceeded(matchUser);
            } else {
                listener.onLoginFailed();
            }
        } else {
            listener.onLoginFailed();
        }
    }

    /**
     * The String casts throw if the reply holds another type; the catch then skips every later
     * write and leaves the earlier ones saved.
     */
    public void saveLoginInfo(ContentValues contentValues, String name) {
        // 登录信息存入Prefence
        try {
            String tempUid = (String) contentValues.get("uid");
            String phone = (String) contentValues.get("mobilePhone");
            PageExtra.setPhone(tempUid, phone);
            String email = (String) contentValues.get("email");
            PageExtra.setEmail(tempUid, email);
            String sign = (String) contentValues.get("sign");
            String bill = (String) contentValues.get("isBill");
            String sid = (String) contentValues.get("sid");
            PageExtra.setSign(sign);
            PageExtra.setUserName(name);
            PageExtra.setUid(tempUid);
            PageExtra.setBill(bill);
            PageExtra.setSid(sid);
            PageExtra.setLogin(true);
            // Runs after PageExtra.setUid, so it copies the uid just stored.
            BaseExtra.setUid(PageExtra.getUid());
            AppPreferences.getInstance().setImageUrl(tempUid,
                    (String) contentValues.get("imgurl"));
            AppPreferences.getInstance().setFullName(tempUid,
                    (String) contentValues.get("fullName"));
            // The key is login.html with the uid appended, so uid 42 gives login.html42.
            CacheManager.add("login.html" + tempUid);
            String schoolId = contentValues.getAsString("schoolID");
            PageExtra.setSchoolId(schoolId);
            String classId = contentValues.getAsString("classID");
            PageExtra.setClassId(classId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the uid from PageExtra, so saveLoginInfo must run first; an existing record gets the
     * new password, otherwise a record is added, and either way the last login time is set to now.
     */
    public void updateUserRecord(String userName, String password, String name) {
        if (UserStore.userExists(PageExtra.getUid())) {
            UserStore.updatePassword(PageExtra.getUid(), password);
        } else {
            UserStore.addUser(PageExtra.getUid(), name, password);
        }
        UserStore.updateLastLoginTime(PageExtra.getUid(),
                DateUtils.format(new Date()));
    }

    /**
     * A network failure writes the default 5760 to offline_use_time, so a failed request still
     * leaves the key set.
     */
    private Response.ErrorListener offlineErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            PreferenceStore.getInstance().putLong("offline_use_time",(long) 5760);
            LogUtil.e(tag, "get offlineTime fail,write default value:5760");
        }

    };

    private Response.Listener<ContentValues> offlineListener = new Response.Listener<ContentValues>() {

        @Override
        public void onResponse(ContentValues contentValues) {
            try {
                // 成功时写入返回的时间
                if (contentValues != null) {
                    String code = (String) contentValues.get("code");
                    // Success here is code "1", unlike the login reply's "0"; result is parsed as
                    // a long, so "2880" stores 2880.
                    if ("1".equals(code)) {
                        String time = (String) contentValues.get("result");
                        // 返回的时间有效就写入，否则写入一个默认的值
                        if (StringUtils.isNotEmpty(time)) {
                            // A non-numeric result throws NumberFormatException, which the outer
                            // catch turns into the default 5760.
                            long offlineTime = Long.valueOf(time);
                            LogUtil.i(tag, "get offlineTime signSuccess,write value:" + offlineTime);
                            PreferenceStore.getInstance().putLong("offline_use_time",offlineTime);
                        } else {
                            LogUtil.e(tag, "get offlineTime fail,write default value:5760");
                            PreferenceStore.getInstance().putLong("offline_use_time",(long) 5760);
                        }
                    } else {
                        LogUtil.e(tag, "get offlineTime fail,write default value:5760");
                        PreferenceStore.getInstance().putLong("offline_use_time",(long) 5760);
                    }

                } else {
                    // A null reply, like a code other than "1", falls back to 5760.
                    LogUtil.e(tag, "get offlineTime fail,write default value:5760");
                    PreferenceStore.getInstance().putLong("offline_use_time",(long) 5760);
                }

            } catch (Exception e) {
                PreferenceStore.getInstance().putLong("offline_use_time",(long) 5760);
                LogUtil.e(tag, "get offlineTime fail,write default value:5760");
            }

        }

    };
}
