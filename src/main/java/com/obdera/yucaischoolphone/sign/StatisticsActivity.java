/*
 * Shows sign-in and test statistics pages in a WebView and lets the page open the list of
 * participating students. The intent's "title" extra picks the page: "查看结果" builds a scene test
 * result URL, "随堂测结果" loads a URL passed in the intent, and any other title loads the teacher
 * sign-in statistics for courseID. Links stay inside the WebView, except a URL containing
 * "nullHtml.shtm", which closes the activity. Page script calls showPartaker on the injected
 * bridge, which uses actionId and prepareId taken from the intent.
 */
package com.obdera.yucaischoolphone.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ClickThrottle;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

/***
 * 签到统计结果
 *
 */
@SuppressLint("HandlerLeak")
public class StatisticsActivity extends Activity {

    private WebView webView;
    private String courseId; // 课程ID
    private String prepareId;
    /**
     * Read only in the "随堂测结果" branch, so it is null when showPartaker is called from the other
     * pages.
     */
    private String actionId;
    /**
     * Also set only in the "随堂测结果" branch; showPartaker tests it to choose between the task and
     * non-task participant screens.
     */
    private String statisticsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        setContentView(R.layout.class_teacher_sign_statistic);
        initWebView();
        initOthers();
    }

    private void initWebView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        prepareId = intent.getStringExtra("prepareID");
        webView = (WebView) findViewById(R.id.wv_statistic);
        WebSettings ws = webView.getSettings();
        // Script must run for the page to call the JavaScriptInterface bridge added below.
        ws.setJavaScriptEnabled(true); // 允许执行JavaScript脚本
        ws.setSaveFormData(false); // 不保存表单数据
        ws.setSavePassword(false); // 不保存密码
        ws.setSupportZoom(true); // 支持缩放
        ws.setAppCacheEnabled(false); // 不支持缓存
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE makes every load go to the network, so the statistics shown are never
        // stale cached copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
                super.onProgressChanged(view, newProgress);
            }
        });
        // Exposes the bridge to page script as window.JavaScriptInterface; only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JavaScriptInterface(), "JavaScriptInterface");

        // Titles are compared exactly; a null or unrecognised title falls to the sign-in
        // statistics branch.
        if ("查看结果".equals(title)) {
            String sceneTeachID = intent.getStringExtra("sceneTeachID");
            String sceneTeachName = intent.getStringExtra("sceneTeachName");
            String url;
            url = SignUrlBuilder.getSceneTestResultUrl(this, sceneTeachID, sceneTeachName);
            webView.loadUrl(UrlUtils.formatUrl(url));
        } else if ("随堂测结果".equals(title)) {
            statisticsUrl = intent.getStringExtra("url");
            actionId = getIntent().getStringExtra("actionId");
            webView.loadUrl(UrlUtils.formatUrl(statisticsUrl));
        } else {
            courseId = getIntent().getStringExtra("courseID");
            String url = SignUrlBuilder.getTeacherSignStatUrl(this, courseId);
            webView.loadUrl(UrlUtils.formatUrl(url));
        }
    }

    /***
     * 初始化
     */
    private void initOthers() {

    }

    /**
     * 证书错误时取消加载
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Any certificate error cancels the load; the page is never shown over a connection that
        // failed SSL checks.
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        //   shouldOverrideUrlLoading通过view.loadUrl加载表单的action所link的Url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "nullHtml.shtm" URL closes the screen; every other URL loads into this same
            // view, and returning true in both cases keeps the system from handing it to a
            // browser.
            if (StringUtils.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                finish();

            } else {
                try {
                    /**
                     * 设置初始连接的url， 若没设置， webview就打开默认的浏览器来处理连接
                     */
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back presses with WebView history enter here; when ClickThrottle.isFastClick
        // reports a quick repeat the activity closes instead of stepping back. With no history,
        // super handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (ClickThrottle.isFastClick()) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public class JavaScriptInterface {
        // 学生签到情况
        @android.webkit.JavascriptInterface
        public void showPartaker() {
            // Task statistics pages open the participant list with the current task id from
            // PageExtra; all other pages use startPartake.
            if (statisticsUrl != null && statisticsUrl.contains("getTaskSceneStatistics")) {
                LessonActionPartakeStudentAct.startWithTask(StatisticsActivity.this, actionId, "4", "1", 3, PageExtra.getCurrentShowTaskId(), prepareId);
            } else {
                LessonActionPartakeStudentAct.startPartake(StatisticsActivity.this, actionId, "4", 3, prepareId);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy and drops the reference so it is not used
        // again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
