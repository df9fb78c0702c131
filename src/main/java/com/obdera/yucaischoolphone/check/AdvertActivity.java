/*
 * Full-screen page that loads the address from the "url" extra into a WebView with JavaScript
 * enabled. It closes when the skip label is tapped, or at once when no address was given.
 */
package com.obdera.yucaischoolphone.check;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;

/**
 * 广告页：全屏显示广告地址 url（intent extra）的页面，右上角“跳过”关闭；没有地址时直接关闭
 */
public class AdvertActivity extends BaseActivity {

    private WebView webView;
    private TextView skipView;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_advert);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.advert_web);
        skipView = (TextView) findViewById(R.id.advert_skip);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListeners() {
        skipView.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra closes the page without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the skip label closes the page here; other clicks are left to the superclass call
        // above.
        if (v.getId() == R.id.advert_skip) {
            finish();
        }
    }
}
