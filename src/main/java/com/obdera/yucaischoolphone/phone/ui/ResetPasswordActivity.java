/*
 * Final step of password recovery. The user name arrives read-only from the previous screen, the
 * user types a new password twice, and after local checks a POST sends it. The URL comes from
 * AccountUrls, built with the new password and the code held in PageExtra, and the password is
 * also sent as the form field passwd. On success the PageExtra uid and code are cleared, the login
 * screen opens and this screen closes. The ok button is unclickable while the request is in
 * flight.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ResetPasswordActivity extends BaseActivity {
	private TextView backView;
	private TextView titleView;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText repeatEdit;
	private RelativeLayout okLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_reset_password);
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		backView = (TextView) this.findViewById(R.id.bar_left);
		titleView = (TextView) this.findViewById(R.id.bar_title);
		titleView.setText("密码找回");
		usernameEdit = (EditText) this.findViewById(R.id.ed_username);

		passwordEdit = (EditText) this.findViewById(R.id.ed_password);
		repeatEdit = (EditText) this.findViewById(R.id.ed_password_repeat);
		okLayout = (RelativeLayout) this.findViewById(R.id.rl_okbtn);
		// The user name from the intent is only displayed and cannot be edited; this class does
		// not send it.
		String username = getIntent().getStringExtra("username");
		usernameEdit.setText(username);
		usernameEdit.setFocusable(false);
		usernameEdit.setFocusableInTouchMode(false);
		usernameEdit.setClickable(false);
	}

	@Override
	protected void initListeners() {
		okLayout.setClickable(false);
		backView.setOnClickListener(this);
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
		case R.id.rl_okbtn:// 下一步
			String psw = passwordEdit.getEditableText().toString();
			String psw_repeat = repeatEdit.getEditableText().toString();
			String[] regesterinfo = new String[] { psw, psw_repeat };

			validatePasswords(regesterinfo);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure. The new password must be non-empty,
	 * then 6 to 14 characters of ASCII letters, digits or underscore. The confirmation must be
	 * non-empty, then equal to the new password. For example, "abc_12" passes the length check at
	 * 6, "abcdefghijklmno" fails at 15, and "abc-123" fails on '-'.
	 */
	protected void validatePasswords(String[] formValues) {
		if (formValues[0].equals("")) {
			MessageHelper.showMessage(this, R.drawable.error_toast_icon, R.string.check_new_psw);
		} else {
			boolean invalid = formValues[0].length() < 6 || formValues[0].length() >= 15;
			int i = formValues[0].length();
			// Walks the characters from last to first and stops as soon as invalid is set. The
			// loop is skipped when the length check has already failed.
			while (!invalid && --i >= 0) {
				char c = formValues[0].charAt(i);
				if (!(Character.isDigit(c) || (c >= 'A' && c <= 'Z')
						|| (c >= 'a' && c <= 'z') || c == '_')) {
					invalid = true;
				}
			}
			if (invalid) {
				MessageHelper.showMessage(this, R.drawable.error_toast_icon, R.string.check_new_psw_error);
				return;
			}

			if (formValues[1].equals("")) {
				MessageHelper.showMessage(this, R.drawable.error_toast_icon, R.string.check_sure_psw);
				return;
			}

			if (!formValues[0].equals(formValues[1])) {
				MessageHelper.showMessage(this, R.drawable.error_toast_icon, R.string.check_psw_notsame);
				return;
			}
			requestPasswordReset(formValues[0]);
		}
	}

	/*** 密码重置url******/
	public void requestPasswordReset(String newpsw) {

		String url = AccountUrls.modifyPasswordUrl(this, newpsw,PageExtra.getcode());
		// Disabled for the duration of the request; both callbacks make it clickable again.
		okLayout.setClickable(false);
		StringRequest request = null;
		
		request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						okLayout.setClickable(true);
						try {
							JSONObject json = new JSONObject(data);
							// getString throws when code or msg is missing. The catch below then
							// shows the generic failure toast.
							if (json.getString("code").equals("1")) {
								String prompt = json.getString("msg");
								Toast.makeText(activity, "重置密码成功", Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(activity,
										LoginActivity.class);
								startActivity(intent);
								// Clears the stored uid and code once the reset succeeds.
								PageExtra.setUid("");
								PageExtra.setcode("");
								ResetPasswordActivity.this.finish();
							} else {
								String prompt = json.getString("msg");
								Toast.makeText(activity, prompt,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(activity, "重置密码失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						okLayout.setClickable(true);
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						// The form body carries only the passwd field.
						return Collections.singletonMap("passwd", newpsw);
					}
				};

		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
