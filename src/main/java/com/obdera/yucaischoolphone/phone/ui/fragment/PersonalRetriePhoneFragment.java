/*
 * Phone verification step before the password page. The user enters a phone number and taps the
 * code button. If the network is up, VerifyCodeManager requests a code and is given both buttons.
 * The finish button checks the typed code against the typed phone through the same manager, and on
 * a match opens PersonalPswActivity and finishes the host activity. Empty fields show a toast
 * instead of acting.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.checkphone.VerifyCodeManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.PersonalPswActivity;

public class PersonalRetriePhoneFragment extends Fragment {
	private EditText phoneInput,verifierInput;
	private TextView verifierButton,finishButton;
	private VerifyCodeManager verifier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The manager is created before the views so both click handlers can use it.
		verifier= new VerifyCodeManager(getActivity());
		return initViews(inflater, container);
	}
	private View initViews(LayoutInflater inflater, ViewGroup container){
		View rootView=inflater.inflate(
				R.layout.phone_retrie_psw_layout, container, false);
		phoneInput = (EditText) rootView.findViewById(R.id.re_phone);
		verifierButton = (TextView) rootView.findViewById(R.id.re_identifying_btn);
		verifierInput = (EditText) rootView.findViewById(R.id.re_identifying);
		finishButton = (TextView) rootView.findViewById(R.id.re_okbtn);
		finishButton.setClickable(false);
		finishButton.setOnClickListener(submitClickListener);
		verifierButton.setOnClickListener(sendCodeClickListener);
		return rootView;

	}
	private String getCodeText() {
		return verifierInput.getText().toString().trim();
	}
	private String getPhoneText() {
		return phoneInput.getText().toString().trim();
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			verifyCode();
		}
	};
	
	private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			sendCode();
		}
	};
	
	/**
	 * An empty code shows a prompt. Otherwise the code and the current phone text are checked
	 * together, so editing the phone after sending makes the check use the new number.
	 */
	private void verifyCode() {
		String verifierText = getCodeText();
		if(verifierText.equals("")||verifierText.equals(null)){
			Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			if(verifier.checkVerifyCode(verifierText,getPhoneText())){
				Intent intent = new Intent(getActivity(),	PersonalPswActivity.class);
				startActivity(intent);
				getActivity().finish();
			}else if(!verifier.checkVerifyCode(verifierText,getPhoneText())){
				Toast.makeText(getActivity(), "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void sendCode(){
		String phone=getPhoneText();
		if(phone.equals("")||phone.equals(null)){
			Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			if(NetworkUtils.isNetworkAvailable(getActivity())){
				// Both buttons are handed to the manager along with the current user name and
				// phone, for use during the code request.
				verifier.requestVerifyCode(PageExtra.getUserName(),phone,verifierButton,finishButton);
			}else{
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}	
	}
}
