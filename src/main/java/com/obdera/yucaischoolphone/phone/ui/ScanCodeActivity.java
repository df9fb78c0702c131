/*
 * Runs the scan-to-login flow. A decoded QR text is sent with status "1". The server's reply is
 * parsed on a worker thread and posted on the "SCANCODE" tag. getResult then either asks the user
 * to confirm, which resends the code with "3", or to cancel, which resends it with "2". After a
 * confirmed step it fetches a session id and posts it on "SCANLOGIN". The fields loginCode,
 * loginStatus, sessionId and result carry state between these asynchronous steps.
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

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.qr.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 扫码登录
 */
@SuppressWarnings("deprecation")
public class ScanCodeActivity extends CaptureActivity implements
		View.OnClickListener {

	private TextView titleText;
	private TextView leftBarButton;
	private TextView scanHelpText;
	private TextView lightToggleText; // 开关灯
	private boolean lightOn = false;
	private Vibrator vibrator;// 震动器
	/**
	 * Played once on each torch toggle, because the repeat index passed to vibrate is -1.
	 */
	long[] vibratePattern = { 100, 200 }; // 等待100毫秒，震动200毫秒
	/**
	 * Scanned text, kept only after a step that returned code 1, so the confirm and cancel
	 * requests can resend it.
	 */
	private String loginCode;
	/**
	 * Status of the last request that returned code 1, or null after any other code; getResult
	 * branches on it.
	 */
	private String loginStatus;
	private String sessionId;
	/**
	 * Last parsed response. It is written on a worker thread and then posted to getResult.
	 */
	BaseResp result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Registration lets getResult and onScanLogin receive the tagged posts; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		initViews();
	}

	private void initViews() {
		scanHelpText = (TextView) findViewById(R.id.scan_help_txt);
		scanHelpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanCodeActivity.this,
						ScanHelpActivity.class);
				startActivity(intent);

			}
		});
		lightToggleText = (TextView) findViewById(R.id.tv_open_light);
		lightToggleText.setOnClickListener(this);
		initTitleBar();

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
				// The Handler belongs to the main looper, so finish runs 500 ms after the tap.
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
		// A null decode is ignored; otherwise the first request is sent with status "1".
		if (rawResult != null) {
			LoadingDialog.show(this, "正在登录");
			requestLogin(rawResult.getText(), "1");
		}

	}

	/**
	 * status "1" is the initial scan, "2" a cancel and "3" a confirm, as getResult sends them. The
	 * timeout is 20 * 1000 = 20000 ms.
	 */
	private void requestLogin(final String code, final String status) {
		String url = new ApiRequestBuilder().requestScanCode(code, status);
		HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {

			@Override
			public void onSuccess(final String s) {
				// 新开线程：
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							JSONObject json = new JSONObject(s);
							LogUtil.d("AAA", "json:" + json.toString());
							// optInt yields 0 when "code" is missing, so such a reply counts as a
							// failure.
							int resultCode = json.optInt("code");
							GsonUtils gsonUtils = new GsonUtils();
							result = gsonUtils.fromJson(s, BaseResp.class);
							if (resultCode == 1) {
								loginCode = code;
								loginStatus = status;
							} else {
								// Clearing the status sends getResult into its error branch, which
								// shows msg and closes.
								loginStatus = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This post also happens after a JSONException. result then keeps its
						// previous value, which is null on the first call, and getResult ignores
						// null.
						EventBus.getDefault().post(result, "SCANCODE");

					}
				}).start();

			}

			@Override
			public void onError() {
				// Only the dialog is dismissed, so the scanner stays open for another attempt.
				LoadingDialog.dismiss(ScanCodeActivity.this);
				ToastUtil.show(ScanCodeActivity.this, "网络异常");
			}
		}, 20 * 1000);

	}

	@Subscriber(tag = "SCANCODE")
	public void getResult(final BaseResp result) {
		// Example: the scan returns code 1, so loginStatus is "1" and the dialog opens. Confirm
		// sends "3", and a code 1 reply sets "3", which leads to requestSid.
		if (result != null) {
			LoadingDialog.dismiss(this);
			LogUtil.d("AAA", "s_status:" + loginStatus);
			if ("1".equals(loginStatus)) {
				final ExitDialog dialog = new ExitDialog(ScanCodeActivity.this);
				dialog.show();
				ExitDialog.ContentView content = dialog.getContentView();
				content.messageView.setText("您是确认登录？");
				content.cancelButton.setText("取消");
				content.exitButton.setText("确认");
				dialog.setExitClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LoadingDialog.show(ScanCodeActivity.this, "请稍候...");
						requestLogin(loginCode, "3");
					}
				});
				dialog.setCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LoadingDialog.show(ScanCodeActivity.this, "请稍候...");
						requestLogin(loginCode, "2");
					}
				});

			} else if ("2".equals(loginStatus)) {
				finish();

			} else if ("3".equals(loginStatus)) {
				// The loading dialog was already dismissed above, so requestSid shows none.
				requestSid();

			} else {
				// Reached whenever the last reply did not return code 1, because loginStatus is
				// then null.
				ToastUtil.show(this, result.msg);
				finish();
			}
		}

	}

	private void requestSid() {
		String url = new ApiRequestBuilder().login();
		HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {

			@Override
			public void onSuccess(final String s) {
				// 新开线程：
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							JSONObject json = new JSONObject(s);

							// 响应中含有会话ID，只记录返回码
							LogUtil.d("AAA", "json code:" + json.optInt("code"));
							int resultCode = json.optInt("code");
							// Success here is code 0, unlike code 1 in requestLogin.
							if (resultCode == 0) {
								sessionId = json.optString("sid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted whatever the outcome, so onScanLogin may receive a null or
						// previous sessionId.
						EventBus.getDefault().post(sessionId, "SCANLOGIN");

					}
				}).start();

			}

			@Override
			public void onError() {
				ToastUtil.show(ScanCodeActivity.this, "网络异常");
			}
		}, 20 * 1000);

	}

	@Subscriber(tag = "SCANLOGIN")
	public void onScanLogin(String sessionId) {
		// Stores the received id via PageExtra.setSid before the screen closes.
		PageExtra.setSid(sessionId);
		ToastUtil.show(this, "登录成功" + sessionId);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_open_light:
			// lightOn mirrors the torch state, so each tap flips both the light and its label.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
