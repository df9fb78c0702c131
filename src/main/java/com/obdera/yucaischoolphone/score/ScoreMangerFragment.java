/*
 * Shows the score-management web page in a WebView added, with a loading strip above it, below the
 * base class's loading and error layouts. onCreateView resolves the page URL, builds the views and
 * loads the page only when the network is available. Otherwise it shows the error layout, whose
 * retry button repeats the check. The WebViewClient keeps navigation inside the WebView and closes
 * the activity on a URL containing nullHtml.shtm. It exposes the "exam" JavaScript bridge only to
 * http(s) pages on the score URL's host. The bridge's click call forwards a student name to the
 * handler given through setHandler.
 */
package com.obdera.yucaischoolphone.score;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.phone.request.RequestApiImpl;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.score.view.BaseFragment;

@SuppressLint("SetJavaScriptEnabled")
public class ScoreMangerFragment extends BaseFragment {
	/**
	 * Package-private so the hosting activity can read its history and drive back navigation.
	 */
	WebView webView;
	LoadErrLayout errorLayout;
	ImageView loadingImage;
	/**
	 * Set in onCreateView; retry, loadUrl and isScoreHost all read it, so it must be resolved
	 * before any page loads.
	 */
	String url = "";
	private String logTag="ScoreMangerFragment";
	private Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RequestApiImpl request = new RequestApiImpl(getActivity());
		url = request.getRequestUrl(RequestType.SCORE_MANGER);
		// The base class returns a vertical LinearLayout that already holds its loading and error
		// layouts; the views below are appended after them.
		LinearLayout mainLayout = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		errorLayout = getErrorLayout();
		errorLayout.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查网络
				boolean netWork = NetworkUtils.isNetworkAvailable(getActivity());
				if (netWork) {
					setContentVisible(true);
					loadUrl(url);
				} else {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mainLayout.setBackgroundColor(Color.parseColor("#ededed"));
		initViews(mainLayout);
		loadUrl(url);
		return mainLayout;
	}

	private void initViews(LinearLayout mainLayout) {
		loadingImage = new ImageView(getActivity());
		LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingImage.setLayoutParams(loadParams);
		loadingImage.setMinimumHeight(ScreenUtil.dip2px(4));
		loadingImage.setMinimumWidth(ScreenUtil.dip2px(4));
		loadingImage.setImageResource(R.drawable.web_loading_progress);
		webView = new WebView(getActivity());
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		// 支持JS
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式

		// Loads an empty document first, so the history starts with a non-http entry; the
		// activity's back logic closes the screen instead of returning to it.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		JavaScriptInterface jsi=new JavaScriptInterface();
		// 向页面暴露名为exam的接口
		webView.addJavascriptInterface(jsi, "exam");
		webView.setWebViewClient(webViewClient);
		mainLayout.addView(loadingImage);
		mainLayout.addView(webView);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				android.net.http.SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true in every branch, so the WebView never navigates on its own. Each
			// permitted URL is loaded again through view.loadUrl after the bridge has been
			// adjusted for its host.
			if (StringUtils.isNotEmpty(url)
					&& url.contains("nullHtml.shtm")) {
				getActivity().finish();
			} else {
				if (isScoreHost(url)) {
					JavaScriptInterface jsi=new JavaScriptInterface();
					webView.addJavascriptInterface(jsi, "exam");
				} else {
					webView.removeJavascriptInterface("exam");
				}
				view.loadUrl(url);
			}
			return true;
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoading();
		}
	};

	/**
	 * True only when the target has an http or https scheme and its host equals the score URL's
	 * host, ignoring case. A null target or a score URL with no host gives false.
	 */
	private boolean isScoreHost(String target) {
		if (target == null) {
			return false;
		}
		// The score URL goes through formatUrl, as in loadUrl, so the host compared is that of the
		// URL actually loaded.
		String baseHost = Uri.parse(UrlUtils.formatUrl(url)).getHost();
		Uri uri = Uri.parse(target);
		String scheme = uri.getScheme();
		return baseHost != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& baseHost.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * The parameter shadows the field; callers pass the field itself.
	 */
	private void loadUrl(String url) {
		// 加载url
		boolean netWork = NetworkUtils.isNetworkAvailable(getActivity());
		if (netWork) {
			setContentVisible(true);
			webView.loadUrl(UrlUtils.formatUrl(url));
		} else {
			// With no network the WebView is hidden and the error text shown; the retry listener
			// runs this check again.
			setContentVisible(false);
		}
	}

	private void setContentVisible(boolean isVisible) {
		if (isVisible) {
			// 设置内容可见
			webView.setVisibility(View.VISIBLE);
			errorLayout.setErrVisible(false);
		} else {
			webView.setVisibility(View.GONE);
			errorLayout.setErrVisible(true);
			errorLayout.setErrText("网络断开,请连接后重试");
		}
	}

	/**
	 * Overrides the base version, so the base loadingLayout stays hidden and the inline image
	 * strip shows progress instead.
	 */
	@Override
	public void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		// The cast requires web_loading_progress to be an animation drawable. The start is posted
		// to the view's queue so it runs after the view has been laid out.
		final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
		loadingImage.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
	}

	@Override
	public void hideLoading() {
		loadingImage.setVisibility(View.GONE);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
		animationDrawable.stop();
	}
	
	/**
	 * Until this is called the bridge's click calls do nothing, because the handler is null.
	 */
	public void setHandler(Handler handler) {
		this.handler=handler;
    }
	
	class JavaScriptInterface {
		/**
		 * WebView calls bridge methods on a background thread, so this only posts a message. What
		 * 1 and key "title" must match the activity's handler.
		 */
		@JavascriptInterface
		public void click(String studentName) {
			try {
				if (handler != null) {
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("title", studentName);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				LogUtil.e(logTag,e.toString());
			}

		}
	}
	
	
}
