/*
 * Opens a WebView page whose address carries the user id, user name, app version, time and a
 * signature, and lets the page close the activity through a JavaScript bridge. onCreate first sets
 * up the view and clients, then reads uid and username from the launching intent, then loads the
 * URL from buildUrl. Page script calls exam.close(), which posts a message to a Handler so finish
 * runs on the main thread. Links followed inside the page are loaded into the same WebView.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.analysis.AnalysisConstants;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * webview
 */

@SuppressLint("SetJavaScriptEnabled")
public class UserWarningWebActivity extends Activity {

	private WebView webView;
	private String warningUrl = "http://member.example/mobilewap/wap/moniexam/login/logWarning.shtm";
	private Context context;
	private final int finishMessage = 1;
	private String userId = "";
	private String userName = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case finishMessage:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run before buildUrl: it sets context, which buildUrl needs for the
		// version name, and it creates webView.
		initViews();

		initExtras();

		/* 加载Url */
		userId = getIntent().getStringExtra("uid");
		userName = getIntent().getStringExtra("username");
		webView.loadUrl(buildUrl());
	}

	/**
	 * 封装一下Url地址
	 */
	@SuppressLint("SimpleDateFormat")
	private String buildUrl() {
		Map<String, String> map = new HashMap<String, String>();
		String time = DateUtils.format(new Date());
		map.put("platformSource", "1");
		String verison = AppUtil2.getVersionName(context);
		map.put(
				"pkey",
				SignUtils.sign(userId + "1"
						+ verison + time + AppPreferences.getInstance()
						.getPrivateKey()));
		map.put("time", time);
		map.put("version", verison);
		map.put("uid", userId);
		map.put("userName", userName);
		// The query is built from a HashMap, so the parameter order in the URL is not fixed.
		String url = StringUtils.buildUrl(AnalysisConstants.BASE_URL, map);
		LogUtil.i("WebActivity", url);
		return url;
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		setContentView(R.layout.activity_exam_web);
		context = this;
		initWebView();
		initClients();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.exam_web_webview);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		ExamJsBridge jsBridge = new ExamJsBridge();
		// Registered under the name exam, so page script calls it as exam.close().
		webView.addJavascriptInterface(jsBridge, "exam");

	}

	private void initClients() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				ExamJsBridge jsBridge = new ExamJsBridge();
				webView.addJavascriptInterface(jsBridge, "exam");
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new LocalWebViewClient());
	}

	/**
	 * 初始化参数
	 */
	private void initExtras() {
	}

	class LocalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView.
			view.loadUrl(url);
			return true;
		}
	}

	class ExamJsBridge {
		@JavascriptInterface
		public void close() {
			// JavascriptInterface methods are not called on the main thread, so the finish request
			// goes through the handler instead of calling finish directly.
			handler.sendEmptyMessage(finishMessage);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
 
}
