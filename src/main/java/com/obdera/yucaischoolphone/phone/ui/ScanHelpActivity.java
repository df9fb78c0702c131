/*
 * Shows a help screen for the scanner, with a back button and a link to the device's system
 * settings.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

/**
 * 扫描帮助页面
 */
public class ScanHelpActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView leftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void beforeInit() {
		// Sets the layout so that the lookups in initData find their views.
		setContentView(R.layout.activity_scan_help);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		// Widens the back button's touch area by 100 on each side.
		ScreenUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		findViewById(R.id.tv_go_sys_setting).setOnClickListener(this);
		initTitle();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initExtras() {
	}

	private void initTitle() {
		Resources res = getResources();
		titleText.setText("扫描帮助");
		titleText.setTextColor(res.getColor(R.color.common_gb_titlebar_textcolor));
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// 去系统设置
		case R.id.tv_go_sys_setting:
			openSystemSettings();
			break;
		default:
			break;
		}

	}

	/**
	 * 打开系统设置
	 */
	private void openSystemSettings() {
		// Opens the general Settings screen and leaves this page on the back stack.
		startActivity(new Intent(Settings.ACTION_SETTINGS));

	}

}
