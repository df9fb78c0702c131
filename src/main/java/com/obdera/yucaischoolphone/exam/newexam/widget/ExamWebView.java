package com.obdera.yucaischoolphone.exam.newexam.widget;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * WebView for question content a TextView cannot show (tables, GIFs, images).
 */
public class ExamWebView extends WebView {

    public ExamWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Font size in dp-independent points, as the text view's size divided by the density. */
    public void setFontSize(int size) {
        getSettings().setDefaultFontSize(size);
    }
}
