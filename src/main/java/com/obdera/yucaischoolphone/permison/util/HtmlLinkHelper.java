/*
 * Parses an HTML string into styled text. Each http or https anchor is replaced by a LinkClickSpan
 * that reports taps to the given callback. The result goes into the TextView with link movement,
 * so the spans receive clicks.
 */
package com.obdera.yucaischoolphone.permison.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obdera.yucaischoolphone.permison.callback.LinkCallback;
import com.obdera.yucaischoolphone.permison.span.LinkClickSpan;

/**
 * 帮助类：使TextView里link 可以点击，跳转
 */
public class HtmlLinkHelper {

    public static boolean setHtmlWithLinks(TextView textView, String html, LinkCallback callback){
        CharSequence text = null;
        // A parse failure is logged and leaves text null, which falls through to showing the raw
        // HTML string unchanged.
        try {
            text = Html.fromHtml(html);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text != null && text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable)text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the parsed spans, so the URLSpan objects found in sp also have
            // positions in style and can be replaced there.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan url : urls) {
                String result = url.getURL();
                if (!TextUtils.isEmpty(result)) {
                    // Only absolute http or https targets are replaced. Others, such as a relative
                    // href like /page, keep their URLSpan and its default click handling.
                    if (result.indexOf("http://") == 0
                            || result.indexOf("https://") == 0) {
                        LinkClickSpan linkClickSpan = new LinkClickSpan(
                                textView.getContext(), result, callback);
                        style.setSpan(linkClickSpan,
                                style.getSpanStart(url), style.getSpanEnd(url),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.removeSpan(url);
                    }
                }
            }
            textView.setText(style);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(html);
        }
        // Reports true whichever branch ran.
        return true;
    }


}
