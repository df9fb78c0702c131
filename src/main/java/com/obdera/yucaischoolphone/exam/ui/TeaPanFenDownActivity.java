/*
 * Shows the details of the question being graded, taken from the grading screen's extras: content,
 * correct answer, analysis, knowledge point and the "n/total" position. Labels and the point name
 * are drawn in green. A close icon exits with a top slide, and a text button toggles whether the
 * question text is visible.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;

public class TeaPanFenDownActivity extends BaseActivity {

    private ImageView closeButton;
    private TextView numText, questionText, correctAnswerText, analysisText, midText, hideButton, pointText;


    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_tea_panfendown);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        closeButton = findViewById(R.id.iv_tea_panfendown_close);
        questionText = findViewById(R.id.tv_tea_panfendown_timu);
        correctAnswerText = findViewById(R.id.tv_tea_panfendown_zhengquedaan);
        numText = findViewById(R.id.tv_tea_panfen_num);
        midText = findViewById(R.id.tv_tea_panfendown_mid);
        analysisText = findViewById(R.id.tv_tea_panfendown_jiexi);
        hideButton = findViewById(R.id.tv_tea_panfendown_yincang);
        pointText = findViewById(R.id.tv_tea_panfendown_point);

        // Extras must be present; each value may be missing, and the optional sections are hidden
        // when empty.
        Bundle bundle = getIntent().getExtras();

        String content = bundle.getString("content");
        String analysis = bundle.getString("analysis");
        String rightAnswer = bundle.getString("rightAnswer");
        String num = bundle.getString("num");
        String pointName = bundle.getString("pointName");

        if (StringUtils.isNotEmpty(rightAnswer)) {
            // Joining a String with the Spanned from fromHtml yields plain text, so HTML markup is
            // reduced to its text and loses its styling. The span 0 to 7 covers exactly the
            // seven-character prefix.
            rightAnswer = "【正确答案】：" + Html.fromHtml(rightAnswer);
            SpannableStringBuilder builder = new SpannableStringBuilder(rightAnswer);
            builder.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            correctAnswerText.setText(builder);
        }


        if (StringUtils.isNotEmpty(analysis)) {
            analysisText.setVisibility(View.VISIBLE);
            // Same treatment as the answer; the span again covers the seven-character analysis
            // label.
            analysis = "【答案解析】：" + Html.fromHtml(analysis);
            SpannableStringBuilder builder2 = new SpannableStringBuilder(analysis);
            builder2.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            analysisText.setText(builder2);
        } else {
            analysisText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(pointName)) {
            pointText.setVisibility(View.VISIBLE);
            // The span starts at 4, just after the four-character lead-in, and ends at length
            // minus 7, before the seven characters after the closing quote. For name "函数" the text
            // has length 15, so the span 4 to 8 colors the name with both quotes.
            pointName = "该题针对“" + pointName + "”知识点进行考核";
            SpannableStringBuilder builder3 = new SpannableStringBuilder(pointName);
            builder3.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 4, pointName.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointText.setText(builder3);
        } else {
            pointText.setVisibility(View.GONE);
        }

        questionText.setText(content);


        // The position comes from the grading screen, e.g. "2/5", and only its first character is
        // colored.
        SpannableStringBuilder builder = new SpannableStringBuilder(num);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        numText.setText(builder);

        // The screen always opens with the question text shown and the button offering to hide it.
        questionText.setVisibility(View.VISIBLE);
        hideButton.setText("隐藏题干");

    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.iv_tea_panfendown_close == id) {
            finish();
            // The exit animation is set right after finish so it replaces the default close
            // transition.
            overridePendingTransition(R.anim.top_in, R.anim.top_out);
        } else if (R.id.tv_tea_panfendown_yincang == id) {
            // Flips visibility and keeps the button label in step, so it always names the action
            // the next tap performs.
            if (questionText.getVisibility() == View.VISIBLE) {
                questionText.setVisibility(View.GONE);
                hideButton.setText("显示题干");
            } else {
                questionText.setVisibility(View.VISIBLE);
                hideButton.setText("隐藏题干");
            }
        }
    }
}
