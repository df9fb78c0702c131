/*
 * Shows a scanned address in a WebView with JavaScript on. The address comes from the "URI" extra
 * with app and school parameters appended. Links whose last path segment contains ".apk" go to an
 * external viewer. The back key steps through page history before the page closes. Releasing
 * resources destroys the WebView and cancels requests under this page's tag.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

/**
 * 扫描结果页面
 */
public class ScanWebActivity extends BaseActivity {

	private WebView webView;

	private TextView titleText;
	private TextView leftBarButton;

	/**
	 * Stays empty when there are no extras, which triggers the empty-content toast and finish.
	 */
	private String url = "";

	@Override
	protected void beforeInit() {
		setContentView(R.layout.web_layout);
	}

	@Override
	protected void initViews() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("URI") + "&inApp=1&schoolID="
					+ PageExtra.getSchoolId();
		}
		LogUtil.v("", "scanUri " + url);
		if (StringUtils.isEmpty(url)) {
			Toast.makeText(this, "扫描内容为空", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initData() {
		webView = (WebView) findViewById(R.id.webView);
		leftBarButton = (TextView) findViewById(R.id.bar_left);
		ScreenUtil.expandTouchArea(leftBarButton, 80, 80, 80, 80);
		titleText = (TextView) findViewById(R.id.bar_title);
		titleText.setText("扫描结果");

	}

	@Override
	protected void initListeners() {

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Only the part after the last "/" is tested, so ".../app.apk" is handed to an
				// ACTION_VIEW intent. Returning true stops the WebView from loading it itself.
				if (url.substring(url.lastIndexOf("/") + 1, url.length())
						.contains(".apk")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});

	}

	@Override
	protected void initExtras() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a network nothing is loaded and the WebView stays blank.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			loadPage(url);
		}
	}

	/**
	 * 请求地址获取数据
	 */
	private void loadPage(String url) {
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and closes the page only when none is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closePage() {
		finish();
	}


	@Override
	protected void releaseResources() {
		LogUtil.i("info", "release " + tag + "'S  request");
		// Destroys the WebView, then cancels requests queued under this activity's tag.
		webView.destroy();
		BaseApplication.getInstance().cancelPendingRequests(tag);
	}
}
