/*
 * Lets a user replace their phone number. The old number must be non-empty and equal PageExtra's
 * phone for the current uid. The new one must be eleven characters beginning with "1". The OK
 * listener runs both checks, stops at the first failure, and shows an error toast for it. On
 * success it starts PhoneNumberActivity with the new number and a "change_number" form tag, then
 * finishes this screen. initListeners attaches handlers to fields that initData assigns, so it
 * needs initData to have run first.
 */
package com.obdera.yucaischoolphone.phone.checkphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.PhoneNumberActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;

public class ChangePhoneNumberActivity extends BaseActivity {
	private Button okButton;
	private EditText newNumberInput;
	private EditText oldNumberInput;
	private View titleBar;
	private TextView rightButton;
	private TextView leftButton;
	private TextView titleTextView;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		// The title bar is one included view, so its buttons and title are looked up inside it
		// rather than in the whole layout.
		newNumberInput = (EditText) findViewById(R.id.change_new_number);
		oldNumberInput = (EditText) findViewById(R.id.change_older_number);
		okButton = (Button) findViewById(R.id.change_ok_btn);
		titleBar = findViewById(R.id.change_title);
		rightButton = (TextView) titleBar.findViewById(R.id.rightButton);
		leftButton = (TextView) titleBar.findViewById(R.id.leftButton);
		titleTextView = (TextView) titleBar.findViewById(R.id.titlebarTextView);
		rightButton.setVisibility(View.GONE);
		titleTextView.setText(getResources().getString(
				R.string.change_title_string));
		toggleSoftInputLater();
	}

	@Override
	protected void initListeners() {
		okButton.setOnClickListener(okClickListener);
		oldNumberInput.setOnFocusChangeListener(oldNumberFocusListener);
		leftButton.setOnClickListener(leftClickListener);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.phone_change_number_layout);
	}

	@Override
	protected void releaseResources() {
	}

	protected OnClickListener okClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isOldNumberValid()) {
				return;
			}
			// Trimming comes first, so surrounding spaces neither count toward the eleven
			// characters nor count as content: " 13800138000 " passes, while "1380013800" (ten
			// digits) fails the length check.
			String str = newNumberInput.getText().toString().trim();
			if (str.equals("")) {
				showErrorToast(R.string.check_no_number);
				return;
			}
			if (str.length() != 11) {
				showErrorToast(R.string.check_right_number);
				return;
			}
			if (!str.startsWith("1")) {
				showErrorToast(R.string.check_right_number);
				return;
			}
			openPhoneNumberPage(str);
			// Finishing right after startActivity removes this screen, so backing out of the next
			// page does not return here.
			finish();
		}
	};

	public void showErrorToast(int resId) {
		new ErrorToast(this).setIconResource(R.drawable.error_toast_icon).setTextResource(resId).show();
	}

	/**
	 * Shows its own toast on failure, so a caller that gets false has already told the user why.
	 */
	private boolean isOldNumberValid() {
		String str = oldNumberInput.getText().toString().trim();
		if (str.equals("")) {
			showErrorToast(R.string.check_no_number);
			return false;
		}
		if (!str.equals(PageExtra.getPhone(PageExtra.getUid()))) {
			showErrorToast(R.string.check_error_oldnum);
			return false;
		}
		return true;
	}

	private void openPhoneNumberPage(String str) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("FORM_TAG", "change_number");
		bundle.putString("newNumber", str);
		intent.setClass(this, PhoneNumberActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private OnFocusChangeListener oldNumberFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On losing focus, the OK button's clickability follows the old number's validity, and
			// a toast appears if it is wrong; gaining focus is ignored.
			if (!hasFocus) {
				okButton.setClickable(isOldNumberValid());
			}

		}
	};

	private OnClickListener leftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	public void toggleSoftInputLater() {
		Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper. After 100 ms, toggleSoftInput shows
		// the keyboard if it is hidden or hides it if shown, with HIDE_NOT_ALWAYS passed as the
		// hide flag.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ChangePhoneNumberActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
}
