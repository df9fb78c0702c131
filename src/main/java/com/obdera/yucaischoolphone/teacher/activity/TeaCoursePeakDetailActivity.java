/*
 * Shows one teacher's peak ranking detail page. initViews reads the bonusPoints, courseID, cwareID
 * and teacherName extras into fields, and getUrl passes them to LessonRequestBuilder to build the
 * address. Links that point to nullHtml.shtm close the screen.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.webkit.WebView;

import com.obdera.yucaischoolphone.base.activity.BaseWebActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;

/**
 * 教师的巅峰榜详情
 */
public class TeaCoursePeakDetailActivity extends BaseWebActivity {

    /**
     * 课程巅峰榜得分
     */
    private String bonusPoints;
    /**
     * 课程的Id
     */
    private String courseId;
    private String cwareId;
    /**
     * 教师姓名
     */
    private String teacherName;

    /**
     * 读取上个界面传入的参数
     */
    @Override
    protected void initViews() {
        super.initViews();
        // getUrl reads these fields, so they need to be set before loadPage in initListeners asks
        // for the URL. An extra that is missing stays null and is passed on as null.
        bonusPoints = getIntent().getStringExtra("bonusPoints");
        courseId = getIntent().getStringExtra("courseID");
        cwareId = getIntent().getStringExtra("cwareID");
        teacherName = getIntent().getStringExtra("teacherName");
    }

    /**
     * 数据的初始化加载
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        // super.initListeners runs first, so the base setup is finished before the page loads.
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
        return new LessonRequestBuilder()
                .getCoursePeakDetailUrl(bonusPoints, courseId, cwareId, teacherName);
    }

    @Override
    public void handleUrl(WebView webView, String urlString) {
        // A link that contains nullHtml.shtm closes this screen; any other link loads in place.
        if (StringUtils.isNotEmpty(urlString) && urlString.contains("nullHtml.shtm")) {
            this.finish();
        } else {
            webView.loadUrl(urlString);
        }
    }
}
