/*
 * Shows a layout holding a WebView, writes a fixed string into the base activity's header view,
 * and keeps the WebView reference without loading anything.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;

public class WebActivity extends ZSGXBaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        headLayout.teacher.setText("nihao");
        webView = (WebView) findViewById(R.id.mywebView);
    }
}
