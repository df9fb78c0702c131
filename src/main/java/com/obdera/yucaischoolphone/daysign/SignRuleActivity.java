/*
 * Shows the sign-in rules page, or any page given by the launching intent, in a WebView. initData
 * configures the WebView, chooses the URL and title, and loads the page, and onDestroy tears the
 * WebView down. The inner client stops pages that have certificate errors, closes the activity
 * when a link contains "nullHtml.shtm", and loads every other link inside the same view.
 */
package com.obdera.yucaischoolphone.daysign;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

/**
 * 签到规则说明。
 */

public class SignRuleActivity extends MBaseActivity {

    /**
     * 规则内容。
     */
    @BindView(R.id.wv_rule_txt)
    WebView ruleTxtWv;

    /**
     * Holds the "url" extra if one was passed, otherwise the default rules URL from
     * SignUrlBuilder.
     */
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_rule;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle(getResources().getString(R.string.day_sign_rule_title));
    }

    @Override
    protected void initData() {
        super.initData();
        //设置参数
        WebSettings ws = ruleTxtWv.getSettings();

        //设置可用JS
        ws.setJavaScriptEnabled(true);
        //设置缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setUseWideViewPort(false);
        //支持网页放大，缩小
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // This later call replaces the false set earlier, so the wide viewport ends up enabled.
        ws.setUseWideViewPort(true);
        // 自适应屏幕
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(false);

        ruleTxtWv.setWebViewClient(new SignRuleWebViewClient());
        ruleTxtWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        url = getIntent().getStringExtra("url");
        // With no "url" extra the default rules page and title are used. With one, the "title"
        // extra becomes the title.
        if (url == null) {
            url = SignUrlBuilder.getRulerWebUrl(this);
            setTitle(getResources().getString(R.string.day_sign_rule_title));
        } else {
            setTitle(getIntent().getStringExtra("title"));
        }

        ruleTxtWv.loadUrl(UrlUtils.formatUrl(url));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ruleTxtWv != null) {
            // Child views are removed before destroy, and the null check covers the case where the
            // field was never bound or has already been cleared.
            ruleTxtWv.removeAllViews();
            ruleTxtWv.destroy();
        }
    }

    private class SignRuleWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView refuse any page whose certificate fails, rather than
            // proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the link was handled here. If loadUrl throws, false
            // hands the link back to the WebView's default handling.
            boolean flag = true;
            if (StringUtils.isNotNull(url) && url.contains("nullHtml.shtm")) {
                finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    flag = false;
                    e.printStackTrace();
                }
            }
            return flag;
        }
    }
}
