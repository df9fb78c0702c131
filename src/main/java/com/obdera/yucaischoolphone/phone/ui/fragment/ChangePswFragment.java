/*
 * Shows a two-field password reset form, checks the new password locally, then posts it to the
 * account service and returns to login on success. The save button's listener reads both fields
 * and calls validateInput, which calls resetPassword only when every check passes. resetPassword
 * blocks the button until the request answers, and on a success code clears the uid and code kept
 * in PageExtra before finishing the activity.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.ui.LoginActivity;
import com.obdera.yucaischoolphone.phone.ui.MessageHelper;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ResetPasswordHolder;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswFragment extends Fragment{
	ResetPasswordHolder pswForm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pswForm = new ResetPasswordHolder(getActivity());
		pswForm.getSaveButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateInput(new String[] { pswForm.getItem(0).passwordInput.getEditableText().toString(),
						pswForm.getItem(1).passwordInput.getEditableText().toString() });
			}
		});
		// Item 0 is the new password and item 1 the confirmation; both get null for each of the
		// four listeners.
		for (int i = 0; i < 2; i++) {
			ResetPasswordHolder.ResetPasswordItem item = pswForm.getItem(i);
			item.setOnEyeClickListener(null);
			item.setOnFocusChangeListener(null);
			item.setOnClearListener(null);
			item.setOnTextChangedListener(null);
		}
		
		return pswForm.getRootView();
	}
	
	/**
	 * 验证密码是否合格
	 */
	protected void validateInput(String[] params) {
		if (params[0].equals("")) {
			MessageHelper.showMessage(getActivity(), R.drawable.error_toast_icon,
					R.string.check_new_psw);
			return;
		} else {
			// Length must be 6 to 14: "abc123" passes, a 15-character input fails. The loop then
			// walks backward from the last character and stops at the first one characterValidat
			// rejects.
			boolean invalid = params[0].length() < 6 || params[0].length() >= 15;
			int i = params[0].length();
			while (!invalid && --i >= 0) {
				if (!characterValidat(params[0].charAt(i))) {
					invalid = true;
				}
			}
			if (invalid) {
				MessageHelper.showMessage(getActivity(), R.drawable.error_toast_icon,
						R.string.check_new_psw_error);
				return;
			}
		}
		// The confirmation is checked only after the new password passes, and an empty
		// confirmation gets its own message before the mismatch check.
		if (params[1].equals("")) {
			MessageHelper.showMessage(getActivity(), R.drawable.error_toast_icon,
					R.string.check_sure_psw);
			return;
		} else if (!params[0].equals(params[1])) {
			MessageHelper.showMessage(getActivity(), R.drawable.error_toast_icon,
					R.string.check_psw_notsame);
			return;
		}
		resetPassword(params[0]);
	};
	/**
	 * 重置密码
	 */
	public void resetPassword(final String password){
		// The password goes into this URL and is also sent as the "passwd" form field through
		// getParams.
		String requestUrl=AccountUrls.modifyPasswordUrl(getActivity(), password, PageExtra.getcode());
			// Keeps repeated taps from sending duplicate requests; both the response and error
			// listeners re-enable the button.
			pswForm.getSaveButton().setClickable(false);
			StringRequest request = new StringRequest(Request.Method.POST,
				requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pswForm.getSaveButton().setClickable(true);
						// The fragment may be detached by the time the response arrives, so there
						// is no activity to show toasts or start screens from.
						if (getActivity() == null) {
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A "code" of "1" means success; any other value shows the server's
							// "msg", and a missing key or unparsable body falls to the generic
							// failure toast.
							if(jsonObject.getString("code").equals("1")){
								jsonObject.getString("msg");
								Toast.makeText(getActivity(), "重置密码成功", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								PageExtra.setUid("");
								PageExtra.setcode("");
								getActivity().finish();
							}else{
								String msg=jsonObject.getString("msg");
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();	
							Toast.makeText(getActivity(), "重置密码失败", Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors only restore the button and show no message.
						pswForm.getSaveButton().setClickable(true);
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						return Collections.singletonMap("passwd", password);
					}
				};
				
		BaseApplication.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Accepts digits, ASCII letters and underscore; Character.isDigit also accepts non-ASCII
	 * Unicode digits.
	 */
	private boolean characterValidat(char data) {
		if (Character.isDigit(data))
			return true;
		if (data >= 'A' && data <= 'Z')
			return true;
		if (data >= 'a' && data <= 'z')
			return true;
		if (data == '_')
			return true;
		return false;
	}
}
