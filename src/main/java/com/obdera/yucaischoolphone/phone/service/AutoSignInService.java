/*
 * Runs automatic sign-in for a logged-in user. When the network comes back or a signInLogin
 * broadcast arrives, it first asks SignDataController for an IP check, and only a reply with code
 * "1" triggers an immediate sign request plus a repeating five-minute timer. A signInMessage
 * broadcast starts the timer without signing right away. The static signRunning flag is shared by
 * the receiver, the timer and the callbacks to avoid scheduling a second timer chain, and each
 * path that stops signing clears it and removes the pending runnable. Sign results are only
 * logged.
 */
package com.obdera.yucaischoolphone.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.sign.config.SignDataController;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoSignInService extends Service {
    private String tag = "AutoSignInService";

    private Context context;
    private NetworkInfo networkInfo;
    private ConnectivityManager connectivityManager;
    private SignDataController signHelper;
    private ReceiveBroadCast receiver;
    /**
     * Static, so it outlives a service instance; onDestroy resets it so that a later instance can
     * schedule again.
     */
    public static boolean signRunning = false;
    public static int retryCount = 6;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        // The receiver is an inner class so it can reach this service's fields and uiHandler; it
        // is unregistered in onDestroy.
        receiver = new ReceiveBroadCast();
        signHelper = new SignDataController();
        IntentFilter filter = new IntentFilter();
        // 网络改变
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 自动签到
        filter.addAction("signInMessage");
        filter.addAction("signInLogin");
        // 签到
        registerReceiver(receiver, filter);
    }

    /**
     * Besides the message from onStartCommand, which is only logged, this Handler carries the
     * delayed autoSignRunnable.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtil.i(tag, "autoSign");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending timer before the flag is cleared, so no sign request fires after the
        // service is gone.
        uiHandler.removeCallbacks(autoSignRunnable);
        signRunning = false;
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uiHandler.sendEmptyMessage(1);
        // With NOT_STICKY the service is not recreated after its process is killed, so signing
        // resumes only when something starts the service again.
        return START_NOT_STICKY;
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // A connectivity change counts only when there is an active, available network and
                // a user is logged in; the IP check then decides whether signing starts.
                if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    try {
                        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            if (PageExtra.isLogin()) {
                                checkIpAndSign();
                            } else {
                                LogUtil.i(tag, "loginout 未登录，不执行签到操作");
                            }
                        } else {
                            LogUtil.i(tag, "net offline 无网络，不执行签到操作");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d(tag, "onReceive: exception");
                    }

                }
                // Each action is tested in turn rather than with else-if, though a broadcast
                // carries only one action.
                if (action.equalsIgnoreCase("signInMessage")) {
                    if (!signRunning) {
                        signRunning = true;
                        // 300000 ms is five minutes, so this path waits a full interval before the
                        // first sign, unlike the IP-check path, which signs at once.
                        uiHandler.postDelayed(autoSignRunnable, 300000);
                    } else {
                        LogUtil.i(tag, "There have been a thread");
                    }
                }
                if (action.equalsIgnoreCase("signInLogin")) {
                    if (PageExtra.isLogin()) {
                        checkIpAndSign();
                    } else {
                        LogUtil.i(tag, "loginout 未登录，不执行签到操作");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(tag, "onReceive: exception");
            }
        }
    }

    private Runnable autoSignRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.d(tag, "runnable.run: runnable");
            try {
                // Each run signs and reposts itself, so the chain repeats every five minutes until
                // this check sees a logout, an IP check fails, or the service is destroyed.
                if (PageExtra.isLogin()) {
                    doAutoSign();
                    signRunning = true;
                    uiHandler.postDelayed(this, 300000);
                    LogUtil.i(tag, "autoSign");
                } else {
                    uiHandler.removeCallbacks(autoSignRunnable);
                    signRunning = false;
                    LogUtil.i(tag, "login out");
                }
            } catch (Exception e) {
            }
        }
    };

    // 签到
    private DataCallback<String> signCallback = new DataCallback<String>() {
        @Override
        public void successCallBack(String a) {
            handleSignResult(a);
        }

        private void handleSignResult(String result) {
            JSONObject obj = null;
            String code = "";
            LogUtil.d(tag, "signCallback.successCallBack: " + result);
            try {
                obj = new JSONObject(result);
                code = obj.getString("code");
                // Only code "1" counts as success; any other code reads msg, and a missing field
                // lands in the JSONException branch.
                if (code.equals("1")) {
                    LogUtil.i(tag, "AutoSign signSuccess");
                } else {
                    String msg = obj.getString("msg");
                    LogUtil.i(tag, "AutoSign failed" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.d(tag, "signCallback.successCallBack: JSONException");
            }
        }

        @Override
        public void failCallBack() {
            LogUtil.i(tag, "AutoSign failed");
        }
    };

    private void doAutoSign() {
        LogUtil.i(tag, "autoSign...");
        signHelper.setSignCallback(signCallback);
        // The callback is attached on every call; when PageExtra.isTeacher() is true no request is
        // sent, but the timer keeps running.
        if (!PageExtra.isTeacher()) {
            signHelper.requestSign(context);
        }
    }

    // IpCheck后是否允许签到
    private DataCallback<String> ipCallback = new DataCallback<String>() {
        @Override
        public void successCallBack(String a) {
            handleIpResult(a);
        }

        private void handleIpResult(String result) {
            JSONObject obj = null;
            String code = "";
            Log.d(tag, "ipCallback.successCallBack: " + result);

            try {
                obj = new JSONObject(result);
                code = obj.getString("code");
                // Example: a reply of {"code":"1"} with no timer running signs now and schedules
                // the next sign 300000 ms later; with a timer already running, nothing new is
                // scheduled.
                if (code.equals("1")) {
                    if (!signRunning) {
                        doAutoSign();
                        signRunning = true;
                        uiHandler.postDelayed(autoSignRunnable, 300000);
                    } else {
                        LogUtil.i(tag, "There have been a thread");
                    }
                } else {
                    String msg = obj.getString("msg");
                    // Any other code stops the running chain and resets the flag, so a later
                    // network change or signInLogin can start it again.
                    uiHandler.removeCallbacks(autoSignRunnable);
                    signRunning = false;
                    LogUtil.i(tag, msg);
                }
            } catch (Exception e) {
                Log.d(tag, "ipCallback.successCallBack: exception");
            }
        }

        @Override
        public void failCallBack() {
            // A failed IP request stops signing in the same way as a refused one.
            uiHandler.removeCallbacks(autoSignRunnable);
            signRunning = false;
            LogUtil.i(tag, "IP address error, Can not automatically sign in");
        }

    };

    /**
     * Starts the sign flow; the reply arrives in ipCallback, which decides whether to sign.
     */
    private void checkIpAndSign() {
        LogUtil.i(tag, "signIpCheck...");
        signHelper.setSignIpCallback(ipCallback);
        signHelper.requestSignIp(context);
    }
}
