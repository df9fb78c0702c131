/*
 * Shows one web page in a WebView under a title bar. openPrivacyPolicy starts the screen only for
 * a non-empty URL, passed as the "url" extra. initData reads the URL, initViews enables JavaScript
 * and wires the back button, initListeners replaces the bar title with the page title once loading
 * finishes, and initExtras loads the page.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;

/**
 * 隐私政策页面
 */

public class PrivacyPolicyWebViewActivity extends BaseActivity {

    private TextView titleView, backView, rightView;
    private WebView webView;
    private String url;

    /**
     * A null or empty URL only shows the URL-error toast; no activity is started.
     */
    public static void openPrivacyPolicy(Context context, String url) {
        if (!StringUtils.isNotEmpty(url)) {
            ToastUtil.show(context, R.string.urlErrorTip);
        } else {
            Intent intent = new Intent(context, PrivacyPolicyWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_privacy_webview);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.bar_title);
        rightView = (TextView) findViewById(R.id.bar_right);
        backView = (TextView) findViewById(R.id.bar_left);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightView.setVisibility(View.GONE);

    }

    @Override
    protected void initListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //动态获取网页title
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    protected void initExtras() {
        // With no URL the WebView stays blank.
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
