/*
 * Lets the user bind a new phone number by SMS code. The send-code tap checks the typed number,
 * requests a code, and on success starts a 60-second countdown and stores the returned code with a
 * half-hour expiry. The OK tap signs the typed code, checks it against the stored records for that
 * number, and only on a match sends the modify request. A successful change syncs reminders and
 * moves on to the main or school-selection screen. codeTimer is shared by the request callback and
 * releaseResources, and the back key or back icon always returns to LoginActivity.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyCodeManager;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyRequestBuilder;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyResponseParser;
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeRecord;
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeStore;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is its own click listener for the send-code and OK views. initListeners uses the
 * views that initData looks up, so initData has to run first or the listener calls hit null
 * fields.
 */
public class NewPhoneNumberActivity extends BaseActivity  {
	
	private RelativeLayout okButton;
	private Button sendCodeButton;
	private ImageView backButton;
	private EditText phoneInput;
	private EditText codeInput;
	
	/**
	 * A new timer is created for each successful code request. releaseResources cancels the latest
	 * one so its ticks stop touching the views once the activity is torn down.
	 */
	private CodeCountDownTimer codeTimer;// 倒计时
	
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backToLogin();
		}
	};
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // setStatusBarColor exists from API 21. The translucent flag must be cleared and
	    // system-bar background drawing enabled, or the colour is not shown.
	    if (Build.VERSION.SDK_INT >= 21) {  
            Window window = getWindow();  
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));  
        }  
	}
	
	
	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_new_phone_number);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		phoneInput	 = (EditText) findViewById(R.id.check_number);
		codeInput    = (EditText) findViewById(R.id.check_identifying);
		sendCodeButton = (Button) findViewById(R.id.check_identifying_btn);
		okButton = (RelativeLayout) findViewById(R.id.check_ok_btn);
		backButton = (ImageView) findViewById(R.id.iv_back);
		
		readIntentExtras();
	}

	@Override
	protected void initListeners() {
		sendCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(backClickListener);
		okButton.setOnClickListener(this);
		phoneInput.setOnFocusChangeListener(focusChangeListener);
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void releaseResources() {
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}
	
	/**
	 * The send button is disabled for the lifetime of the request. Both callbacks re-enable it,
	 * and only response code "1" starts the countdown, which keeps it disabled for about another
	 * 60 seconds.
	 */
	private void requestVerifyCode(final String phoneNumber) {
		String verifyUrl = VerifyRequestBuilder.buildVerifyCodeUrlWithUid(this, phoneNumber);
		sendCodeButton.setClickable(false);
		LogUtil.i("request", verifyUrl);
		StringRequest request = new StringRequest(verifyUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Map<String, String> resultMap = VerifyResponseParser
								.parseVerifyResponse(result);
						LogUtil.i("request", result);
						sendCodeButton.setClickable(true);
						if (resultMap != null) {
							LogUtil.i("nodecode", result);
							String code = resultMap.get("code");
							// The parsed "code" is matched against fixed values. Each known
							// failure resets the button label with its own toast, and any other
							// value gets the generic failure toast.
							if (code.equals("1")) {
								// 设置倒计时60s，并激活计时器
								codeTimer = new CodeCountDownTimer(60000, 1000);
								codeTimer.start();
								// 验证码保存
								String verifyCode = resultMap.get("verifycode");
								VerifyCodeRecord record = new VerifyCodeRecord();
								record.setPhone(phoneNumber);
								record.setVerifyCode(verifyCode);
								// isCodeValid later parses this expiry and the current time as
								// longs, and compares them.
								record.setExpireTime(TimeUtil.timeAfterHalfHour());
								VerifyCodeStore.save(record);
								Toast.makeText(getApplicationContext(),
										"验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
							} else if (code.equals("-100")) {
								sendCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"手机号码有误", Toast.LENGTH_SHORT).show();
							} else if (code.equals("2")) {// 请求次数过多
								sendCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"请求次数过多", Toast.LENGTH_SHORT).show();
							} else if (code.equals("101")) {// 请求超时
								sendCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"请求超时！", Toast.LENGTH_SHORT).show();
							} else if (code.equals("-2")) {
								// 手机号已被绑定
								sendCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"手机号已被绑定", Toast.LENGTH_SHORT).show();
							} else {
								sendCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"验证码发送失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							sendCodeButton.setText("获取验证码");
							Toast.makeText(getApplicationContext(),
									"验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						sendCodeButton.setClickable(true);
						sendCodeButton.setText("获取验证码");
						Log.v(tag, volleyError.toString());
					}
				});
		// The timeout is 10 s with zero retries and a backoff multiplier of 1. A slow request
		// therefore fails once and is not re-sent, which would trigger another code.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		BaseApplication.getInstance().addToRequestQueue(request);
	}
	
	//修改电话号码
	public void changePhoneNumber(String uid,String phoneNumber) {
		String url = VerifyRequestBuilder.buildModifyUserDataUrl(
				getApplicationContext(), uid, phoneNumber, codeInput.getText().toString().trim());
		LogUtil.i("request", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, String> resultMap = VerifyResponseParser
								.parseCodeResponse(response);
						LogUtil.i("request", response);
						if (resultMap != null) {
							String code = resultMap.get("code");
							if (code.equals("1")) {
								onChangeSuccess();
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(tag, error.toString());
						Toast.makeText(getApplicationContext(), "修改失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	// 验证码验证
	private void verifyCode(String codeEntered) {

		if (codeEntered.equals("") && codeEntered.equals(null)) {
			Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!",
					Toast.LENGTH_SHORT).show();
		} else {
			new VerifyCodeManager(this);
			PageExtra.getNotify();
			String phoneNumber =getPhoneNumber();
			// codeEntered arrives here in signed form from onClick. It matches only if the
			// verifycode the server returned and stored equals that signature.
			if (isCodeValid(codeEntered, phoneNumber)) {
				changePhoneNumber(PageExtra.getUid(), phoneNumber);
			} else {
				Toast.makeText(getApplicationContext(), "验证码输入有误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setClickable(true);

			phoneInput.setFocusable(true);
			phoneInput.setFocusableInTouchMode(true);
			phoneInput.requestFocus();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick re-disables the button and makes the phone field unfocusable, so the
			// number can't be edited while a code is pending. onFinish restores both and puts
			// focus back on the field.
			sendCodeButton.setClickable(false);
			phoneInput.setFocusable(false);
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 物理按键响应(back)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent to backToLogin instead of the default finish. Other
		// keys go to the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLogin();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_identifying_btn:{
			if (NetworkUtils.isNetworkAvailable(this)) {
				String phoneNumber = getPhoneNumber();
				if (phoneNumber.equals("") || phoneNumber.equals(null)) {
					showErrorToast(R.string.check_no_number);
				} else {
					// A number is accepted only if it is exactly 11 characters and starts with
					// "1". For example, 13800000000 passes, while a 12-digit number or one
					// starting with 2 gets check_right_number.
					if (phoneNumber.length() != 11) {
						showErrorToast(R.string.check_right_number);
					} else if (phoneNumber.startsWith("1")) {
						sendCodeButton.setText("获取中...");
						String notify = PageExtra.getNotify();
						LogUtil.d(tag, phoneNumber.toString() + notify);
						requestVerifyCode(phoneNumber);
					} else {
						showErrorToast(R.string.check_right_number);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "请连接网络",
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		
		case R.id.check_ok_btn:
			String codeEntered = codeInput.getText().toString().trim();
			if (codeEntered.equals("")) {
				showErrorToast(R.string.check_no_code);
			} else {
				// The typed code and the USER_NOTIFY_KEY property are concatenated and passed
				// through SignUtils.sign before the local check.
				verifyCode(SignUtils.sign(codeEntered + getNotifyKey()));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示错误提示
	 * 
	 * @param msgId
	 */
	public void showErrorToast(int msgId) {
		new ErrorToast(this).setIconResource(R.drawable.error_toast_icon).setTextResource(msgId).show();
	}

	/**
	 * 返回登录页
	 */
	public void backToLogin() {
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		finish();
	}
	
	private void readIntentExtras() {
		getIntent().getExtras();
	}
	
	//获取输入电话号码
	private String getPhoneNumber() {
		return phoneInput.getText().toString().trim();
	}
	
	//完成更改电话的处理
	private void onChangeSuccess() {
		// Syllabus and profile are refreshed first. School teachers flagged for the school hint go
		// to SelectSchoolActivity. Everyone else has LoginActivity finished through the activity
		// manager and opens YCMainActivity with fromSplash set. This activity finishes in both
		// cases.
		new ReminderSync(this).fetchSyllabus("start");
		new ReminderSync(this).fetchProfile();
		if (PageExtra.isTeacher() && PageExtra.isSchoolTea()) {
			if (PageExtra.isSelectSchoolHint()) {
				Intent intent = new Intent(this, SelectSchoolActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
			} else {
				// 转到主界面
				((ModelApplication) getApplicationContext())
						.getActivityManager().finishActivity(LoginActivity.class);
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(this, YCMainActivity.class);
				startActivity(intent);
			}
		} else {
			// 转到主界面
			((ModelApplication) getApplicationContext())
					.getActivityManager().finishActivity(LoginActivity.class);
			Intent intent = new Intent();
			intent.putExtra("fromSplash", true);
			intent.setClass(this, YCMainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	private String getNotifyKey() {
		return BaseConfig.getInstance().getProperties().getProperty("USER_NOTIFY_KEY");
	}
	
	// 本地验证验证码是否有效
	private boolean isCodeValid(String code, String phoneNumber) {
		boolean result = false;
		String verifyCode;
		long timeNow;
		long expireTime;
		ArrayList<VerifyCodeRecord> codeRecordList = new ArrayList<VerifyCodeRecord>();
		try {
			codeRecordList = VerifyCodeStore.query(phoneNumber);
			for (int i = 0; i < codeRecordList.size(); i++) {
				VerifyCodeRecord record = codeRecordList.get(i);
				verifyCode = record.getVerifyCode();
				String expiredTime = record.getExpireTime();
				timeNow = Long.parseLong(TimeUtil.currentTime());
				expireTime = Long.parseLong(expiredTime);
				if (code.equals(verifyCode) && timeNow <= expireTime) {
					result = true;
					VerifyCodeStore.delete(phoneNumber);
					return result;
				}
			}
			return false;
		} catch (Exception e) {
			LogUtil.e(tag, e.toString());
		}
		return result;
	}
	
	

}
