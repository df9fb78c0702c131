/*
 * Password reset screen: it sets the title, hides the right title-bar view and fills the content
 * area with a ChangePswFragment.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.view.View;

import com.obdera.yucaischoolphone.phone.ui.fragment.ChangePswFragment;

public class PersonalPswActivity extends BaseTitleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("重置密码");
		getRightView().setVisibility(View.GONE);
		replaceFragment(new ChangePswFragment());
	}
}
