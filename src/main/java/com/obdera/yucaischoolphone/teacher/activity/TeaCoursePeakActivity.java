/*
 * Shows the course peak ranking page in the base web activity. initListeners loads the URL from
 * getUrl, and handleUrl closes the screen whenever a link points to a nullHtml.shtm address.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.webkit.WebView;

import com.obdera.yucaischoolphone.base.activity.BaseWebActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;

/**
 * 描述:课程巅峰榜网页
 */
public class TeaCoursePeakActivity extends BaseWebActivity {

    /**
     * 数据的初始化加载
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        loadPage();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onWebViewClientSet() {
    }

    @Override
    public String getUrl() {
        //巅峰榜页面地址
        return new LessonRequestBuilder().getCoursePeakUrl();
    }

    @Override
    public void handleUrl(WebView webView, String urlString) {
        // Any other URL is loaded in the same web view.
        if (StringUtils.isNotEmpty(urlString) && urlString.contains("nullHtml.shtm")) {
            this.finish();
        } else {
            webView.loadUrl(urlString);
        }
    }
}
