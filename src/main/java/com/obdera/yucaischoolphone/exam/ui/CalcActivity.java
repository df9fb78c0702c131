/*
 * Hosts a calculator page bundled in the app assets inside an ExamView web view, under a title bar
 * whose left and right buttons both close the screen. initData finds the views and applies the web
 * settings, and initListeners installs the page and JavaScript callbacks and then loads the asset
 * URL. When that URL finishes loading, a handler posts a delayed call that passes the string
 * stored under "calc_exam" into the page's setContent function. releaseResources runs the page's
 * getContent function, and the activity registers itself both in a static field and in
 * TimeFormatter's activity stack.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;

public class CalcActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance; beforeInit sets it and nothing in this class
	 * clears it.
	 */
	public static CalcActivity instance;
	private ExamView calcView;
	private String source;
	private TextView leftButton;
	private TextView titleTextView;
	private TextView rightButton;
	private ProgressDialog progressDialog;
	/**
	 * Set on the first page start and never reset in this class, so the progress dialog appears at
	 * most once per activity even when later navigations start new pages.
	 */
	private boolean pageLoading;
	private static final String TAG = CalcActivity.class.getSimpleName();

	@Override
	protected void beforeInit() {
		setContentView(R.layout.exam_calc_activity);
		TimeFormatter.activityStack.add(this);
		CalcActivity.instance = this;
	}

	@Override
	protected void initExtras() {
		source = getIntent().getStringExtra("sourse");
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initConfig() {

		// calcView must already be found, which is why initData calls this only after
		// findViewById.
		WebSettings webSettings = calcView.getSettings();
		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 默认编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 首选渲染优化
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 缓存优化
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		// Turns on the page's DOM storage and database APIs; the path set below places the
		// database files in a webcache folder under the app's files directory.
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// 获取缓存目录
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		// 设置缓存目录
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
		calcView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void initData() {
		titleTextView = (TextView) findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.title_close_button);
		titleTextView.setText("计算器");
		calcView = (ExamView) findViewById(R.id.ev_cals);
		initConfig();
	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton.setOnClickListener(this);
		calcView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!pageLoading) {
					pageLoading = true;
					progressDialog = ProgressDialog.show(CalcActivity.this, null, "正在加载...");
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every page finish, not only the first; dismissing an already dismissed
				// dialog does no harm.
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				// Only the calculator URL itself triggers the restore. Message 0 is posted with a
				// 100 ms delay instead of calling setContent directly inside this callback.
				if (url.equalsIgnoreCase(calcUrl)) {
					restoreHandler.sendEmptyMessageDelayed(0, 100);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every navigated URL in this same view and returns true, so a link never
				// leaves the app for an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		calcView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				LogUtil.d(TAG, "onJsAlert " + message);
				ToastUtil.show(CalcActivity.this.getApplicationContext(), message);
				// confirm() completes the page's alert() call, and returning true suppresses
				// WebView's own dialog, so alerts show only as toasts.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				LogUtil.d(TAG, "onJsConfirm " + message);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt " + url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		// calcUrl is already set at this point, because field initializers run when the instance
		// is built, before any lifecycle callback.
		calcView.loadUrl(calcUrl);

		calcView.reLoadJaveScript();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_UNKNOWN closes the screen here, after any progress dialog is dismissed. The
		// event still goes to the superclass, so Back keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			if (null != progressDialog)
				progressDialog.dismiss();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void releaseResources() {
		// Calls the page's getContent function through a javascript: URL; any value it returns is
		// not read here.
		calcView.loadUrl("javascript:getContent()");
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.rightButton:
			finish();
			break;
		}
	}

	private String calcUrl = "file:///android_asset/calc/calculator1.html";

	// 页面加载完成后写回已保存的计算内容
	@SuppressLint("HandlerLeak")
	private Handler restoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Falls back to "0" when nothing is stored under "calc_exam", and passes the value
				// as the single argument to the page's setContent.
				String calcContent = PreferenceStore.getInstance().getString("calc_exam", "0");
				calcView.loadUrl("javascript:setContent('" + calcContent + "')");

				break;
			}
		}
	};
}
