/*
 * An abstract base activity that shows a web page in an X5WebView. Subclasses supply the URL
 * through getPageUrl and handle image long presses in onImageLongPress. onCreate binds the views
 * and passes refreshText to the web view's setTitle. It also routes the page title to
 * descriptionView and load progress to progressBar, and can hand downloads to the system. onResume
 * loads the page again on every resume, and onDestroy hides and destroys the web view.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.util.X5WebView;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLog;

/**
 * 返回title的X5WebView使用
 */

public abstract class X5WebRefreshActivity extends Activity {
	protected X5WebView webView;
	private TextView refreshText, descriptionView;
	private Context context;
	private String tag = "X5WebRefreshActivity";
	private ProgressBar progressBar;
	private FrameLayout titleContainer;
	private int refreshDelay = 15;

	/**
	 * Called on every onResume; the result goes through UrlUtils.formatUrl before loading.
	 */
	protected abstract String getPageUrl();

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		context = this;
		setContentView(R.layout.x5web_refresh_layout);

		webView = (X5WebView) findViewById(R.id.web_filechooser);
		refreshText = (TextView) findViewById(R.id.refreshText);
		descriptionView = (TextView) findViewById(R.id.web_discription);
		titleContainer = (FrameLayout) findViewById(R.id.base_web_title);
		progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
		// 初始化进度条
		progressBar.setMax(100);
		webView.setTitle(refreshText);
		webView.getView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only plain and linked image targets call onImageLongPress. Returning false
				// leaves the long press unconsumed for any other handling.
				WebView.HitTestResult result = webView.getHitTestResult();
				int type = result.getType();
				switch (type) {
				case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
					break;
				case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
					break;
				case WebView.HitTestResult.GEO_TYPE: // 地图类型
					break;
				case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
					break;
				case WebView.HitTestResult.IMAGE_TYPE:
				case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
					onImageLongPress();
					break;
				default:
					break;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String s) {
				TbsLog.d(tag, "title: " + s);
				// The page title goes to descriptionView; refreshText is the view handed to the
				// web view earlier.
				descriptionView.setText(s);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows while progress is below 100 and hides at 100.
				progressBar.setProgress(newProgress);
				if (progressBar != null && newProgress != 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// The download listener is set only when getX5WebViewExtension returns non-null; otherwise
		// no listener is installed.
		if (webView.getX5WebViewExtension() != null) {
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimeType, long contentLength) {
					// 交给系统打开下载链接
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The download URL is opened with an ACTION_VIEW intent, so the system picks
					// the app that handles it.
					startActivity(intent);
				}
			});
		}
	}

	protected void onResume() {
		super.onResume();
		// Loads the page again on every resume, so returning from another screen restarts it from
		// the start.
		webView.loadUrl(UrlUtils.formatUrl(getPageUrl()));
	}

	protected void onPause() {
		super.onPause();
	}

	protected abstract void onImageLongPress();

	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The view is hidden and then destroyed, and the null check covers a webView field
			// that was never set.
			webView.setVisibility(View.GONE);
			webView.destroy();
		}

	}
}
