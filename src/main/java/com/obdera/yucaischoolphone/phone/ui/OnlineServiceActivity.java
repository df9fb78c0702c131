/*
 * Shows a title-bar page with a visible back button and no right button. The title comes from the
 * "title" extra of the launching intent, and back finishes with the activity_down_out exit
 * animation.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class OnlineServiceActivity extends BaseActivity {
	
	private TextView titleTextView, leftButton;
	private String titleText;
	
	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_online_service);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		// Enlarges the small title-bar back view's hit area by 100 on each side.
		ScreenUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle,
		// normally with "title".
		titleText = extras.getString("title");
		titleTextView.setText(titleText);
	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineServiceActivity.this.overridePendingTransition(0, R.anim.activity_down_out);
				finish();
			}
		});
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void releaseResources() {
	}

}
