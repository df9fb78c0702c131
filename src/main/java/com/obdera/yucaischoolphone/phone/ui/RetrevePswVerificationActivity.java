/*
 * Middle step of password recovery. It shows the phone number and user name passed in as read-only
 * fields and lets the user request a verification code through VerifyCodeManager. The ok button
 * checks the entered code with the same manager against the displayed phone. On a match it opens
 * ResetPasswordActivity with the user name and closes this screen.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyCodeManager;

@SuppressWarnings("all")
public class RetrevePswVerificationActivity extends BaseActivity {
	private EditText phoneEdit;
	private TextView sendCodeButton;
	private EditText codeEdit;
	private TextView okButton;
	private RelativeLayout okLayout;
	private VerifyCodeManager phoneChecker;// 验证码
	private TextView backView;
	private TextView titleView;
	private EditText usernameEdit;
	private String phone;
	private String username;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_retreve_psw_verification);
		
	}

	@Override
	protected void initViews() {
		// Created in initViews; sendCode and verifyCode both use it.
		phoneChecker = new VerifyCodeManager(this);
		
	}

	@Override
	protected void initData() {
		phoneEdit = (EditText) this.findViewById(R.id.re_phone);
		usernameEdit = (EditText) this.findViewById(R.id.ed_username);
		sendCodeButton = (TextView) this.findViewById(R.id.re_identifying_btn);
		codeEdit = (EditText) this.findViewById(R.id.re_identifying);
		okButton = (TextView) this.findViewById(R.id.re_okbtn);
		okLayout = (RelativeLayout) this.findViewById(R.id.rl_okbtn);
		backView = (TextView) this.findViewById(R.id.bar_left);
		titleView = (TextView) this.findViewById(R.id.bar_title);
		titleView.setText("密码找回");

		Intent intent = getIntent();
		// The extra keys match the ones RetrievePasswordActivity puts when it starts this screen.
		phone = intent.getStringExtra("mobilephone");
		username = intent.getStringExtra("username");
		phoneEdit.setText(phone);
		usernameEdit.setText(username);
		phoneEdit.setFocusable(false);
		phoneEdit.setFocusableInTouchMode(false);
		phoneEdit.setClickable(false);

		usernameEdit.setFocusable(false);
		usernameEdit.setFocusableInTouchMode(false);
		usernameEdit.setClickable(false);
	}

	@Override
	protected void initListeners() {
		sendCodeButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		okLayout.setClickable(false);
		okLayout.setOnClickListener(this);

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
		case R.id.re_identifying_btn:// 发送验证码
			sendCode();
			break;
		case R.id.rl_okbtn:// 确定按钮
			verifyCode();
			break;
		}
	}

	private String getVerifyCode() {
		String s = codeEdit.getText().toString().trim();
		return s;
	}

	private String getPhone() {
		String s = phoneEdit.getText().toString().trim();
		return s;
	}

	private String getUsername() {
		String username = usernameEdit.getText().toString().trim();
		return username;
	}

	private void verifyCode() {
		String code = getVerifyCode();
		if (code.equals("") || code.equals(null)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// A true result moves on to the reset screen; otherwise an error toast is shown.
		if (phoneChecker.checkVerifyCode(code, getPhone())) {
			Intent intent = new Intent(RetrevePswVerificationActivity.this,
					ResetPasswordActivity.class);
			// Passes the user name read from the intent, not the trimmed edit text.
			// ResetPasswordActivity reads it back under the same key.
			intent.putExtra("username", username);
			startActivity(intent);
			this.finish();
		} else if (!phoneChecker.checkVerifyCode(code, getPhone())) {
			Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires a non-empty phone and an available network. The manager receives the user name, the
	 * phone and both the send and ok buttons.
	 */
	private void sendCode() {
		String phone = getPhone();
		if (phone.equals("") || phone.equals(null)) {
			Toast.makeText(RetrevePswVerificationActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			phoneChecker.requestVerifyCode(getUsername(), phone,
					sendCodeButton, okButton);
		} else {
			// With no network only this toast is shown and no request is made.
			Toast.makeText(RetrevePswVerificationActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
}
