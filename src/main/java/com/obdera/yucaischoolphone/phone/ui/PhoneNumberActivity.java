/*
 * Verifies a phone number by SMS code in one of three modes held in formTag. "login" and
 * "change_number" come from the FORM_TAG extra, and "change" is set by the change-number button.
 * The get-code button checks the number and sends one of two Volley requests. On success, the
 * returned code is saved in VerifyCodeStore with an expiry, and a 60-second CodeCountDownTimer
 * locks the button. The OK button signs the typed code and matches it against stored records in
 * isCodeValid. A match either calls changePhone or opens PersonalModifyActivity for a password
 * reset. formTag also decides which number is used and where back leads.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeRecord;
import com.obdera.yucaischoolphone.phone.checkphone.verifycode.VerifyCodeStore;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyRequestBuilder;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyResponseParser;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.PassWordInfo;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PhoneNumberActivity extends BaseActivity {
	private EditText numberInput, codeInput;
	private Button okButton, getCodeButton, changeNumButton;

	/**
	 * A new timer is created for each successful send.
	 */
	private CodeCountDownTimer codeTimer;

	private TextView leftButton, rightButton, titleText, numberHintText;
	private View titleBar;
	/**
	 * pendingNumber is the "newNumber" extra shown in the input in change_number mode; formTag is
	 * read by nearly every method, so it must be set by initFromIntent before any click is
	 * handled.
	 */
	private String pendingNumber, formTag;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.phone_check_number);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

		numberInput = (EditText) findViewById(R.id.check_number);
		numberHintText = (TextView) findViewById(R.id.check_number_text);
		codeInput = (EditText) findViewById(R.id.check_identifying);

		getCodeButton = (Button) findViewById(R.id.check_identifying_btn);
		okButton = (Button) findViewById(R.id.check_ok_btn);
		changeNumButton = (Button) findViewById(R.id.check_change_num_btn);

		titleBar = this.findViewById(R.id.check_title);
		rightButton = (TextView) titleBar.findViewById(R.id.rightButton);
		leftButton = (TextView) titleBar.findViewById(R.id.leftButton);
		titleText = (TextView) titleBar.findViewById(R.id.titlebarTextView);

		rightButton.setVisibility(View.GONE);

		titleText.setText(getResources()
				.getString(R.string.check_title_string));

		// Must run after the views are looked up above, because it sets their visibility and text.
		initFromIntent();
	}

	@Override
	protected void initListeners() {
		// These listeners use the views found in initData, so initData must have run first.
		getCodeButton.setOnClickListener(this);
		leftButton.setOnClickListener(backClickListener);
		okButton.setOnClickListener(this);
		changeNumButton.setOnClickListener(this);
		numberInput.setOnFocusChangeListener(focusChangeListener);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {
		// Stops the countdown so its callbacks no longer update the buttons after the screen is
		// released.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
		}
	};

	public void goBack() {
		// In change_number mode the caller is still underneath, so finishing returns to it; in
		// "login" and "change" modes LoginActivity is started explicitly.
		if (formTag.equals("change_number")) {
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(),
					LoginActivity.class));
			finish();
		}
	}

	private void initFromIntent() {
		Bundle bundle = getIntent().getExtras();
		formTag = bundle.getString("FORM_TAG");
		// In login mode with no stored phone for the current uid, the number field is shown for
		// typing; otherwise the stored number is displayed masked and used as is.
		if (formTag.equals("login")) {
			numberHintText.setVisibility(View.VISIBLE);
			if (PageExtra.getPhone(PageExtra.getUid())==null ||PageExtra.getPhone(PageExtra.getUid()).equals("")) {
				numberInput.setVisibility(View.VISIBLE);
				numberHintText.setVisibility(View.GONE);
				changeNumButton.setVisibility(View.GONE);
			} else {
				String phone = PageExtra.getPhone(PageExtra.getUid());
				// Masks digits 3 to 6. Example: "12345678901" becomes "123****8901"; numbers
				// shorter than 11 characters are shown unmasked.
				if (phone.length() >= 11) {
					phone = phone.substring(0, 3) + "****"
							+ phone.substring(7, phone.length());
				}
				numberHintText.setText("绑定手机：" + phone);
			}
		} else if (formTag.equals("change_number")) {
			pendingNumber = bundle.getString("newNumber");
			numberInput.setText(pendingNumber);
			numberInput.setVisibility(View.VISIBLE);
			numberHintText.setVisibility(View.GONE);
			changeNumButton.setVisibility(View.GONE);
		}
	}

	private String getInputPhone() {
		// Any formTag other than the three handled modes returns the empty string, which onClick
		// reports as no number.
		String checkPhone = "";
		if (formTag.equals("login")) {
			if (PageExtra.getPhone(PageExtra.getUid())==null ||PageExtra.getPhone(PageExtra.getUid()).equals("")) {
				checkPhone = numberInput.getText().toString().trim();
			} else {
				checkPhone = PageExtra.getPhone(PageExtra.getUid());
			}
		} else if (formTag.equals("change")||formTag.equals("change_number")) {
			checkPhone = numberInput.getText().toString().trim();
		}
		return checkPhone;
	}
	
	private void goToModifyPage() {
		   // Hands PersonalModifyActivity a PassWordInfo with gravity 17 and index 3 under page
		   // "nitify". That activity converts these to InfoEdit type 17 and index 3.
		   Intent intent = new Intent(PhoneNumberActivity.this,
				   PersonalModifyActivity.class);
		PassWordInfo info = new PassWordInfo();
		info.content = "重置密码";
		info.gravity = 17;
		info.index = 3;
		intent.putExtra("page", "nitify");
		intent.putExtra("modify_info", info);
		startActivity(intent);
	}
	
	/**
	 * Locks the get-code button and the number field while a sent code is fresh, and unlocks both
	 * when the countdown ends.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
			numberInput.setFocusable(true);
			numberInput.setFocusableInTouchMode(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			numberInput.setFocusable(false);
			// Label shows whole seconds left. Example: 30500 ms remaining gives "30秒重新获取".
			getCodeButton.setText(millisUntilFinished / 1000 + "秒重新获取");
		}

	}

	/**
	 * 请求发送验证码
	 * @param phone
	 */
	private void requestVerifyCode(final String phone) {
		// Sends a code to phone through the URL built by VerifyRequestBuilder. Only response code
		// "1" starts the countdown and stores the returned verifycode with a half-hour expiry for
		// isCodeValid to check later. The codes -100, 2, 101 and -2 get their own messages. Any
		// other code, or a response the parser cannot read (null map), reports a failed send.
		String url = VerifyRequestBuilder.buildVerifyCodeUrl(
				PhoneNumberActivity.this, phone);
		// Blocks repeat taps until a response or error arrives.
		getCodeButton.setClickable(false);
		LogUtil.i("request", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, String> codeMap = VerifyResponseParser
								.parseVerifyResponse(response);
						LogUtil.i("request", response);
						// Re-enabled here on every response; after a successful send the timer's
						// onTick disables it again.
						getCodeButton.setClickable(true);
						String code;
						if (codeMap != null) {
							LogUtil.i("nodecode", response);
							code = codeMap.get("code");
							if (code.equals("1")) {
								codeTimer = new CodeCountDownTimer(60000, 1000);
								codeTimer.start();
								String verifyCode = codeMap.get("verifycode");
								VerifyCodeRecord record = new VerifyCodeRecord();
								record.setPhone(phone);
								record.setVerifyCode(verifyCode);
								record.setExpireTime(TimeUtil.timeAfterHalfHour());
								VerifyCodeStore.save(record);
								Toast.makeText(getApplicationContext(),
										"验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT)
										.show();
							} else if (code.equals("-100")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"手机号码有误", Toast.LENGTH_SHORT).show();
							} else if (code.equals("2")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"请求次数过多", Toast.LENGTH_SHORT).show();
							} else if (code.equals("101")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"请求超时！", Toast.LENGTH_SHORT).show();
							} else if (code.equals("-2")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"手机号已被绑定", Toast.LENGTH_SHORT).show();
							}  else {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"验证码发送失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							getCodeButton.setText("获取验证码");
							Toast.makeText(getApplicationContext(),
									"验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						getCodeButton.setClickable(true);
						getCodeButton.setText("获取验证码");
						Log.v(tag, error.toString());
					}
				});
		// 设置超时时间为10秒
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		// Added to the application-wide queue. The retry policy above allows one 10-second attempt
		// with no retries, and a timeout then lands in the error listener.
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 根据用户名和手机号请求发送验证码
	 * @param userName
	 * @param phone
	 */
	public void requestVerifyCodeFor(final String userName, final String phone) {
		// Variant for a login user who already has a bound phone. The URL carries both the user
		// name and phone, and the JSON is parsed here rather than by VerifyResponseParser. Its
		// code "1" path stores a record exactly like requestVerifyCode. The codes -2, -4 and -5
		// are all reported as a wrong receiving number.
		String url = VerifyRequestBuilder.buildSendVerifyOnlyUrl(
				getApplicationContext(), userName, phone);
		getCodeButton.setClickable(false);
		LogUtil.i("request", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String verifyCode = "";
						String code = "";
						LogUtil.i("request", response);
						getCodeButton.setClickable(true);
						try {
							JSONObject data = new JSONObject(response);
							code = data.getString("code");
							 verifyCode = data.getString("verifycode");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// code stays empty when the response is not JSON or lacks "code", which
						// falls through to the failure message.
						if (!code.equals("")) {
							LogUtil.i("nodecode", response);
							if (code.equals("1")) {
								codeTimer = new CodeCountDownTimer(60000, 1000);
								codeTimer.start();
								VerifyCodeRecord record = new VerifyCodeRecord();
								record.setPhone(phone);
								record.setVerifyCode(verifyCode);
								record.setExpireTime(TimeUtil.timeAfterHalfHour());
								VerifyCodeStore.save(record);
								Toast.makeText(getApplicationContext(),
										"验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT)
										.show();
							}  else if (code.equals("-2") || code.equals("-4") || code.equals("-5")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"接受手机号码有误", Toast.LENGTH_SHORT).show();
							} else if (code.equals("2")) {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"请求次数过多", Toast.LENGTH_SHORT).show();
							} else {
								getCodeButton.setText("获取验证码");
								Toast.makeText(getApplicationContext(),
										"验证码发送失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							getCodeButton.setText("获取验证码");
							Toast.makeText(getApplicationContext(),
									"验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						getCodeButton.setClickable(true);
						getCodeButton.setText("获取验证码");
						LogUtil.e(tag, error.toString());
					}
				});
		// 设置超时时间为10秒
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	public void changePhone(String uid, String phone) {
		// The server receives the typed code unsigned, unlike the signed value checked locally in
		// isCodeValid.
		String url = VerifyRequestBuilder.buildModifyUserDataUrl(
				getApplicationContext(), uid, phone, codeInput.getText().toString().trim());
		LogUtil.i("request", url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, String> codeMap = VerifyResponseParser
								.parseCodeResponse(response);
						String code;
						LogUtil.i("request", response);
						if (codeMap != null) {
							code = codeMap.get("code");
							//如果绑定成功
							if (code.equals("1")) {
								//如果是切换手机号
								if (formTag.equals("change_number")) {
									Toast.makeText(
											getApplicationContext(), "修改成功",
											Toast.LENGTH_SHORT).show();
								} 
								else{
									goToModifyPage();
									Toast.makeText(
											getApplicationContext(), "修改成功",
											Toast.LENGTH_SHORT).show();
								}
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

	// 提交按钮逻辑
	private void checkVerifyCode(String codeInput) {
		if (codeInput.equals("") && codeInput.equals(null)) {
			Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!",
					Toast.LENGTH_SHORT).show();
		} else {
			new VerifyCodeManager(this);
			PageExtra.getNotify();

			// The number is looked up again the same way as when sending, so a stored record is
			// found only if this equals the number the code was sent to.
			String phone = getInputPhone();
			// codeInput here is already signed in onClick, so a match requires the stored
			// verifycode to equal SignUtils.sign of the typed code plus USER_NOTIFY_KEY.
			if (isCodeValid(codeInput, phone)) {
				if (formTag.equals("change")|| formTag.equals("change_number")) {
					changePhone(PageExtra.getUid(), phone);
					finish();
				}  else if (formTag.equals("login")) {
					goToModifyPage();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "验证码输入有误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 判断收到的验证码和输入的验证吗是否一致
	private boolean isCodeValid(String codeInput, String phone) {
		// Accepts the code if any stored record for phone has the same code and has not expired.
		// Both times are parsed as longs from TimeUtil strings, and expiry is inclusive. Example:
		// now 1000 with expiry 1000 passes, while now 1001 fails. Any exception, such as a time
		// that does not parse, is logged and yields false.
		boolean result = false;
		ArrayList<VerifyCodeRecord> list = new ArrayList<VerifyCodeRecord>();
		try {
			list = VerifyCodeStore.query(phone);
			for (int i = 0; i < list.size(); i++) {
				VerifyCodeRecord record = list.get(i);
				String verifyCode = record.getVerifyCode();
				String time = record.getExpireTime();
				String currentTime = TimeUtil.currentTime();
				long now = Long.parseLong(currentTime);
				long timeOld = Long.parseLong(time);
				if (codeInput.equals(verifyCode) && (now <= timeOld)) {
					result = true;
					// Deletes every record for this phone on the first match, so a code works
					// once.
					VerifyCodeStore.delete(phone);
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.e(tag, e.toString());
		}
		return result;
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 读秒按钮
			case R.id.check_identifying_btn:
				// The network check comes first, so offline taps never change the button label.
				if (NetworkUtils.isNetworkAvailable(this)) {
					String phone = getInputPhone();

					if (!phone.equals("") && !phone.equals(null)) {
						// A valid number has exactly 11 characters and starts with "1". Example:
						// "21234567890" is rejected by the startsWith check.
						if (phone.length() != 11) {
							showErrorToast(R.string.check_right_number);
						} else {
							if (phone.startsWith("1")) {
								// The label stays until the response handler resets it or the
								// countdown takes over.
								getCodeButton.setText("获取中...");
								String showResult = PageExtra.getNotify();
								String key = phone.toString() + showResult;
								LogUtil.d(tag, key);
								// When the notify flag is not "0", requestVerifyCode is always
								// used. When it is "0", requestVerifyCodeFor is used only in login
								// mode with a saved phone, where the literal string "null" also
								// counts as no saved phone.
								if (showResult.equals("0")) {
									String savedPhone = PageExtra.getPhone(PageExtra.getUid());
									if (formTag.equals("change")||formTag.equals("change_number")) {
										requestVerifyCode(phone);
									} else if (savedPhone == null
											|| savedPhone.equals("")
											|| savedPhone.equals("null") )  {
										requestVerifyCode(phone);
									} else {
										requestVerifyCodeFor(
												PageExtra.getUserName(), phone);
									}
								} else {
									requestVerifyCode(phone);
								}	
							} else {
								showErrorToast(R.string.check_right_number);
							}
						}
					} else {
						showErrorToast(R.string.check_no_number);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.check_ok_btn:
				String code = codeInput.getText().toString().trim();
				if (code.equals("")) {
					showErrorToast(R.string.check_no_code);
				} else {
					// Signs the trimmed input with the configured notify key so it can be compared
					// with the stored verifycode.
					code = SignUtils.sign(code + getNotifyKey());
					checkVerifyCode(code);
				}
				break;
			case R.id.check_change_num_btn:
				// Switching to "change" mode makes getInputPhone read the typed field. It also
				// makes goBack open LoginActivity and lets a successful changePhone continue to
				// the password page.
				formTag = "change";
				getCodeButton.setText("获取验证码");
				numberInput.setVisibility(View.VISIBLE);
				numberInput.setHint("手机号");
				numberHintText.setVisibility(View.GONE);
				changeNumButton.setVisibility(View.GONE);
				break;
		}
	}

	// 显示错误提示
	public void showErrorToast(int id) {
		// Shows the given string resource with the error icon through the custom ErrorToast.
		ErrorToast toast = new ErrorToast(this);
		toast.setIconResource(R.drawable.error_toast_icon).setTextResource(id).show();
	}

	// 判断返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the hardware back key and routes it through goBack, so it follows the same
		// mode-based target as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private String getNotifyKey() {
		// Property looked up on each call from BaseConfig; it is appended to the typed code before
		// signing.
		return BaseConfig.getInstance().getProperties()
				.getProperty("USER_NOTIFY_KEY");
	}
}
