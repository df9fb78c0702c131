/*
 * Shows the resource at the "filepath" extra in an X5 WebView, with a progress bar, a title and,
 * when a resource entity is passed, a select button. beforeInit sets a translucent format and the
 * layout, initViews reads the extras, and initData binds the views, including webView, and sets up
 * the select button. onCreate uses webView right after super.onCreate, so it relies on those hooks
 * having run by then; it then attaches the clients and loads the URL. Choosing the resource, or
 * going back when resourceState is 1, returns the entity under "item" with RESULT_OK.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.util.X5WebView;
import com.analytics.event.EventTracker;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

/**
 * x5内核web浏览器界面
 *
 */
public class X5WebActivity extends BaseActivity {

    protected X5WebView webView;
    /**
     * Tag used for TbsLog and LogUtil messages from this screen.
     */
    private String logTag = "X5WebActivity";
    /**
     * Passed through UrlUtils.formatUrl before it is loaded in onCreate.
     */
    private String filePath;// 文件路径
    protected ProgressBar progressBar;
    private TextView backButton;
    private TextView selectButton;
    private TextView titleView;
    private TextView titleTextView;
    private Context activityContext;

    private String resourceId;
    private GsonResourceItem.ResourceListEntity resourceEntity;
    /**
     * Read from the "isChoosed" extra; together with resourceState 1 it marks the resource as
     * already chosen.
     */
    private boolean isChosen;
    private boolean hasResource;
    private String theme;
    /**
     * Parsed from the entity's resource state; 1 disables the select button and makes a back press
     * return the entity. The select click also sets it to 1.
     */
    private int resourceState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置长按监听
        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {

            // Returning false leaves the long press unconsumed, so the web view's default handling
            // still runs.
            @Override
            public boolean onLongClick(View v) {
                webView.getHitTestResult().getType();
                return false;
            }

        });

        // Page titles replace the theme or "图片" text that initData put in the title bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                TbsLog.d(logTag, "title: " + title);
                titleTextView.setText(title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and hides at 100; for example,
                // 40 shows it and 100 hides it.
                if (progressBar != null && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        try {
            // Build.VERSION.SDK is a string and is parsed here; from level 11 up the window gets
            // hardware acceleration, and a parse failure is only printed.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // On a certificate error the handler is cancelled, so that page does not load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links open an outside app, http and https links load in this same view, and
                // any other scheme is dropped. Returning true in every case keeps the WebView from
                // handling the URL itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {

                }
            }

        });


        // The download listener is set only when the X5 extension is present; each download is
        // handed to an outside app with ACTION_VIEW.
        if (webView.getX5WebViewExtension() != null) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
        }

        webView.loadUrl(UrlUtils.formatUrl(filePath));
    }

    @Override
    protected void beforeInit() {

        // The translucent format is set before the content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.resource_video_layout);

    }

    @Override
    protected void initViews() {
        activityContext = this;

        // Extra keys read here: "filepath", "theme", "resourceID", "listEntity" and "isChoosed".
        filePath = getIntent().getStringExtra("filepath");
        theme = getIntent().getStringExtra("theme");
        resourceId = getIntent().getStringExtra("resourceID");
        resourceEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        isChosen = getIntent().getBooleanExtra("isChoosed", false);
        hasResource = resourceEntity != null;
    }

    @Override
    protected void initExtras() {


    }

    @Override
    protected void initData() {

        titleView = (TextView) findViewById(R.id.bar_title);
        backButton = (TextView) findViewById(R.id.bar_left);
        selectButton = (TextView) findViewById(R.id.bar_select);

        // titleView and titleTextView both point to the same bar_title view.
        titleTextView = (TextView) findViewById(R.id.bar_title);

        if (TextUtils.isEmpty(theme)) {
            titleTextView.setText("图片");
        } else {

            titleTextView.setText(theme);
        }
        webView = (X5WebView) findViewById(R.id.basex5_layout);

        // The select button is shown only when an entity was passed. State 1 or isChosen labels it
        // "已选用", greys it out and makes it non-clickable.
        if (resourceEntity != null) {

            resourceState = Integer.valueOf(resourceEntity.getResourceState());

            if (resourceState == 1) {

                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));

            }
            if (isChosen) {

                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));
            }

            selectButton.setVisibility(View.VISIBLE);


        } else {

            selectButton.setVisibility(View.GONE);
        }


        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        progressBar.setMax(100);
    }

    @Override
    protected void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This guard repeats the non-clickable setting from initData, so an already chosen
                // resource never sets a result.
                if (resourceState == 1 || isChosen) {
                    return;
                }
                // Selecting sets the state to 1, so a result carrying the entity is set before
                // the screen finishes.
                resourceState = 1;
                if (resourceState == 1) {


                    setItemResult();
                }


                finish();
            }
        });
    }

    @Override
    protected void releaseResources() {


    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press sets the entity as result only when the state is 1, finishes and is
        // consumed. Repeated presses and other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            // A first back press finishes the screen after setting the entity as result when the
            // state is 1, which holds either after a selection or for a resource already in state
            // 1.
            if (resourceState == 1) {


                setItemResult();
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(logTag, "暂停");

        EventTracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only if initData assigned it.
        if (webView != null) {

            webView.destroy();
        }
        LogUtil.i(logTag, "销毁");

    }


    /**
     * The caller receives the resource entity under the "item" extra, with RESULT_OK.
     */
    private void setItemResult() {

        Intent data = new Intent();
        data.putExtra("item", resourceEntity);
        setResult(Activity.RESULT_OK, data);
    }
}
