/*
 * Opens the exam page for the subject in the "eduSubjectID" extra inside a WebView with JavaScript
 * on. buildUrl joins the configured examapi base and EXAM_WEB path with query parameters: user id,
 * subject id, platform source, current time, and a pkey signature over those values plus a
 * configured key and the user's token. Back goes through the page history before leaving the
 * screen.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The exam page of a subject (extra "eduSubjectID"), served by examapi under EXAM_WEB and signed
 * like the other exam requests.
 */
public class ExamWebActivity extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setTitle("考试");
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildUrl(getIntent().getStringExtra("eduSubjectID")));
    }

    private String buildUrl(String eduSubjectId) {
        // This one time string feeds both the "time" parameter and the signed text, so the two
        // always match; it has second precision.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("eduSubjectID", eduSubjectId);
        params.put("platformSource", "1");
        params.put("time", time);
        // The signed text is the concatenation uid, subject id, time, configured key, token in
        // this order; changing the order or any part gives a different pkey.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + eduSubjectId + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        return StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_WEB"), params);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous exam page while one exists; only at the first page does it
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
