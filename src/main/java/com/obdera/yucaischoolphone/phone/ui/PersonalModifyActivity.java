/*
 * Hosts a ModifyFragment for editing one profile value and reacts to its submit request through
 * the DataCallback methods. onCreate builds modifyInfo from the "page" and "modify_info" intent
 * extras before the fragment is placed. A loading dialog spans the request. On success the
 * activity either hands the edited value back to its caller or, for a password change, reopens
 * LoginActivity with a logout extra. The back button also depends on the page tag.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.PassWordInfo;
import com.obdera.yucaischoolphone.phone.ui.fragment.ModifyFragment;
import com.obdera.yucaischoolphone.phone.ui.fragment.PersonalInfoFragment.InfoEdit;

public class PersonalModifyActivity extends BaseTitleActivity implements
		DataCallback<InfoEdit> {

	/**
	 * Holds the "page" extra; only "personal" and "nitify" fill modifyInfo, so any other value
	 * leaves it null.
	 */
	private String pageTag;

	public InfoEdit modifyInfo;

	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The "nitify" page is opened without a calling screen to return to, so going back
			// sends the user to LoginActivity instead.
			if ("nitify".equals(pageTag)) {
				Intent toMainIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(toMainIntent);
				finish();
			} else {
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		pageTag = intent.getStringExtra("page");
		if ("personal".equals(pageTag)) {
			modifyInfo = (InfoEdit) getIntent().getSerializableExtra(
					"modify_info");
			setTitle(modifyInfo.value);
		} else if ("nitify".equals(pageTag)) {
			// Maps PassWordInfo onto InfoEdit: content becomes value, gravity becomes type and
			// index stays index. Example: PhoneNumberActivity sends content "重置密码", gravity 17 and
			// index 3, which gives type 17 and index 3.
			modifyInfo = new InfoEdit();
			PassWordInfo passWordInfo = (PassWordInfo) getIntent()
					.getSerializableExtra("modify_info");
			modifyInfo.value = passWordInfo.content;
			modifyInfo.type = passWordInfo.gravity;
			modifyInfo.index = passWordInfo.index;
		}

		hideKeyboard();
		replaceFragment(new ModifyFragment());
		getLeftView().setOnClickListener(backClickListener);
	}

	@Override
	public void onRequestStart() {
		LoadingDialog.show(this, "正在提交...");
	}

	@Override
	public void onError(String result) {
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(InfoEdit result) {
		LoadingDialog.dismiss(this);
		if (result.type == 80) // the signature row (PersonalInfoFragment's SignatureType)
			PageExtra.setSign(result.value);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
		// Decided from the incoming modifyInfo, not from result; other edits return result under
		// "modify_info" with RESULT_OK.
		if (!isPasswordChange()) {
			Intent it = new Intent();
			it.putExtra("modify_info", result);
			setResult(RESULT_OK, it);
		} else {
			Intent ittiao = new Intent(this, LoginActivity.class);
			ittiao.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ittiao.putExtra("EXTRA_LOGOUT", "EXTRA_LOGOUT");
			startActivity(ittiao);
		}
		finish();

	}

	public boolean isPasswordChange() {
		// Example: type 17 with index 3, as sent by PhoneNumberActivity, gives false.
		return (modifyInfo.type == 17) && (modifyInfo.index == 5);
	}

	public void hideKeyboard() {
		Handler mHandler = new Handler();
		// Runs 100 ms later; toggleSoftInput flips the keyboard's visibility rather than always
		// hiding it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) PersonalModifyActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
}
