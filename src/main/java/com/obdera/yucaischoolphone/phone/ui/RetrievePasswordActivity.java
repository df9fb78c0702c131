/*
 * First step of password recovery: the user types an account name and the text of a captcha drawn
 * on the device. The next button is enabled only while both fields are non-empty. Tapping it
 * checks that both are present, that the captcha matches and that a network is available, then
 * sends a GET request to validate the account. Code 1 forwards the phone and user name from the
 * server to RetrevePswVerificationActivity and closes this screen. Other codes and failures show
 * an error message and leave the screen open.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.util.CaptchaGenerator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class RetrievePasswordActivity extends BaseActivity {
	private EditText phoneEdit;
	private TextView nextButton;
	private ImageView refreshView;
	private RelativeLayout nextLayout;
	/**
	 * Holds the generator whose getCode result is compared with the typed code in onClick.
	 */
	private CaptchaGenerator captcha;
	private ImageView captchaView;
	private EditText codeEdit;
	private TextView backView;
	private TextView titleView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_retrieve_password);
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		phoneEdit = (EditText) this.findViewById(R.id.ed_phone);
		codeEdit = (EditText) this.findViewById(R.id.ed_identifying);
		nextButton = (TextView) this.findViewById(R.id.tv_retreve_psw_next_step);
		nextLayout = (RelativeLayout) this.findViewById(R.id.rl_btn_next_step);
		captchaView = (ImageView) this.findViewById(R.id.iv_identifying);
		refreshView = (ImageView) this.findViewById(R.id.iv_refresh);
		backView = (TextView) this.findViewById(R.id.bar_left);
		titleView = (TextView) this.findViewById(R.id.bar_title);
		titleView.setText("找回密码");
		// The first captcha image is drawn during initData.
		captcha = CaptchaGenerator.getInstance();
		Bitmap bitmap = captcha.drawCaptcha();
		captchaView.setImageBitmap(bitmap);
		
	}

	@Override
	protected void initListeners() {
		// One watcher serves both fields, so either field changing re-evaluates the button state.
		InputWatcher watcher = new InputWatcher();
		refreshView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(watcher);
		codeEdit.addTextChangedListener(watcher);
		nextLayout.setOnClickListener(this);
		backView.setOnClickListener(this);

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
		case R.id.bar_left:// 返回键
			this.finish();
			break;
		case R.id.iv_refresh:// 刷新验证码
			// Draws a new image on request; the typed code is not cleared.
			captcha = CaptchaGenerator.getInstance();
			Bitmap bitmap = captcha.drawCaptcha();
			captchaView.setImageBitmap(bitmap);

			break;
		case R.id.rl_btn_next_step:// 下一步
			String inputcode = codeEdit.getText().toString().trim();
			String captchaNum = captcha.getCode();
			// captchaNum与inputcode不分大小写
			String username = getUsername();
			// The checks run in order: empty account, empty code, captcha mismatch, then no
			// network. Each one shows a message and stops. For example, account "alice" with typed
			// "AB3c" against captcha "ab3C" passes the captcha check.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (TextUtils.isEmpty(inputcode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (inputcode.equalsIgnoreCase(captchaNum)) {
				if (NetworkUtils.isNetworkAvailable(this)) {
					checkUsername(username);
				} else {
					MessageHelper.showMessage(this, R.drawable.error_toast_icon, R.string.login_error_net);
				}
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private String getUsername() {
		// The account name is read from the field with id ed_phone.
		String username = phoneEdit.getText().toString().trim();
		return username;
	}

	private void checkUsername(final String username) {

		String url = AccountUrls.checkUsernameFlagUrl(this, username);
		LogUtil.i("request", "校验账号" + url);
		// Disabled during the request; both callbacks make it clickable again.
		nextLayout.setClickable(false);
		StringRequest request = null;
		request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						LogUtil.i("request", data);
						nextLayout.setClickable(true);
						try {
							JSONObject json = new JSONObject(data);
							String code = json.getString("code");

							// 返回code为1: 认证成功 2:用户名不存在
							if (code.equals("1")) {
								// Forwards the phone and user name from the response, not the
								// typed text. getString throws when either is missing, which lands
								// in the catch below with the generic message.
								String mobilephone = json.getString("mobilephone");
								String username = json.getString("username");
								Intent intent = new Intent(activity,
										RetrevePswVerificationActivity.class);
								intent.putExtra("mobilephone", mobilephone);
								intent.putExtra("username", username);
								startActivity(intent);
								RetrievePasswordActivity.this.finish();
							} else if (code.equals("2")) {
								MessageHelper.showMessage(activity,R.drawable.error_toast_icon,R.string.login_error_user);
							}else{
								MessageHelper.showMessage(activity,R.drawable.error_toast_icon,R.string.login_error_check);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MessageHelper.showMessage(activity,R.drawable.error_toast_icon,R.string.login_error_check);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MessageHelper.showMessage(activity, R.drawable.error_toast_icon, R.string.login_error_check);
						nextLayout.setClickable(true);
					}
				});

		// Queued on the application-wide Volley request queue.
		BaseApplication.getInstance().addToRequestQueue(request);
	}
	class InputWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Enables the button only when both fields are non-empty. For example, account "alice"
		 * with an empty code leaves it disabled. The non-short-circuit & evaluates both lengths,
		 * which has no side effects.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean result = (phoneEdit.getText().length() > 0)
					& (codeEdit.getText().length() > 0);
			if (result) {
				nextLayout.setEnabled(true);
			} else {
				nextLayout.setEnabled(false);
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}
}
