/*
 * Hosts one WebView page for subclasses. beforeInit inflates the shared web layout, shows the
 * bottom tab bar if asked, and sets it as content; initData looks up the views; initListeners
 * configures the WebView; initExtras starts the first load. Subclasses supply the address through
 * getUrl, receive every link the page tries to follow through handleUrl, and get a hook through
 * onWebViewClientSet. The progress bar, WebView and error panel share the screen, and the loading,
 * progress and error paths switch their visibility. initListeners and loadPage use the fields set
 * in initData, so initData must run before them.
 */
package com.obdera.yucaischoolphone.base.activity;

import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.lesson.CourseTabHelper;

/**
 * webView显示的基类
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected ProgressBar progressBar;
    protected WebView webView;
    protected TextView leftText;
    protected TextView titleText;
    protected TextView rightText;
    protected RelativeLayout titleLayout;
    protected LayoutInflater layoutInflater;
    private LinearLayout errorLayout;
    private TextView errorMsgText;
    private TextView retryText;

    @Override
    protected void beforeInit() {
        layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent so the bottom bar can be set up on the detached view before it
        // becomes the content; until setContentView runs, the activity's own findViewById cannot
        // reach these views.
        View mView = layoutInflater.inflate(R.layout.activity_web_layout, null);
        LinearLayout bottomLayout = (LinearLayout) mView.findViewById(R.id.linear_bottom);
        if (hasBottomBar()) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Tabs are bound on the inflated root, because the activity has no content view yet at
            // this point.
            CourseTabHelper.bindCourseTabs(mView, this);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        setContentView(mView);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Views are looked up here rather than in initViews, and every later method assumes these
        // fields are set.
        titleLayout = (RelativeLayout) findViewById(R.id.base_web_title_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        // Indeterminate, so the bar only spins and never shows the reported percentage.
        progressBar.setIndeterminate(true);
        leftText = (TextView) findViewById(R.id.web_bar_left);
        titleText = (TextView) findViewById(R.id.web_bar_title);
        rightText = (TextView) findViewById(R.id.web_bar_right);
        errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
        errorMsgText = (TextView) findViewById(R.id.web_error_msg);
        retryText = (TextView) findViewById(R.id.web_error_retry);
        webView = (WebView) findViewById(R.id.base_web_wenView);
        // Widens the back text's touch area by 100 on each side.
        ScreenUtil.expandTouchArea(leftText, 100, 100, 100, 100);
    }

    @Override
    protected void initListeners() {

        // The back text goes back in web history first; the right text is routed to this
        // activity's own onClick.
        leftText.setOnClickListener(backClickListener);
        rightText.setOnClickListener(this);
        // 设置
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互
        webSettings.setJavaScriptEnabled(true);
        // Form data and passwords typed into pages are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // 设置不允许屏幕缩放
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content mode only exists from Lollipop (API 21), so older devices keep
            // their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);

        // onWebViewClientSet runs after the WebViewClient is set but before the WebChromeClient.
        onWebViewClientSet();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The page is shown only at 100; for example, progress 40 keeps the spinner
                // visible and the WebView hidden.
                if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    setLoading(false);
                } else {
                    setLoading(true);
                    webView.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initExtras() {
        // The first load is started here, after the views and WebView settings are ready.
        loadPage();
    }

    /**
     * Subclasses return true to show the bottom tab bar; it is read once in beforeInit.
     */
    protected boolean hasBottomBar() {
        return false;
    }

    protected void loadPage() {
        // When offline, the error panel is shown and loadUrl is never called. When online, a stale
        // error panel from an earlier failure is hidden first. The log prints the raw getUrl
        // value, while the WebView loads the value after UrlUtils.formatUrl.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.GONE);
            LogUtil.i("request", "H5 - \u94fe\u63a5" + getUrl());
            webView.loadUrl(UrlUtils.formatUrl(getUrl()));
        } else {
            showErrorView();
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * The retry listener is set again each time; retry calls loadPage, which checks the network
     * again.
     */
    private void showErrorView() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {

        // Returning true stops the WebView from navigating by itself, so handleUrl must load the
        // URL if it should open in this view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在这里执行Url拦截，进行相关的Activity调转
            handleUrl(view, url);
            return true;
        }


        // No error panel is shown here, so the user sees no message for this failure.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

    };

    /**
     * 需要必须实现的方法，用来处理url
     *
     * @param view
     * @param url
     */
    public abstract void handleUrl(WebView view, String url);

    /**
     * Called once from initListeners, after the WebViewClient is set and before the
     * WebChromeClient.
     */
    public abstract void onWebViewClientSet();

    /**
     * 获取webView加载的Url
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * Steps back through web history while there is any, and closes the activity only when none is
     * left.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };


    /**
     * The back key goes back in web history when possible; otherwise the default key handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
