package com.obdera.yucaischoolphone.prepare.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 web view: scripts, DOM storage, file access and zoom on, and links followed
 * inside the view. A title view given with setTitle shows each loaded page's title.
 */
public class X5WebView extends WebView {

	private TextView titleView;

	public X5WebView(Context context) {
		this(context, null);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (titleView != null) {
					titleView.setText(view.getTitle());
				}
			}
		});
	}

	public void setTitle(TextView titleView) {
		this.titleView = titleView;
	}
}
