/*
 * Full-screen WebView page showing student statistics. initData configures the WebView, installs
 * RuleWebViewClient and loads the URL from SignUrlBuilder after passing it through
 * UrlUtils.formatUrl. The client keeps link navigation inside this WebView and finishes the
 * activity when a URL containing nullHtml.shtm is followed. onDestroy releases the WebView.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

public class StudentDataStatisticsActivity extends MBaseActivity {
    @BindView(R.id.wv_rule_txt)
    WebView ruleTxtWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_statistics;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        ActivityStack.add(this);
        WebSettings webSettings = ruleTxtWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so the statistics are never served
        // from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setUseWideViewPort(true);//自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);// 不保存表单数据
        ruleTxtWv.setWebViewClient(new RuleWebViewClient());
        ruleTxtWv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        String url = SignUrlBuilder.getStudentStatisticUrl(this);
        ruleTxtWv.loadUrl(UrlUtils.formatUrl(url));
    }

    private class RuleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL, and the explicit
            // loadUrl then opens it in this same view; if loadUrl throws, returning false lets the
            // WebView load the URL itself.
            boolean doNext = true;
            // A URL containing nullHtml.shtm acts as a close signal: the activity finishes, and
            // because doNext stays true the WebView does not load that page.
            if (StringUtils.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                StudentDataStatisticsActivity.this.finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    doNext = false;
                }
            }
            return doNext;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel(); // 证书无效时不继续加载
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the WebView must not be used again; removeAllViews first detaches any
        // child views it holds.
        if (ruleTxtWv != null) {
            ruleTxtWv.removeAllViews();
            ruleTxtWv.destroy();
        }
    }
}
