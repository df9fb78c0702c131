/*
 * Shows a two-page onboarding pager and then moves on to the activity named in the launching
 * intent. initViews builds both GuideView pages, with only the second one carrying a button.
 * initData finds the ViewPager and initExtras attaches the pages to it through GuidePageAdapter.
 * Tapping the button records in AppPreferences that the guide was shown, starts the target
 * activity and finishes. On Lollipop and later the status bar is styled with ImmersionBar, and it
 * is released in onDestroy under the same version check.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.adapter.GuidePageAdapter;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.widget.GuideView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private GuideView buttonGuideView;
	private ViewPager viewPager;
	private List<View> pages;
	private Class<?> targetActivity;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.phone_guide_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ImmersionBar.with(this)
					.transparentStatusBar()
					.statusBarColor(R.color.white_ffffff)
					.fitsSystemWindows(true)
					.statusBarDarkFont(false)
					.init();
		}
	}

	@Override
	protected void initViews() {
		// The "goto_activity" extra must hold a Class; if it is absent, targetActivity stays null.
		targetActivity = (Class<?>) getIntent().getSerializableExtra("goto_activity");
		GuideView guideView1 = new GuideView(this);
		guideView1.setMiddleView(R.drawable.guide02_middle);
		buttonGuideView = new GuideView(this);
		buttonGuideView.setMiddleView(R.drawable.guide03_middle);
		buttonGuideView.setButton(R.drawable.guide_button_bg);
		pages = new ArrayList<View>();
		pages.add(guideView1);
		pages.add(buttonGuideView);
	}

	@Override
	protected void initData() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
	}

	@Override
	protected void initListeners() {
		buttonGuideView.setOnButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
	}

	@Override
	protected void initExtras() {
		// The adapter needs both pages and viewPager, so this must run after initViews and
		// initData.
		viewPager.setAdapter(new GuidePageAdapter(pages));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ImmersionBar.with(this).destroy();
		}
	}

	@Override
	protected void releaseResources() {
		// Removes the pager's child views before dropping the page list.
		viewPager.removeAllViews();
		pages.clear();
		pages = null;
		System.gc();
	}

	private void finishGuide() {
		gotoTargetActivity();
	}

	private void gotoTargetActivity() {
		// the guide has been shown, do not show it again
		AppPreferences.getInstance().setShowGuide(false);
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		finish();
	}

}
