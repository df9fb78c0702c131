/*
 * WebView that shows exam question text in a local HTML page and opens tapped images in a separate
 * viewer. init loads the asset page. loadContent and loadParent pass escaped text to the page's
 * setContent and setParent functions, retrying every 100 ms through the handler until
 * onPageFinished sets paperFinished. After each load, a script makes every img call
 * JavaScriptInterface.openImage through the name demo. onLoadResource caches http images on
 * external storage under a SignUtils.sign key, and touch down and up events go to an optional
 * TouchListener.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.FileDownloader;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.crypto.HttpHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;

import java.io.File;

/**
 * WebView展示题目
 */
@SuppressLint("HandlerLeak")
public class ExamView extends WebView {

	/**
	 * Bound to the page as window.demo. reLoadJaveScript swaps in a new instance under the same
	 * name.
	 */
	private JavaScriptInterface javaScriptInterface;

    /**
     * Whether finished Load the Web Page.
     */
	private boolean paperFinished = false;
    /**
     * Used to start the image viewer activity and to check network availability.
     */
    private Context context;

    /**
     * The root of image cache.
     */
    private String imagepath;

    /**
     * Retries loading the content until the page has finished loading.
     */
	private Handler handler = new Handler() {
		// what 1 retries loadContent and what 2 retries loadParent with the string carried in obj.
		// A retry that still finds the page loading posts itself again, so the loop continues
		// until paperFinished becomes true.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadContent((String) msg.obj);
				break;
			case 2:
				loadParent((String) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

    /**
     * blankpage file:///android_asset Directory.
     */
	public static final String BLANK_PAGE = "file:///android_asset/ExamView.html";

	public ExamView(Context context) {
		super(context);
        this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        init();
	}

	public ExamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
		init();
	}

	/**
	 * 重新加载JS
	 */
	public void reLoadJaveScript(){
		// Binds a new interface object under the name demo, replacing the object bound by init.
		javaScriptInterface = new JavaScriptInterface();
		this.addJavascriptInterface(javaScriptInterface, "demo");
	}

	/**
	 * 初始化要展示的题目view
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setWebViewClient(new ExamWebViewClient());
        this.setWebChromeClient(new ExamChromeClient());
        javaScriptInterface=new JavaScriptInterface();
		this.addJavascriptInterface(javaScriptInterface, "demo");
        // The asset page starts loading here. paperFinished stays false until onPageFinished, so
        // content calls made before then are queued through the handler.
        this.loadUrl(BLANK_PAGE);
        String path = "";
        try {
            // Reads the cache folder name from the app config. A failure or empty value falls back
            // to Android.
            path = BaseConfig.getInstance().getConfig().getProperty("imagepath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            path = "Android";
        }
        // 前缀
        imagepath = Environment.getExternalStorageDirectory().getPath() + File.separator + path;
	}

    /**
     * 加载题目问题内容
     *
     * @param content Question content JS.
     */
	public void loadContent(String content) {
		if (paperFinished) {
			// The text is escaped before it is placed inside a single-quoted JavaScript string.
			// The interface exposes HttpHelper.unescape to the page as demo.unescape for the
			// reverse step.
			this.loadUrl("javascript:setContent('" + HttpHelper.escape(content) + "')");
            // Click handlers are attached again because the new content may bring in new img
            // elements.
            addImageClickListner();
		} else {
			Message msg = handler.obtainMessage(1, content);
			// Retries after 100 ms, with no limit on the number of attempts.
			handler.sendMessageDelayed(msg, 100);
		}
	}

    /**
     * 加载题干内容
     *
     * @param parent The question_parent content JS.
     */
	public void loadParent(String parent) {
		if (paperFinished) {
			this.loadUrl("javascript:setParent('" + HttpHelper.escape(parent) + "')");
            addImageClickListner();
		} else {
			Message msg = handler.obtainMessage(2, parent);
			handler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * The script only sets onclick on img elements present when it runs. Images added later need
	 * another call.
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是：遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		this.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  {"
				+ "    objs[i].onclick=function()      {"
				+ "          window.demo.openImage(this.src);" +
				"      }  }" + "})()");
	}

    /**
     * 截获到touch事件，通知按下与抬起
     *
     * @param ev MotionEvent
     * @return boolean 父类的处理结果
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // As a ViewGroup, this view may pass the same gesture here and to onTouchEvent, so the
        // event is recorded and onTouchEvent does not report it a second time.
        int action = ev.getAction();
        interceptedDownTime = ev.getDownTime();
        interceptedAction = action;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                if(onExamViewTouchEvent!=null){
                    onExamViewTouchEvent.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(onExamViewTouchEvent!=null){
                    onExamViewTouchEvent.onTouchUp();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 通知按下与抬起
     *
     * @param ev MotionEvent
     * @return boolean 父类的处理结果
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The check matches both down time and action. A MOVE seen during interception therefore
        // does not suppress an UP that arrives here.
        if (ev.getDownTime() == interceptedDownTime && action == interceptedAction) {
            return super.onTouchEvent(ev);
        }
        switch (action){
            case MotionEvent.ACTION_DOWN:
                if(onExamViewTouchEvent!=null){
                    onExamViewTouchEvent.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(onExamViewTouchEvent!=null){
                    onExamViewTouchEvent.onTouchUp();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * 点击图片监听
     *
     * @see JavaScriptInterface#openImage(String)
     */
	final class JavaScriptInterface {
		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			// Calls from JavaScript arrive on a WebView background thread. loadUrl is therefore
			// posted to the handler, which uses the looper of the thread that created this view.
			handler.post(new Runnable() {

				@Override
				public void run() {
					ExamView.this.loadUrl("javascript:setContent()");
				}
			});
		}

		@JavascriptInterface
		public void saveOnAndroid(String str) {
			// Stores the page's string under key calc_exam, overwriting any earlier value.
			PreferenceStore.getInstance().putString("calc_exam", str);
		}

		@JavascriptInterface
		public String unescape(String str) {
			// If unescaping throws, the page gets an empty string instead of an error.
			try {
				return HttpHelper.unescape(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@JavascriptInterface
		public void openImage(String url) {
			System.out.println(url);
			if(url.contains("http://")){
				String key = SignUtils.sign(url);
				File file = new File(imagepath + "/" + key + ".gif");
				if (file.isFile()) {
					url = imagepath + "/" + key + ".gif";
				}
			}
			// 图片查看界面
			Intent intent = new Intent();
			// The viewer activity reads the URL or path from the image extra.
			intent.putExtra("image", url);
			intent.setClass(ExamView.this.context,
					TouchNewActivity.class);
			ExamView.this.context.startActivity(intent);
			System.out.println(url);
		}
	}

	class ExamWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            // Nothing ever resets this flag, so after the first page finishes, content calls run
            // at once even during later loads.
            paperFinished = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
            // The thread is logged; a missing cached image is downloaded on a background thread
            // started from this callback.
            LogUtil.d("ExamView", "thread:" + Thread.currentThread());
			LogUtil.d("ExamView", "ExamView---image------url:" + url);
			if (url.contains("http://")) {
				// 获取缓存文件名称
				String key = SignUtils.sign(url);
				File file = new File(imagepath + "/" + key + ".gif");
				if (file.isFile()) {// 有缓存
					url = "file://" + imagepath + "/" + key + ".gif";
				} else {
					// Downloads only when both network checks report a connection. The file is
					// written to the cache path, so later loads and openImage can use it.
					if (NetworkUtils.isNetworkAvailable(ExamView.this.context)
							&& NetworkUtil.isNetworkAvailable()) {
						final String downloadUrl = url;
						final String target = imagepath + "/" + key + ".gif";
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader.download(downloadUrl, target);
							}
						}).start();
					}
				}
				LogUtil.d("ExamView", "ExamView---image------url:" + url);
			}
            // The rewritten local URL only changes the value passed to super. A download that is
            // still running leaves the URL as it was.
            super.onLoadResource(view, url);
		}
	}

	final class ExamChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms every JavaScript alert without showing a dialog. Returning true tells the
            // WebView the alert was handled.
            result.confirm();
			return true;
		}
	}
    /**
     * Called from both onInterceptTouchEvent and onTouchEvent, at most once per down or up event.
     */
    public static interface TouchListener{
        void onTouchDown();
        void onTouchUp();
    }
    private TouchListener onExamViewTouchEvent;
    /**
     * -1 means no event has been intercepted yet. Together with interceptedAction, it lets
     * onTouchEvent recognise an event it has already reported.
     */
    private long interceptedDownTime = -1;
    private int interceptedAction = -1;

    public void setOnExamViewTouchEvent(TouchListener onExamViewTouchEvent){
        this.onExamViewTouchEvent =onExamViewTouchEvent;
    }
}
