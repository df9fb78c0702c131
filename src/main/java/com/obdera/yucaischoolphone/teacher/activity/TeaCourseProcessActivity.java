/*
 * Opens one of several web pages, chosen by the "pagetype" extra: "pm" builds a ranking URL,
 * "zhoubao" a weekly report URL and "jdsm" a fixed help page. When there is no pagetype, the
 * course progress page is built from saved ids. initViews decides the address and getUrl returns
 * it when loadPage asks. Whether a bottom bar is shown depends on the "needBottom" extra.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.webkit.WebView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.base.activity.BaseWebActivity;
import com.obdera.yucaischoolphone.base.bean.CourseInfoBen;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;

/**
 * 描述:教师课程进度网页
 */
public class TeaCourseProcessActivity extends BaseWebActivity {

    private String courseId;
    private String cwareId;
    private String cwId;
    String url;

    /**
     * 根据 pagetype 读取上个界面的传值并确定页面地址
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Each branch reads only the extras its page needs.
        String pagetype = getIntent().getStringExtra("pagetype");
        if ("pm".equals(pagetype)) {
            CourseInfoBen bean = (CourseInfoBen) getIntent().getSerializableExtra("ben");
            String type = getIntent().getStringExtra("type");
            String cwId = getIntent().getStringExtra("cwID");
            String cwareId = getIntent().getStringExtra("cwareID");
            String courseId = getIntent().getStringExtra("courseID");
            // Only type, cwID and courseID go into the ranking URL; the other two arguments are
            // null.
            this.url = new LessonRequestBuilder().getCoinsRankStuUrl(null, type, cwId, null, courseId);
        } else if ("zhoubao".equals(pagetype)) {
            String cwId = getIntent().getStringExtra("cwID");
            String cwareId = getIntent().getStringExtra("cwareID");
            String courseId = getIntent().getStringExtra("courseID");
            String weekTime = getIntent().getStringExtra("weekTime");
            // The weekly report URL is built from cwID, cwareID, courseID and weekTime.
            this.url = new LessonRequestBuilder().getWeekInfoUrl(cwId, cwareId, courseId, weekTime);
        } else if ("jdsm".equals(pagetype)) {
            this.url = "https://interface.school.example/mobile/process/getProcessHelpNew.shtm";
        } else {
            // With no pagetype, no URL is built yet; the ids are kept in fields and getUrl builds
            // the progress URL from them.
            this.courseId = getIntent().getStringExtra("courseID");
            this.cwareId = getIntent().getStringExtra("cwareID");
            this.cwId = getIntent().getStringExtra("cwID");
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        loadPage();
    }

    @Override
    public String getUrl() {
        // pagetype is read again here so that the branch taken matches the one in initViews.
        String pagetype = getIntent().getStringExtra("pagetype");
        if (pagetype != null) {
            return url;
        } else {
            return new LessonRequestBuilder().getTeaCourseProgressUrl(
                    courseId, cwareId, cwId);
        }
    }

    @Override
    public void handleUrl(WebView webView, String urlString) {
        if (StringUtils.isNotEmpty(urlString) && urlString.contains("nullHtml.shtm")) {
            this.finish();
        } else {
            webView.loadUrl(urlString);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onWebViewClientSet() {
    }

    @Override
    protected boolean hasBottomBar() {
        // Defaults to false, so there is no bottom bar unless the caller asks for one.
        return getIntent().getBooleanExtra("needBottom", false);
    }
}
