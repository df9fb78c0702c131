/*
 * Hosts RetrievePswFragment under a title bar reading 找回密码, with the right-hand title-bar view
 * hidden.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.view.View;

import com.obdera.yucaischoolphone.phone.ui.fragment.RetrievePswFragment;

public class RetrievePswActivity extends BaseTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("找回密码");
		getRightView().setVisibility(View.GONE);
		RetrievePswFragment retrievePswFragment = new RetrievePswFragment();
		replaceFragment(retrievePswFragment);
	}
}
