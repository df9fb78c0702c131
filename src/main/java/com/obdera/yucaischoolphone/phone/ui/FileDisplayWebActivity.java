/*
 * Previews a file in an X5WebView by loading an office preview page with the file location passed
 * as the furl query parameter. Intent extras are read in initViews and the bar views and web view
 * are looked up in initData; onCreate then wires the web view and starts the load. The select
 * button opens the "path" extra in an external app, while the preview uses the separate "filepath"
 * extra. Back presses finish the screen, first setting a result carrying the resource entity when
 * resultState is 1.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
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
import com.obdera.yucaischoolphone.prepare.util.FileIntentUtil;
import com.obdera.yucaischoolphone.prepare.util.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;

public class FileDisplayWebActivity extends BaseActivity{
    protected X5WebView webView;
    protected ProgressBar progressBar;
    private String tag2 = "X5WebActivity";
    private String filePath;
    /**
     * Set from the "isChoosed" extra and defaults to false.
     */
    private boolean chosen;
    private GsonResourceItem.ResourceListEntity resourceEntity;
    private String resourceId;
    private String path;
    /**
     * Only the value 1 makes the back key return the resource entity as a result.
     */
    private int resultState = 0;
    private Context context;
    /**
     * True exactly when the "listEntity" extra was present.
     */
    private boolean hasResource;
    private TextView titleView;
    private String theme;
    private TextView backView;
    private TextView selectView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // webView and progressBar are used here after super.onCreate, so they must already be
        // assigned by then; initData is where they are looked up.
        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The hit-test type is read but not used, and returning false leaves the long
                // press to the default handling.
                webView.getHitTestResult().getType();
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                TbsLog.d(tag2, "title: " + title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs from 0 to 100, matching setMax(100) in initData. The bar stays
                // visible below 100 and is hidden once loading reaches 100.
                progressBar.setProgress(i);
                if (progressBar != null && i != 100){
                    progressBar.setVisibility(View.VISIBLE);
                }else if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Build.VERSION.SDK is a string, so it is parsed here. A parse failure is caught and
        // printed, and hardware acceleration is then not requested.
        try {
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                // hardware acceleration
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling the handler aborts the load on any certificate error instead of
                // proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // "tel:" links are handed to the system as ACTION_VIEW, which normally opens the
                // dialer. http(s) links reload inside this web view, and any other scheme is
                // dropped. Returning true in every case stops the web view from loading the URL on
                // its own.
                if (s.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    startActivity(intent);
                } else if (s.startsWith("http") || s.startsWith("https")) {
                    FileDisplayWebActivity.this.webView.loadUrl(s);
                }

                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 16) {
                }
            }


        });

        // The download listener is only installed when the X5 extension is available. Each
        // download URL is then opened through ACTION_VIEW, so another app handles the download.
        if (webView.getX5WebViewExtension() != null) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    Uri uri = Uri.parse(s);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        // filePath is appended to the query string exactly as received. If the extra was missing,
        // the text "null" is sent.
        webView.loadUrl(UrlUtils.formatUrl("http://officeview.example/?furl="+filePath));
    }

    @Override
    protected void beforeInit() {
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_file_display_web);
    }

    @Override
    protected void initViews() {
        context = this;
        // Extras are read here so that onCreate and the listeners can use them later.
        filePath = getIntent().getStringExtra("filepath");
        theme = getIntent().getStringExtra("theme");
        resourceId = getIntent().getStringExtra("resourceID");
        resourceEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        chosen = getIntent().getBooleanExtra("isChoosed", false);
        path = (String) getIntent().getSerializableExtra("path");
        if (resourceEntity != null){
            hasResource = true;
        }else {
            hasResource = false;
        }
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.bar_title);
        backView = (TextView) findViewById(R.id.bar_left);
        selectView = (TextView) findViewById(R.id.bar_select);
        // bar_title is looked up twice, so titleView and titleText refer to the same view.
        titleText = (TextView) findViewById(R.id.bar_title);
        titleText.setText("资源预览");
        webView = (X5WebView) findViewById(R.id.basex5_layout);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        progressBar.setMax(100);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FileDisplayWebActivity.this.finish();
            }
        });
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the "path" extra, not filePath, to build an external open intent for the
                // file.
                startActivity(FileIntentUtil.getOpenFileIntent(new File(path),FileDisplayWebActivity.this));
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 reacts only to the first key-down, not to auto-repeat while the key
        // is held. Returning true keeps the default back handling from running a second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (resultState == 1){
                // The result must be set before finish() so the calling activity receives it.
                setItemResult();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // MobclickAgent.onPause is paired with the onResume call so the analytics session covers
        // the time in the foreground.
        super.onPause();
        LogUtil.i(tag2, "暂停");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the web view releases its rendering resources when the activity goes
            // away.
            webView.destroy();
        }
        LogUtil.i(tag2, "销毁");
    }
    /**
     * Returns the resource entity under the "item" key with RESULT_OK; a null entity is put as-is.
     */
    private void setItemResult() {
        Intent intent = new Intent();
        intent.putExtra("item",resourceEntity);
        this.setResult(RESULT_OK,intent);
    }
}
