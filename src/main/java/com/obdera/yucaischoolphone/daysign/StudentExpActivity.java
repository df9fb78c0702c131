/*
 * Shows the student experience page in a WebView. initData sets up the WebView and always loads
 * the URL from SignUrlBuilder.getGradeWebUrl, and onDestroy destroys the WebView. The inner client
 * closes the activity on links containing "nullHtml.shtm" and loads other links in the same view.
 */
package com.obdera.yucaischoolphone.daysign;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.sign.config.SignUrlBuilder;

/**
 * 学员经验
 */

public class StudentExpActivity extends MBaseActivity {

    /**
     * 经验内容。
     */
    @BindView(R.id.wv_exp_txt)
    WebView expTxtWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_exp;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle(getResources().getString(R.string.day_student_exp_title));
    }

    @Override
    protected void initData() {
        super.initData();
        //设置参数
        WebSettings ws = expTxtWv.getSettings();

        //设置可用JS
        ws.setJavaScriptEnabled(true);
        //设置缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDefaultTextEncodingName("utf-8");
        // Wide viewport stays off here. Zoom is supported, but no built-in zoom controls are
        // turned on.
        ws.setUseWideViewPort(false);
        //支持网页放大，缩小
        ws.setSupportZoom(true);
        // 自适应屏幕
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSaveFormData(false);

        // Unlike the rules screen, this client does not override SSL error handling, so the
        // WebView's default response applies.
        expTxtWv.setWebViewClient(new StudentExpWebViewClient());
        expTxtWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The URL is loaded exactly as SignUrlBuilder returns it, with no intent extra and no
        // reformatting.
        String url = SignUrlBuilder.getGradeWebUrl(this);
        expTxtWv.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expTxtWv != null) {
            // Child views are removed before the WebView is destroyed so that it releases its
            // resources when the screen closes.
            expTxtWv.removeAllViews();
            expTxtWv.destroy();
        }
    }

    private class StudentExpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true result means this code loaded the link itself. An exception from loadUrl
            // gives false, so the WebView falls back to its default handling.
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
