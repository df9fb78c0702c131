/*
 * Hosts the home screen. It hides the standard title bar, inserts a header that shows the school
 * name, and shows a HomeFragment that gets the launching intent's "type" extra. It also runs a
 * one-time clock skew check when a new login time has been stored, clears the fromLogin flag, and
 * requests phone state and storage permissions. The header name is refreshed on each resume and
 * whenever an event bus message carries a non-empty name.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.reminder.TimeWarning;
import com.obdera.yucaischoolphone.phone.ui.fragment.HomeFragment;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.HomeHeaderHolder;

import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener {

	private HomeFragment homeFragment;
	private String entryType;
	private HomeHeaderHolder titleHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getNavigationBar().setVisibility(View.GONE); // 隐藏titlebar

		entryType = getIntent().getStringExtra("type");

		LinearLayout layout = (LinearLayout) ScreenUtil.getRootView(this);
		// The header is inserted at index 1 of the root's first child, so that child must be a
		// LinearLayout that already has at least one child.
		LinearLayout titleLayout = (LinearLayout) layout.getChildAt(0);
		titleHolder = new HomeHeaderHolder(this);
		titleHolder.setName("");
		titleLayout.addView(titleHolder.getRootView(), 1);

		homeFragment = new HomeFragment();
		homeFragment.setPendingRequestParam(entryType);
		replaceFragment(homeFragment);

		// The flag is cleared before the check runs, so each newly stored login time is checked
		// once.
		if (AppPreferences.getInstance().isNewTime()) {
			AppPreferences.getInstance().setNewTime(false);
			String date = AppPreferences.getInstance().getLongTime();
			TimeWarning.checkTimeSkew(activity, date);
		}
		AppPreferences.getInstance().writeBoolean("fromLogin", false);

		// Both callbacks are empty, so the screen goes on the same way whether the permissions are
		// granted or denied.
		PermissionDialogs.request(this, new ActionCallback(){

			@Override
			public void onGranted() {

			}

			@Override
			public void onDenied() {

			}
		},getString(R.string.permission_storeage_and_phone_state_title),getString(R.string.permission_storeage_and_phone_state_content),permissions);
	}

	/**
	 * Field initializers run before onCreate, so this array is already set when the request above
	 * uses it.
	 */
	private final String[] permissions = {
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	@Subscriber(tag = "eventbus_get_school_name_tag")
	private void updateUI(String name) {
		// Null or empty names are ignored, so the header keeps its current text.
		if(!TextUtils.isEmpty(name)){
			titleHolder.setName(name);
		}
	}

    @Override
    public void onResume() {
        // The school name and banner are refreshed on every return to this screen, before the base
        // onResume runs.
        titleHolder.setName(PageExtra.getSchoolName());//获取站点名
		homeFragment.initBanner();
		super.onResume();
    }
}
