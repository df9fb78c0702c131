/*
 * Shows the sign-in history screen: onCreate sets the title and hands a new SignHistoryFragment to
 * the base activity's replaceFragment.
 */
package com.obdera.yucaischoolphone.sign;

import android.os.Bundle;

import com.obdera.yucaischoolphone.phone.ui.BaseTitleActivity;
import com.obdera.yucaischoolphone.sign.view.SignHistoryFragment;

/**
 * @ClassName SignHistoryActivity
 * @Description 签到记录界面
 * */
public class SignHistoryActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("签到记录");
		// A new fragment instance is created each time onCreate runs, including when the activity
		// is recreated.
		SignHistoryFragment fragment = new SignHistoryFragment();
		replaceFragment(fragment);
	}
}
