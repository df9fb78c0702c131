/*
 * Displays a web page whose address and title come from the launching intent, with a back button
 * in the title bar. initData sets up the WebView with JavaScript and zoom on, no cache, and no
 * saved form data or passwords. onCreate then loads the formatted URL and sets the title.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;

@SuppressWarnings("deprecation") public class QuestionActivity extends BaseActivity {
    private WebView webView;
    private TextView titlebarView;
    private TextView backView;
    private String title;
    private String page;

    /**
     * Relies on super.onCreate having already run beforeInit and initData, because webView and
     * titlebarView are assigned only there.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readExtras();
        webView.loadUrl(UrlUtils.formatUrl(page));
        titlebarView.setText(title);
    }

    /**
     * getExtras must be non-null. A missing page or title key yields null.
     */
    private void readExtras() {
        Bundle extras = this.getIntent().getExtras();
        page = extras.getString("page");
        title = extras.getString("title");
    }

    @Override protected void beforeInit() {
        setContentView(R.layout.setting_question);
    }

    @Override protected void initListeners() {
        backView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                QuestionActivity.this.finish();
            }
        });
    }

    @Override protected void initViews() {
    }

    @Override protected void releaseResources() {
    }

    @Override protected void initData() {
        titlebarView = (TextView) findViewById(R.id.titlebarTextView);
        backView = (TextView) findViewById(R.id.leftButton);
        findViewById(R.id.rightButton).setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        settings.setSupportZoom(true); // 设置web支持缩放
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(sslClient);
        // LOAD_NO_CACHE makes each load fetch the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    /**
     * Any SSL error cancels the load, so a page with a certificate problem is not shown.
     */
    private WebViewClient sslClient = new WebViewClient() {
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            handler.cancel();
        };
    };
    @Override protected void initExtras() {
        
    }
}
