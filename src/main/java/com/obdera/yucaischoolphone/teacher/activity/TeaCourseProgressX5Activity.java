/*
 * Shows the weekly info page in an X5WebView with a progress bar. beforeInit sets the layout,
 * initViews builds the URL from the extras, and initData finds the web view and the progress bar.
 * onCreate uses those fields right after super.onCreate, so they are expected to be set by then.
 * The chrome client drives the progress bar, and the web view client closes the screen for
 * nullHtml.shtm links and cancels loads that hit SSL errors. The back key moves back through the
 * web history before it leaves the screen.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.prepare.util.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

public class TeaCourseProgressX5Activity extends BaseActivity {
    protected X5WebView webView;
    protected ProgressBar progressBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window resizes when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                TbsLog.d(tag, "title: " + title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, the range set by setMax in initData. The bar
                // stays visible below 100 and is hidden once the page reaches 100.
                progressBar.setProgress(newProgress);
                if (progressBar != null && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }

        });
        // 硬件加速
        try {
            // Build.VERSION.SDK is a string, so it is parsed here; on level 11 or higher the
            // window is hardware accelerated, and a parse failure is only printed.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                // Every link is handled here: a nullHtml.shtm link closes the screen, and any
                // other link is loaded again in this view.
                if (StringUtils.isNotEmpty(urlString) && urlString.contains("nullHtml.shtm")) {
                    finish();
                } else {
                    webView.loadUrl(urlString);
                }
                // Returning true means the web view does not also load the link itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error does not load.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                              WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                }
            }
        });
        // The URL from initViews goes through UrlUtils.formatUrl before it is loaded.
        webView.loadUrl(UrlUtils.formatUrl(url));

    }

    @Override
    protected void beforeInit() {
        // A translucent window format is set before the content view.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_webview_x5);
    }

    @Override
    protected void initViews() {
        String cwId = getIntent().getStringExtra("cwID");
        String cwareId = getIntent().getStringExtra("cwareID");
        String courseId = getIntent().getStringExtra("courseID");
        String weekTime = getIntent().getStringExtra("weekTime");
        // The URL is built the same way as the "zhoubao" page in TeaCourseProcessActivity, using
        // the same four extras.
        this.url = new LessonRequestBuilder().getWeekInfoUrl(cwId, cwareId, courseId, weekTime);
    }

    @Override
    protected void initData() {
        webView = (X5WebView) findViewById(R.id.basex5_layout);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        // A maximum of 100 matches the newProgress range the chrome client reports.
        progressBar.setMax(100);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in the web history and consumes the key; with no history it
        // falls through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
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
