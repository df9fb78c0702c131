/*
 * Shows MorePlugerFragment under a title bar; the back key finishes the activity directly instead
 * of using the base key handling.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obdera.yucaischoolphone.phone.ui.fragment.MorePlugerFragment;

public class MorePlugerActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多");
		replaceFragment(new MorePlugerFragment());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// 按返回键back时
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finish, false is returned, reporting the back key as not consumed; other keys
			// go to the superclass.
			flag = false;
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
