/*
 * Stem area of a question, wrapping one CommonContentView with the primary text color and skin
 * tag. Both content setters apply the large text size after setting the content, so the size
 * reaches whichever text or web view the content view now holds.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;

public class QuestionContentPanel extends LinearLayout {

    private CommonContentView contentView;

    public QuestionContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuestionContentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuestionContentPanel(Context context) {
        super(context);
        init(context);
    }

    /**
     * s is in pixels.
     */
    public void setTextSize(int s) {
        contentView.setTextSizeValue(s);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.view_question_panel, this, true);
        contentView = (CommonContentView) findViewById(R.id.question_content);
        contentView.setTextColorValue(R.color.do_ques_black_1);
        contentView.setTextTagValue("skin:do_ques_black_1:textColor");
    }

    /**
     * Reads the text_large dimension in pixels for the current screen.
     */
    private void applyLargeTextSize(Context contex) {
        Resources res = contex.getResources();
        int large = res.getDimensionPixelSize(R.dimen.text_large);
        setTextSize(large);
    }

    public void setHtml(String html) {
        contentView.setHtmlContent(html, "#333333");
        applyLargeTextSize(getContext());
    }

    public void setSpannableContent(SpannableString ssb) {
        contentView.setSpannableContent(ssb, "#333333");
        applyLargeTextSize(getContext());
    }

}
