/*
 * Shows a teacher statistics page in a full-screen WebView. initData turns on JavaScript, turns
 * off caching, sets UTF-8 text, zoom and a single-column, fit-to-width layout, then loads the
 * address from SignUrlBuilder after UrlUtils.formatUrl. RuleWebViewClient keeps link navigation
 * inside the same WebView and closes the activity when a URL contains nullHtml.shtm. onDestroy
 * tears the WebView down.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.net.http.SslError;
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

public class TeacherDataStatisticsActivity extends MBaseActivity {
    @BindView(R.id.wv_rule_txt)
    WebView ruleTxtWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_statistics_teacher;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        ActivityStack.add(this);
        WebSettings settings = ruleTxtWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);
        // This later call overrides the false set just above, so the page's wide viewport is used.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With the wide viewport on, this zooms the page out until its content width fits the
        // screen.
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        ruleTxtWv.setWebViewClient(new RuleWebViewClient());
        ruleTxtWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        String statisticsUrl = SignUrlBuilder.getTeacherStatisticUrl(this);
        ruleTxtWv.loadUrl(UrlUtils.formatUrl(statisticsUrl));
    }

    private class RuleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default handling cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the app handled the URL. Here it loads the URL itself, or
            // finishes on nullHtml.shtm so that page is never shown. If loadUrl throws, false
            // hands loading back to the WebView.
            boolean result = true;
            if (StringUtils.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }
            }
            return result;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the null check covers a field already cleared by
        // unbind.
        if (ruleTxtWv != null) {
            ruleTxtWv.removeAllViews();
            ruleTxtWv.destroy();
        }
    }
}
