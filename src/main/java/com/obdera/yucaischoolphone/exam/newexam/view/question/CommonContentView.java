/*
 * Shows question HTML either as styled text in an inflated TextView or, when the markup holds a
 * table, a .gif or an image tag, in an ExamWebView that replaces all children. contentText and
 * webView track which one is live: the web branch sets contentText to null, and the text branches
 * re-inflate the layout when contentText is null, so later size, color and tag calls reach the
 * view that is current. Text content is parsed with Html.fromHtml through the shared image getter,
 * and each image span in it gets a ClickableSpan over the same range.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.HtmlImageGetter;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.exam.newexam.widget.ExamWebView;

public class CommonContentView extends LinearLayout {

    private TextView contentText;   //用来显示html的文本内容
    private ExamWebView webView;    //用来显示html的网页型题目

    private boolean simpleMode;//是否为简单模式（上下无内边距）
    /**
     * Vertical padding in pixels: 12dp by default, 0 in simple mode.
     */
    private int padding;
    private Context context;

    HtmlImageGetter imageGetter = new HtmlImageGetter(getContext(), contentText);

    public CommonContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CommonContentView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only the top and bottom padding depend on the mode; left and right stay at 12dp converted to
     * pixels for the current density.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode; // 设置文本显示成简单模式样式
        if (simpleMode) {
            padding = 0;
        } else {
            padding = DensityUtil.dip2px(getContext(), 12.0F);
        }

        setPadding(DensityUtil.dip2px(getContext(), 12.0F),
                padding, DensityUtil.dip2px(getContext(), 12.0F), padding);
        invalidate();

    }

    /**
     * s is in pixels. The text path sets the size in px with a line spacing derived from s. The
     * web path divides by screen density to get a dp-like font size, e.g. s=48 on a density-3
     * screen gives 16. If neither view exists nothing happens.
     */
    public void setTextSizeValue(int s) {
        if (contentText != null) {
            float lineSpacing = DensityUtil.getLineSpacing(s);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
            contentText.setLineSpacing(lineSpacing, 1.0f);
        } else if(webView != null){
            // 动态改变字体大小
            webView.setFontSize((int) (s / ScreenUtil.getDensity(getContext())));
        }
    }

    /**
     * Inflates the text layout into this view, so contentText is non-null right after
     * construction, and applies 12dp padding on all four sides.
     */
    private void init(Context context) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);

        contentText = (TextView) findViewById(R.id.tv_question_content);
        // Scrolling movement only until content is set; every text branch of the two set methods
        // switches it to LinkMovementMethod.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        padding = DensityUtil.dip2px(getContext(), 12.0F);

        setPadding(padding, padding, padding, padding);
    }

    /**
     * colorId is a color resource id, not a color value. It only reaches the text view, so web
     * content ignores it, and a TextView re-inflated later has the layout's color again.
     */
    public void setTextColorValue(int colorId) {
        if (contentText != null) {
            int color = getContext().getResources().getColor(colorId);
            contentText.setTextColor(color);
        }
    }

    /**
     * Stored on the TextView, not on this layout, and dropped while web content is shown.
     */
    public void setTextTagValue(String tagString) {

        if (contentText != null) {
            contentText.setTag(tagString);
        }

    }

    /**
     * Same as setHtmlContent with no color.
     */
    public void setHtml(String html) {
        setHtmlContent(html, null);
    }

    /**
     * Makes the same web/text choice as setHtmlContent, based on the plain string of ssb. Only
     * when that string contains a span tag is it parsed as HTML with the indent block and given
     * image click spans; otherwise the spannable is shown as is, keeping its own spans.
     */
    public void setSpannableContent(SpannableString ssb, String color) {
        if(isWebContent(ssb.toString())) {
            removeAllViews();
            contentText = null;
            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.loadDataWithBaseURL(null, ssb.toString(),"text/html","UTF-8", null);
        } else {
            if (ssb.toString().contains("<span")) {
                // A leading empty div with a 3.5em text indent is put in front before parsing.
                Spanned s = Html.fromHtml("<div style='text-indent:3.5em;'>&nbsp;</div>" + ssb, imageGetter, null);

                if (contentText == null) {
                    removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                    contentText = (TextView) findViewById(R.id.tv_question_content);
                }
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence charSequence = makeClickable(s);
                contentText.setText(charSequence, TextView.BufferType.SPANNABLE);
            } else {
                if (contentText == null) {
                    removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                    contentText = (TextView) findViewById(R.id.tv_question_content);
                }
                contentText.setText(ssb);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 将HTML内容输出到当前视图中，判断html内容的类型，设置内容。
     *
     * @param html  显示内容
     * @param color 颜色（未使用）
     */
    public void setHtmlContent(String html, String color) {

        // html must not be null; the contains checks here and in isWebContent would throw.
        if(isWebContent(html)) {
            // The text branches remove this WebView when they re-inflate the text layout.
            removeAllViews();
            contentText = null;
            webView = new ExamWebView(getContext());
            addView(webView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.loadDataWithBaseURL(null, html,"text/html","UTF-8", null);
        } else {
            Spanned s = null;
            if (html.contains("<span")) { // 整段前加一个首行缩进的空块
                s = Html.fromHtml("<div style='text-indent:3.5em;'>&nbsp;</div>" + html, imageGetter, null);
            } else {
                s = Html.fromHtml(html, imageGetter, null);
            }

            // Needed after a web branch has left contentText null; the fresh TextView from the
            // layout has none of the color, size or tag set on the earlier one.
            if (contentText == null) {
                removeAllViews();
                LayoutInflater.from(context).inflate(R.layout.view_question_common_content, this, true);
                contentText = (TextView) findViewById(R.id.tv_question_content);
            }
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence charSequence = makeClickable(s);
            contentText.setText(charSequence, TextView.BufferType.SPANNABLE);
        }
    }

    /*如果出现表格、gif或图片，用webview显示*/
    private boolean isWebContent(String html) {
        // Any one marker is enough, e.g. '<p>a<img src=x></p>' goes to the web view, while
        // '<p>x<sup>2</sup></p>' stays as text.
        return html.contains("<table") || html.contains(".gif") || (html.contains("<img") && html.contains("<"));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * The cast relies on the parser's result being a SpannableStringBuilder. Spans are added in
     * place, so the returned builder is the same object as text.
     */
    private SpannableStringBuilder makeClickable(Spanned text) {
        SpannableStringBuilder strBuilder = (SpannableStringBuilder) text;
        //遍历字符串中的图片span，为其所在区域加上可点击的span
        ImageSpan[] style_span = text.getSpans(0, text.length(), ImageSpan.class);

        for (int i = 0; i < style_span.length; i++) {
            ImageSpan span_url = style_span[i];

            int start = text.getSpanStart(span_url);
            int end = text.getSpanEnd(span_url);

            ClickableSpan span_click = new ClickableSpan() {
                public void onClick(View widget) {
                }
            };

            // Each ClickableSpan covers exactly the range of its image span.
            strBuilder.setSpan(span_click, start, end, 0);
        }

        return strBuilder;
    }

}
