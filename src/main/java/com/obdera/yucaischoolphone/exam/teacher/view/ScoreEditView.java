/*
 * Provides one row for editing a child question's score: a numbered label, an edit field and plus
 * and minus buttons. The buttons change score and rewrite the text. The text watcher parses the
 * text back into score and reports it, rounded by CommonUtils.roundFloat2, to ScoreChangeListener
 * with the question id. Because initViews fills the field with the stored score, the listener
 * fires once while the view is being constructed.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;

/**
 * 可以给每个小题设置分数的自定义view
 */

public class ScoreEditView extends LinearLayout {
    /**
     * Mirrors the parsed text. The buttons change it and then rewrite the text through
     * setMarkNumber, which makes the watcher parse it again.
     */
    private float score = 0.00f;  //分数，默认0
    private DecimalEditText scoreEdit;
    private ImageView reduceButton,addButton;
    private ScoreChangeListener listener;
    private TextView numberText;
    private ExamQuestionsBean.QuestionListBean question;
    private int serialNum;
    private Context context;

    public ScoreEditView(Context context, int serialNum, ExamQuestionsBean.QuestionListBean question, ScoreChangeListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
        this.question = question;
        this.serialNum = serialNum;
        LayoutInflater.from(context).inflate(R.layout.view_modify_score, this, true);
        initViews();
    }

    private void initViews() {
        reduceButton = (ImageView)findViewById(R.id.iv_reduce);
        scoreEdit = (DecimalEditText)findViewById(R.id.et_mark_number);
        addButton = (ImageView)findViewById(R.id.iv_add);
        numberText = (TextView)findViewById(R.id.tv_number);
        String number = String.format("（%s）小题", serialNum+"");
        numberText.setText(number);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 2.5 becomes 3.5, the text is rewritten, and the watcher reports
                // 3.5.
                score++;
                setMarkNumber(score);
            }
        });

        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus clamps at zero: 0.5 goes to 0, and at 0 nothing happens.
                if (score > 0) {
                    score = Math.max(0f, score - 1);
                    setMarkNumber(score);
                }
            }
        });

        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a lone point counts as 0. The listener is called without a null
                // check.
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    score = Float.parseFloat(s.toString());
                } else {
                    score = 0f;
                }
                listener.onScoreChanged(question.getQuestionID(), CommonUtils.roundFloat2(score));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This triggers the watcher, so the listener receives the initial score before the
        // constructor returns.
        scoreEdit.setText(question.getScore() + "");

    }

    private void setMarkNumber(float score) {
        if (scoreEdit != null) {
            scoreEdit.setText(CommonUtils.formatDouble(score) + "");
        }
    }

    public interface ScoreChangeListener {
        void onScoreChanged(int id, float score);
    }
}
