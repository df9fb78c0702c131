/*
 * Shows lecture-note HTML in a WebView that first loads a local blank page and is then driven
 * through "javascript:" URLs. The usual path is setHtml, then checkContent, which polls through
 * the handler until the HTML is non-empty and the blank page has finished loading. Then
 * showContent applies the text size and background, copies the HTML into content and calls the
 * page's setContent(). The "js" interface hands that copy back to script through getContent.
 * loadContent instead embeds text directly in the call, retrying every 100 ms until the page is
 * loaded. While lockscreen is set, touches are ignored.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.obdera.classroom.R;
import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.HttpHelper;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.TextSize;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BasePaper extends PaperWebView {

	protected Activity activity;
	protected String html; // 讲义内容
	/**
	 * Taken from TimeList.getInstance(activity) in the constructor; release clears it and sets the
	 * field to null.
	 */
	TimeList timelist; // 时间点集合
	/**
	 * Starts as "" and is only replaced by applyDivId once the paper is ready.
	 */
	protected String divId;
	protected BasePaperListener listener;
	protected boolean lockscreen = false; // 是否锁屏
	/**
	 * Set true by showContent and false by reset; applyDivId does nothing while it is false.
	 */
	protected boolean ready = false; // 讲义是否已显示
	private JavaScriptInterface jsInterface;

	/**
	 * Copy of html taken in showContent; getContent rewrites it in place, swapping '%' for '@',
	 * before escaping it.
	 */
	private String content; // 讲义内容

	/**
	 * Both flags are set only when blank.html finishes loading; loadContent and checkContent wait
	 * on pageLoaded.
	 */
	private boolean pageFinished = false;// 是否加载完成, 初始化的js代码
	private boolean pageLoaded = false;

	public BasePaper(Activity activity) {
		super(activity);
		this.divId = "";
		this.activity = activity;
		this.timelist = TimeList.getInstance(activity);
		initWebView();
	}

	public boolean isReady() {
		return ready;
	}

	protected void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getDivID() {
		return divId;
	}

	public void setDivID(String divID) {
		this.divId = divID;
	}

	public TimeList getTimelist() {
		return timelist;
	}

	public void setTimelist(TimeList timelist) {
		this.timelist = timelist;
	}

	public void setLockscreen(boolean lockscreen) {
		this.lockscreen = lockscreen;
	}

	public void setBasePaperListener(BasePaperListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		WebSettings settings = getSettings();
		// 设置支持Javascript
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);// 不保存表单数据
		settings.setSavePassword(false); // 不保存用户密码
		settings.setSupportZoom(true);// 支持放大缩小

		setWebChromeClient(new PaperChromeClient()); // js回调方法
		setWebViewClient(new PaperWebViewClient()); // 页面载入回调
		jsInterface = new JavaScriptInterface();
		// Page script reaches the JavaScriptInterface methods under the name "js".
		addJavascriptInterface(jsInterface, "js"); // 在js中调用本地java方法
		// Its onPageFinished for this exact URL sets pageLoaded, which every content call waits
		// for.
		loadUrl("file:///android_asset/blank.html");
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	/**
	 * 加载内容
	 */
	public void loadContent(String text) {
		if (StringUtils.isNotNull(text)) {
			if (pageLoaded) {
				// Backslashes are escaped first, so the backslashes added for quotes and line
				// breaks are not doubled again; for example, a'b becomes a\'b inside the quoted
				// argument.
				loadUrl("javascript:setContent('" + text.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r") + "')");
			} else {
				// Message 1 carries the same text, and the handler calls loadContent with it again
				// 100 ms later, repeating until the page is loaded.
				Message msg = handler.obtainMessage(1, text);
				handler.sendMessageDelayed(msg, 100);
			}
		} else {
			// Empty text switches to polling the html field through message 2, which runs
			// checkContent.
			handler.sendEmptyMessageDelayed(2, 500);
		}
	}

	/**
	 * 检查内容
	 */
	public void checkContent() {
		// Polls every 1000 ms while the page is still loading and every 500 ms while html is
		// empty; the loop ends only when showContent runs.
		if (StringUtils.isNotNull(html)) {
			if (pageLoaded) {
				LogUtil.i("BasePaper", "拿到讲义数据即将显示");
				showContent();
			} else {
				handler.sendEmptyMessageDelayed(2, 1000);
			}
		} else {
			handler.sendEmptyMessageDelayed(2, 500);
		}
	}

	/**
	 * 显示页面
	 */
	private void showContent() {
		// Set before anything else, so applyDivId calls made after this point take effect.
		ready = true;
		applyTextSize(); // 初始化字体大小
		setIBackgroundColor(PlayerConfig.getBackgroundColor()); // 初始化背景色
		content = html;
		LogUtil.i("BasePaper", "讲义内容：" + html);
		// No argument is passed; the text is read from content, which getContent exposes to the
		// page.
		loadUrl("javascript:setContent()");
	}

	/***
	 * 滚动到指定div
	 */
	public void applyDivId(String divId) {
		if (isReady() && StringUtils.isNotNull(divId)) {
			this.divId = divId;
			loadUrl("javascript:setDIV('" + this.divId + "')");
		}
	}

	/**
	 * 设置背景颜色
	 */
	public void setIBackgroundColor(String color) {
		String url = "javascript:setBackgroundColor('" + color + "')";
		loadUrl(url);
	}

	/**
	 * 设置字体颜色
	 */
	public void setTextColor(String color) {
		String url = "javascript:setTextColor('" + color + "')";
		loadUrl(url);
	}

	/**
	 * 重新设置字体
	 */
	private void applyTextSize() {
		WebSettings setttings = getSettings();
		int size = PlayerConfig.getFontSize();
		TextSize tx = TextSize.NORMAL;
		// Maps 40, 70, 100, 130 and 160 to the five TextSize steps, so 130 gives LARGER; any other
		// value keeps NORMAL.
		switch (size) {
		case 40:
			tx = TextSize.SMALLEST;
			break;
		case 70:
			tx = TextSize.SMALLER;
			break;
		case 100:
			tx = TextSize.NORMAL;
			break;
		case 130:
			tx = TextSize.LARGER;
			break;
		case 160:
			tx = TextSize.LARGEST;
			break;
		default:
			break;
		}
		setttings.setTextSize(tx);
	}

	/**
	 * 获取字体大小
	 */
	public int getFontSize() {
		WebSettings setttings = getSettings();
		int size = PlayerConfig.getFontSize();
		// the result follows the WebView settings
		size = 100;
		TextSize tx = setttings.getTextSize();
		if (tx == TextSize.SMALLEST) {
			size = 40;
		} else if (tx == TextSize.SMALLER) {
			size = 70;
		} else if (tx == TextSize.NORMAL) {
			// keeps the default size
		} else if (tx == TextSize.LARGER) {
			size = 130;
		} else if (tx == TextSize.LARGEST) {
			size = 160;
		}
		return size;
	}

	/**
	 * 设置字体大小
	 */
	public void setFontSize(int size) {
		WebSettings setttings = getSettings();
		TextSize tx = TextSize.NORMAL;
		// Unknown sizes fall back to NORMAL. The next showContent reapplies PlayerConfig's size
		// through applyTextSize.
		switch (size) {
		case 40:
			tx = TextSize.SMALLEST;
			break;
		case 70:
			tx = TextSize.SMALLER;
			break;
		case 100:
			tx = TextSize.NORMAL;
			break;
		case 130:
			tx = TextSize.LARGER;
			break;
		case 160:
			tx = TextSize.LARGEST;
			break;
		default:
			tx = TextSize.NORMAL;
			break;
		}
		setttings.setTextSize(tx);
	}

	/**
	 * 重置
	 */
	public void reset() {
		// With html empty, a running checkContent poll keeps waiting at 500 ms until new HTML is
		// set; content still holds the previous copy.
		setReady(false);
		html = "";
	}

	/** 销毁资源 */
	public void release() {
		// Drops the activity, cancels requests tagged "BasePaper", empties the time list and
		// removes queued retries. The handler is set to null afterwards.
		this.activity = null;
		BaseApplication.getInstance().cancelPendingRequests("BasePaper");
		timelist.clear();
		timelist = null;
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Returning false while locked drops the touch, so the page neither scrolls nor zooms.
		if (lockscreen) {
			return false;
		}
		return super.onTouchEvent(evt);
	}

	/**
	 * Created with no looper argument, so it uses the looper of the thread that constructs the
	 * paper. Message 1 retries loadContent with its String; any other obj falls back to
	 * showContent. Message 2 reruns checkContent.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj instanceof String) {
					loadContent((String) msg.obj);
				} else {
					showContent();
				}
				break;
			case 2:
				checkContent();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 页面加载回调
	 */
	class PaperWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the blank page counts; later loads leave both flags unchanged.
			if (url.equals("file:///android_asset/blank.html")) {
				pageFinished = true;
				pageLoaded = true;
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * js回调
	 */
	final class PaperChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Each alert is confirmed at once, and returning true means no dialog is shown.
			result.confirm();
			return true;
		}
	}

	/**
	 * js交互接口
	 */
	class JavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			// Posted so that loadUrl runs on the handler's thread rather than the thread that
			// invoked the interface.
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}

			});
		}

		/**
		 * 向h5提供的对外方法
		 */
		@JavascriptInterface
		public String unescape(String text) {
			String encode;
			try {
				encode = HttpHelper.unescape(text);
				// After unescaping, '@' becomes '%', reversing the swap made in getContent; for
				// example, "50@" comes back as "50%".
				encode = encode.replace("@", "%");
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, the page receives the localized error text in place of the decoded
				// string.
				String error = activity
						.getString(R.string.player_error_paper);
				LogUtil.e("BasePaper", error);
				encode = error;
			}
			return encode;
		}

		/**
		 * 同步播放器
		 */
		@JavascriptInterface
		public void syncPlayer(String text) {
			if (listener != null) {
				listener.onSyncPlayer(text);
			}
		}

		/**
		 * 获取页面内容
		 */
		@JavascriptInterface
		public String getContent() {
			LogUtil.i("BasePaper", "讲义内容：" + content);
			if (content == null) {
				return "";
			} else {
				// '%' is replaced before escaping, and the field keeps the changed text.
				content = content.replace("%", "@");
				return HttpHelper.escape(content);
			}
		}
	}
}
