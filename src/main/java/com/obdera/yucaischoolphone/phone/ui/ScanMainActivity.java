/*
 * Scans a QR code and opens its text in ScanWebActivity. On creation it asks for camera and
 * storage permissions and closes if they are denied. A decode shows the text, starts the web page
 * and finishes this screen after a short delay. Back-button and torch handling match the
 * scan-to-login screen.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.qr.activity.CaptureActivity;

/**
 * 扫描二维码并打开扫描结果页面
 */
@SuppressWarnings("deprecation")
public class ScanMainActivity extends CaptureActivity implements
		View.OnClickListener {
	/**
	 * Passed to PermissionDialogs.request; a denial of the request finishes this screen.
	 */
	private final String[] permissions = {
			android.Manifest.permission.CAMERA,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private TextView titleText;
	private TextView leftBarButton;

	private TextView scanHelpText;
	private TextView lightToggleText; // 开关灯
	private boolean lightOn = false;
	private Vibrator vibrator;// 震动器
	long[] vibratePattern = { 100, 200 }; // 等待100毫秒，震动200毫秒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		initViews();
	}

	private void initViews() {
		scanHelpText = (TextView) findViewById(R.id.scan_help_txt);
		scanHelpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanMainActivity.this,
						ScanHelpActivity.class);
				startActivity(intent);

			}
		});
		lightToggleText = (TextView) findViewById(R.id.tv_open_light);
		lightToggleText.setOnClickListener(this);
		initTitleBar();

		// The request runs after the views are set up, and nothing extra is done on grant.
		PermissionDialogs.request(this, new ActionCallback() {
			@Override
			public void onGranted() {
				// 用户打开权限
			}

			@Override
			public void onDenied() {
				finish();// 用户拒绝权限
			}
		}, getString(R.string.request_camera_title),
				getString(R.string.request_camera_msg), permissions);
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.bar_title);
		leftBarButton = (TextView) findViewById(R.id.bar_left);
		titleText.setText("扫一扫");
		ScreenUtil.expandTouchArea(leftBarButton, 100, 100, 100, 100);
		leftBarButton.setVisibility(View.VISIBLE);
		findViewById(R.id.bar_right).setVisibility(View.GONE);
		leftBarButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});
		leftBarButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode) {
		if (rawResult != null) {
			ToastUtil.show(this, rawResult.getText());
			// The text goes under the key "URI", which ScanWebActivity reads and extends with
			// query parameters.
			Intent intent = new Intent(this, ScanWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("URI", rawResult.getText());
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing 500 ms after the start keeps the scanner out of the back stack behind the
			// web page.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_open_light:
			// lightOn tracks the torch, so each tap flips the light, vibrates once and swaps the
			// label.
			if (lightOn) {
				cameraManager.closeLight();
				vibrator.vibrate(vibratePattern, -1);
				lightToggleText.setText("开灯");
				lightOn = false;
			} else {
				cameraManager.openLight();
				vibrator.vibrate(vibratePattern, -1);
				lightToggleText.setText("关灯");
				lightOn = true;
			}
			break;
		default:
			break;
		}
	}

}
