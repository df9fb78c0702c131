/*
 * Requests SMS verification codes from the server over Volley and later checks the codes the user
 * types. Either request method disables the given button and sends a GET with a ten-second timeout
 * and no retries. On a success code it starts a 60-second SendCodeTimer that counts down on the
 * button. It then saves the response's verifycode for the phone into VerifyCodeStore with a
 * half-hour expiry. checkVerifyCode signs the typed code with the configured notify key and looks
 * for an unexpired stored record holding that value; on a match it deletes that phone's records.
 */
package com.obdera.yucaischoolphone.phone.checkphone;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeRecord;
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeStore;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.request.VerifyCodeUrls;
import com.obdera.yucaischoolphone.phone.ui.TimeUtil;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class VerifyCodeManager {
    public static String TAG = "RegiesterDataContrller";
    private Context context;
    /**
     * Holds the code field of the last response requestVerifyCodeOnly parsed, not a verification
     * code; it starts as an empty string.
     */
    private String verifyCode = "";
    /**
     * The most recently started countdown; each success response replaces it with a new timer.
     */
    private SendCodeTimer countDownTimer;
    private String phone;

    public VerifyCodeManager(Context context) {
        this.context = context;
    }

    /**
     * Asks the server to check the user name and phone pair, and only code "1" counts as sent. On
     * that path the response may also carry a uid, which becomes PageExtra's current uid.
     */
    public void requestVerifyCode(String userName, String phoneNumber, final TextView getCodeButton,
                                  final TextView changeNumberTV) {
        // Stays disabled until a response or error arrives, so repeated taps cannot queue more
        // requests meanwhile.
        getCodeButton.setClickable(false);
        phone = phoneNumber;
        String url = AccountUrls.checkUsernameAndPhoneUrl(context, userName, phoneNumber);
        LogUtil.i("request", url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Re-enabled here, but the timer's ticks disable it again during the countdown. On
                // the failure branch it stays clickable and its label is reset.
                getCodeButton.setClickable(true);
                LogUtil.i("request", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    getCodeButton.setClickable(true);
                    if (code.equals("1")) {
                        // 60,000 ms in 1,000 ms steps gives about sixty ticks, each rewriting the
                        // button label.
                        countDownTimer = new SendCodeTimer(60 * 1000, 1000, getCodeButton, changeNumberTV);
                        countDownTimer.start();
                        // A missing verifycode field throws here and is only logged, so the
                        // success toast still shows although nothing was saved.
                        try {
                            String newVerifyCode = jsonObject.getString("verifycode");
                            VerifyCodeRecord vcr = new VerifyCodeRecord();
                            vcr.setPhone(phoneNumber);
                            vcr.setVerifyCode(newVerifyCode);
                            vcr.setExpireTime(TimeUtil.timeAfterHalfHour());
                            VerifyCodeStore.save(vcr);
                            //指定的话，拿到uid
                            if (jsonObject.has("uid")) {
                                String uid = jsonObject.getString("uid");
                                PageExtra.setUid(uid);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }

                        Toast.makeText(context, "验证码已成功发送到您的手机", Toast.LENGTH_SHORT).show();

                    } else {

                        String msg = jsonObject.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        getCodeButton.setText("获取验证码");
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.e(TAG, "JSONObject error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getCodeButton.setClickable(true);
                LogUtil.e(TAG, error.toString());
            }
        });

        // Ten-second timeout, zero retries and a backoff multiplier of 1.0 mean a slow server
        // produces a single error callback, which re-enables the button.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    //验证校验码
    public boolean checkVerifyCode(String code, String mobile) {
        boolean result = false;
        // The typed code plus USER_NOTIFY_KEY is signed. A stored record matches only if its value
        // equals that signature, so records are compared in signed form, not as the plain code.
        String content = code + getNotifyKey();
        String checkCode = SignUtils.sign(content);
        LogUtil.i("request", "收取" + checkCode);
        ArrayList<VerifyCodeRecord> list = new ArrayList<VerifyCodeRecord>();

        try {
            // Records are scanned in the order the store returns them. The first one whose value
            // matches and whose expiry, parsed as a long, is not earlier than the current time
            // wins. For example, with expiry 1000, a current time of 999 or 1000 accepts the
            // record and 1001 rejects it.
            list = VerifyCodeStore.query(mobile);
            for (int i = 0; i < list.size(); i++) {
                VerifyCodeRecord vcr = list.get(i);
                String checkCode1 = vcr.getVerifyCode();
                LogUtil.i("request", "接口" + checkCode1);
                String time1 = vcr.getExpireTime();
                long time2 = Long.parseLong(TimeUtil.currentTime());
                long time3 = Long.parseLong(time1);
                if (checkCode.equals(checkCode1) && time2 <= time3) {
                    result = true;
                    PageExtra.setcode(code);
                    // Deletes every record for this mobile, not just the matched one, so a later
                    // check with the same code finds nothing; break then stops the scan.
                    VerifyCodeStore.delete(mobile);
                    break;
                }
            }
        } catch (Exception ex) {
            // 出错时返回当前已得到的结果
        }
        return result;
    }


    private String getNotifyKey() {
        Properties prop = BaseConfig.getInstance().getProperties();
        String USER_NOTIFY_KEY = prop.getProperty("USER_NOTIFY_KEY");
        return USER_NOTIFY_KEY;
    }

    //请求验证码，code 为 1 或 -1 时视为发送成功
    public void requestVerifyCodeOnly(String userName, String phoneNumber, final TextView getCodeButton,
                                      final TextView changeNumberTV) {
        getCodeButton.setClickable(false);
        phone = phoneNumber;
        // Unlike requestVerifyCode, this builds its URL with VerifyCodeUrls and ignores any uid in
        // the response.
        String url = VerifyCodeUrls.buildVerifyCodeUrl(context, userName, phoneNumber);
        LogUtil.i("request验证码：", url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                getCodeButton.setClickable(true);
                LogUtil.i("request", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // Stored before the branch, so getVerifyCode reflects even a failure code such
                    // as "-2".
                    setVerifyCode(code);
                    getCodeButton.setClickable(true);
                    if (code.equals("1") || code.equals("-1")) {
                        countDownTimer = new SendCodeTimer(60 * 1000, 1000, getCodeButton, changeNumberTV);
                        countDownTimer.start();

                        try {
                            String newVerifyCode = jsonObject.getString("verifycode");
                            VerifyCodeRecord vcr = new VerifyCodeRecord();
                            vcr.setPhone(phoneNumber);
                            vcr.setVerifyCode(newVerifyCode);
                            vcr.setExpireTime(TimeUtil.timeAfterHalfHour());
                            VerifyCodeStore.save(vcr);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                        }

                        Toast.makeText(context, "验证码已成功发送到您的手机", Toast.LENGTH_SHORT).show();

                    } else if (code.equals("-2")) {

                        Toast.makeText(context, "手机未绑定请使用其他方式", Toast.LENGTH_LONG).show();
                        getCodeButton.setText("获取验证码");
                    } else {

                        String msg = jsonObject.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        getCodeButton.setText("获取验证码");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.e(TAG, "JSONObject error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getCodeButton.setClickable(true);
                LogUtil.e(TAG, error.toString());
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyCode() {
        return verifyCode;
    }


    /**
     * Drives the countdown label for one request, and reads the outer manager's context to stop
     * itself once that activity is destroyed.
     */
    class SendCodeTimer extends CountDownTimer {
        private TextView getCodeButton;
        private TextView changeNumberTV;

        public SendCodeTimer(long millisInFuture, long countDownInterval,
                             TextView getCodeButton, TextView changeNumberTV) {
            super(millisInFuture, countDownInterval);
            this.getCodeButton = getCodeButton;
            this.changeNumberTV = changeNumberTV;
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and background once the full minute has elapsed.
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.icon_identifying_code);
            changeNumberTV.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cancelling stops later ticks and onFinish, so views of a destroyed activity are not
            // touched again.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                cancel();
                return;
            }
            getCodeButton.setClickable(false);
            // Integer division truncates, so 45,800 ms left shows "45秒".
            getCodeButton.setText((millisUntilFinished / 1000) + "秒");
            getCodeButton.setBackgroundResource(R.drawable.icon_identifying_code);
            changeNumberTV.setClickable(true);
        }
    }

}
