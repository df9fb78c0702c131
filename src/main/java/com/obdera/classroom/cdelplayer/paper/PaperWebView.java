/*
 * A WebView of the com.tencent.smtt.sdk package, built from a context alone, adding no behaviour.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 描述：讲义显示的WebView
 */
public class PaperWebView extends WebView {

	public PaperWebView(Context context) {
		super(context);
	}
}
