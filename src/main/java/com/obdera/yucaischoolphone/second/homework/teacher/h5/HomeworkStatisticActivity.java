/*
 * Shows a homework assignment's statistics page in a WebView, with the given name as the title.
 * start packs the ids into the Intent. onCreate binds the views, then initWebView reads those
 * extras, configures the WebView and loads the address SignUrlBuilder builds from cwID and workID.
 * The shared webViewClient keeps every navigation inside the same view and closes the screen when
 * the page asks for nullHtml.shtm. Back presses walk the page history before leaving, and
 * onDestroy releases the WebView.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.h5;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.ClickThrottle;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

public class HomeworkStatisticActivity extends BaseUIFragmentActivity {
    @BindView(R.id.wv_check) WebView wv_check;
    @BindView(R.id.bar_title) TextView barTitle;

    public static void start(Context context, String cwID, String paperID, String paperName) {
        Intent intent = new Intent(context, HomeworkStatisticActivity.class);
        intent.putExtra("cwID", cwID);
        // The paperID argument is stored under the key "workID", which is the key initWebView
        // reads back; any extra that is left unset arrives there as null.
        intent.putExtra("workID", paperID);
        intent.putExtra("paperName", paperName);
        context.startActivity(intent);
    }

    @OnClick(R.id.bar_left)
    void onBack(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initWebView, which dereferences barTitle and wv_check.
        ButterKnife.bind(this);
        initWebView();
    }

    @Override
    protected void initViews() {

    }

    private void initWebView() {
        String cwID = getIntent().getStringExtra("cwID");
        String workID = getIntent().getStringExtra("workID");
        String paperName = getIntent().getStringExtra("paperName");
        barTitle.setText(paperName);
        WebSettings webSettings = wv_check.getSettings();
        // JavaScript is enabled for the page, while saving form data and passwords is disabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        wv_check.setWebViewClient(webViewClient);
        wv_check.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE makes every load go to the network instead of to cached copies, and the
        // app cache is also off.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = SignUrlBuilder.getHomeworkStatisticUrl(this, cwID, workID);
        wv_check.loadUrl(UrlUtils.formatUrl(url));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press is handled here only while the WebView has history; otherwise the base class
        // gets it directly. For example, with one page behind the current one, a slow press calls
        // goBack and returns true. A press that isFastClick reports as fast finishes the activity
        // and still falls through to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_check.canGoBack()) {
            // A quick repeated back press leaves the page instead of stepping back in history
            if (ClickThrottle.isFastClick()) {
                finish();
            } else {
                if (wv_check.canGoBack()) {
                    wv_check.goBack();
                    return true;
                } else {
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check and reset stop destroy from being called on a released WebView and drop
        // the reference before the base class tears down.
        if(wv_check!= null) {
            wv_check.destroy();
            wv_check = null;
        }
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels loading pages with certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page navigates to nullHtml.shtm to ask for the screen to be closed
            if (StringUtils.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every branch returns true, so the WebView never navigates by itself. Other URLs are
            // loaded again into the same view, and any exception from that load is printed and
            // swallowed.
            return true;
        }
    };

    @Override
    protected void afterInit() {

    }

    @Override
    protected boolean hasTitleBar() {
        // The base title bar is disabled; the title and back control come from the bar_title and
        // bar_left views bound in this class.
        return false;
    }

    @Override
    protected View createContentView() {
        // The layout is inflated without a parent, so the returned view tree is not attached yet.
        return LayoutInflater.from(this).inflate(R.layout.act_statistic_web, null);
    }
}
