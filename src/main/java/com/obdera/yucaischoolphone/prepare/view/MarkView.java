/*
 * A row widget for entering how many questions of one kind to set and the score for each, showing
 * their product as the total. The plus and minus buttons only rewrite the two text fields. The
 * TextWatchers on those fields then reparse the text into markNumber and markScore, recompute the
 * total and notify the MarkChangeListener. The pattern string decides whether the set-score button
 * is shown, and it is the value reported to the listener as the question type.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.teacher.view.DecimalEditText;
import com.obdera.yucaischoolphone.exam.teacher.view.ScoreInputDialog;
import com.obdera.yucaischoolphone.net.CommonUtils;

public class MarkView extends LinearLayout {
    private ImageView reduceView;
    private EditText markNumberEdit;
    private TextView scoreView;
    private ImageView addView;
    public TextView questionTypeView;
    public TextView chooseView;
    private MarkChangeListener listener;
    private ImageView reduceScoreView;
    private DecimalEditText scoreEdit;
    private ImageView addScoreView;
    private ImageView setScoreView;
    /**
     * The current question count. Every edit to the count field overwrites it, including edits
     * made by the buttons.
     */
    private int markNumber = 0;

    /**
     * The score per question, kept as a double and overwritten on every edit to the score field.
     */
    private double markScore = 0;

    public interface MarkChangeListener {
        public void onMarkChanged(int number, double score, String questionType);

        public void onChooseClicked(String questionType);
    }

    public MarkView(Context context, String typeId, String pattern) {
        super(context);
        setup(context, typeId, pattern);
    }

    private void setup(final Context context, String typeId, final String pattern) {
        LayoutInflater.from(context).inflate(R.layout.view_mark, this, true);

        reduceView = (ImageView) findViewById(R.id.iv_reduce);
        markNumberEdit = (EditText) findViewById(R.id.et_mark_number);
        scoreView = (TextView) findViewById(R.id.tv_score);
        addView = (ImageView) findViewById(R.id.iv_add);
        questionTypeView = (TextView) findViewById(R.id.tv_questiontype);
        chooseView = (TextView) findViewById(R.id.tv_mark_choose);
        reduceScoreView = (ImageView) findViewById(R.id.iv_reduce_score);
        scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number_score);
        // Passes 1 to setPOINT_LENGHT on the score field.
        scoreEdit.setPOINT_LENGHT(1);
        addScoreView = (ImageView) findViewById(R.id.iv_add_score);
        setScoreView = (ImageView) findViewById(R.id.image_set_score);
        // Only patterns "5" and "3" make the set-score button visible here; for any other pattern
        // its visibility is whatever the layout defines.
        if ("5".equals(pattern)) {
            setScoreView.setVisibility(View.VISIBLE);
        } else if ("3".equals(pattern)) {
            setScoreView.setVisibility(View.VISIBLE);
        }
        // The text shown is typeId, while the listener callbacks report pattern instead.
        questionTypeView.setText(typeId);
        reduceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The count never goes below 0 through this button. setMarkNumber writes the new
                // value back to the text field, whose watcher then re-reads it.
                if (markNumber > 0) {
                    markNumber--;
                    setMarkNumber(markNumber);
                }
            }
        });
        reduceScoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (markScore > 0) {
                    // Clamped at 0, so a fractional score drops to 0 instead of going negative.
                    // Example: 0.5 minus 1 gives 0.
                    markScore = Math.max(0, markScore - 1);
                    setMarkNumberScore(markScore);
                }
            }
        });
        addView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The count has no upper bound here; the value only goes through the field's text
                // and the watcher.
                markNumber++;
                setMarkNumber(markNumber);
            }
        });
        addScoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                markScore++;
                setMarkNumberScore(markScore);
            }
        });
        chooseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onChooseClicked(pattern);
            }
        });
        setScoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For pattern "3" the score dialog opens only after a non-zero score has been set;
                // otherwise a toast asks the user to set the true/false question score first.
                if ("3".equals(pattern) && markScore == 0) {
                    ToastUtil.show(context, "请先设置判断题分值");
                } else {
                    ScoreInputDialog scoreInputDialog = new ScoreInputDialog(context, pattern, markScore);
                    scoreInputDialog.show();
                }
            }
        });
        markNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text counts as a count of 0. Non-empty text is parsed with
                // Integer.parseInt.
                if (!TextUtils.isEmpty(s) && s.length() != 0) {
                    int str = Integer.parseInt(s.toString());
                    markNumber = str;
                } else {
                    markNumber = 0;
                }
                // The total is count times score per question. Example: 3 questions at 1.5 each
                // gives 4.5, which CommonUtils then formats.
                scoreView.setText(CommonUtils.formatDecimal(CommonUtils.multiplyPrecise(markNumber, markScore)));
                if (null != listener) {
                    // The listener is told the pattern as the question type, not the typeId shown
                    // in the label.
                    listener.onMarkChanged(markNumber, markScore, pattern + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        scoreEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A lone "." typed in the score field counts as 0 rather than being passed to
                // Float.parseFloat.
                if (!TextUtils.isEmpty(s) && s.length() != 0 && !".".equals(s.toString())) {
                    float str = Float.parseFloat(s.toString());
                    markScore = str;
                } else {
                    markScore = 0;
                }
                scoreView.setText(CommonUtils.formatDecimal(CommonUtils.multiplyPrecise(markNumber, markScore)));
                if (null != listener) {
                    listener.onMarkChanged(markNumber, markScore, pattern + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setListener(MarkChangeListener markChangeListener, MarkView fragment) {
        listener = markChangeListener;
    }

    /**
     * Setting the text fires the count field's TextWatcher, which reparses the value, updates the
     * total and notifies the listener.
     */
    private void setMarkNumber(int number) {
        if (markNumberEdit != null) {
            markNumberEdit.setText(String.valueOf(number));
        }
    }

    /**
     * The score is formatted by CommonUtils before being written. Writing it fires the score
     * field's watcher, which reparses it into markScore.
     */
    private void setMarkNumberScore(double score) {
        if (markNumberEdit != null) {
            scoreEdit.setText(CommonUtils.formatDecimal(score));
        }
    }

}
