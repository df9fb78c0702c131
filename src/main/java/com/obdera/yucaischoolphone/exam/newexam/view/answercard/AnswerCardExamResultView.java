package com.obdera.yucaischoolphone.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.exam.newexam.data.entity.ExamResultBean;

/**
 * The result summary at the top of the solution card: score and right rate (shown for papers),
 * then the counts of right and wrong answers and the time spent.
 */
public class AnswerCardExamResultView extends LinearLayout {

    private final TextView topDesc;
    private final TextView summary;

    public AnswerCardExamResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        topDesc = new TextView(context);
        topDesc.setTextSize(18);
        summary = new TextView(context);
        addView(topDesc);
        addView(summary);
    }

    public void bindResult(ExamResultBean result) {
        topDesc.setText("得分：" + result.getExamScore() + "分　正确率：" + result.getRightRate() + "%");
        int seconds = result.getSpendTimeSecond();
        summary.setText("共" + result.getTotalQuesCount() + "题，答对" + result.getRightAnswerCount()
                + "题，答错" + result.getWrongAnswerCount() + "题，用时"
                + String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setIsShowTopDesc(boolean show) {
        topDesc.setVisibility(show ? VISIBLE : GONE);
    }
}
