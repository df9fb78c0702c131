/*
 * Edits one question's score, or for a parent question each child's score with a live total. The
 * scores and originalScores maps are filled in the constructor, keyed by question id. Afterwards
 * the single edit field, or the ScoreEditView rows for a parent, overwrite entries in scores, and
 * each child change recomputes the parent entry as the sum of the others. Confirm rejects any zero
 * entry and an unchanged map; otherwise it dismisses the dialog and passes scores plus "1" or "0"
 * from the checkbox.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改题目分数弹窗
 */

public class ScoreModifyDialog  extends Dialog{
    /**
     * Value behind the single edit field. Plus and minus change it, and the watcher parses it
     * again from the text.
     */
    private float score = 0.00f;
    private DecimalEditText scoreEdit;
    private TextView cancelButton,confirmButton;
    private ImageView reduceButton,addButton;
    private ExamQuestionsBean.QuestionListBean question;
    private ScoreConfirmListener listener;
    private LinkedHashMap<Integer, Float> scores = new LinkedHashMap<>(); //key是questionID,value是score
    /**
     * Filled only in initScores and never written afterwards. Confirm compares each entry of
     * scores against it.
     */
    private LinkedHashMap<Integer, Float> originalScores = new LinkedHashMap<>();
    private CheckBox checkBox;
    private LinearLayout addLayout, modifyLayout;
    private RelativeLayout allScoreLayout;
    private TextView allScoreText;
    /**
     * Id of the dialog's own question, whose entry is skipped when children are summed.
     */
    private int parentQuestionId = 0;
    private boolean hasZeroScore = false; //是否有分数为0的情况
    private boolean hasChanged = false; //是否改变了score的值
    private Context context;
    private int childSerialNum = 0;

    public ScoreModifyDialog(Context context, ExamQuestionsBean.QuestionListBean question, ScoreConfirmListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
        this.question = question;
        this.context = context;
        // Runs before onCreate, so both maps are filled before any text watcher can fire.
        initScores();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_score);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 居中显示
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        reduceButton = (ImageView)findViewById(R.id.iv_reduce);
        scoreEdit= (DecimalEditText)findViewById(R.id.et_mark_number);
        addButton= (ImageView)findViewById(R.id.iv_add);
        cancelButton= (TextView)findViewById(R.id.tv_cancle);
        confirmButton= (TextView)findViewById(R.id.tv_confim);
        checkBox = (CheckBox)findViewById(R.id.checkbox);
        addLayout = (LinearLayout) findViewById(R.id.linear_add);
        modifyLayout = (LinearLayout) findViewById(R.id.linear_modify);
        allScoreLayout =(RelativeLayout)findViewById(R.id.real_allScore);
        allScoreText = (TextView)findViewById(R.id.tv_allScore);
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a lone point counts as 0, which confirm then rejects. Values are
                // rounded to two decimals before they are stored.
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    score = Float.parseFloat(s.toString());
                } else {
                    score = 0f;
                }
                // The single edit field always writes under the dialog's own question id.
                scores.put(question.getQuestionID(), CommonUtils.roundFloat2(score));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A parent question shows one ScoreEditView per child and the total line. The single field
        // and the checkbox are hidden.
        if (question.isParentQuestion()) {
            addLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.GONE);
            allScoreLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            for (int i = 0; i < question.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean questionBean =question.getChildrenQuestion().get(i);
                if(questionBean.getShowSerialNum()==0){ //当getShowSerialNum为0时，就需要自己排序在第几位
                    childSerialNum = i+1;
                }else{
                    childSerialNum =questionBean.getShowSerialNum();
                }
                // Constructing the row already fires this callback with the child's stored score,
                // so the total fills in as rows are added.
                ScoreEditView linearLayout = new ScoreEditView(context, childSerialNum, questionBean, new ScoreEditView.ScoreChangeListener() {
                    @Override
                    public void onScoreChanged(int id, float score) {
                        scores.put(id, score);
                        double fullScore = 0; //父级满分
                        Iterator<Map.Entry<Integer, Float>> iterator = scores.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Float> next = iterator.next();
                            // The sum skips the parent's own entry. For example, children at 2 and
                            // 3.5 give 5.5, which is stored as the parent's score and shown.
                            fullScore = parentQuestionId == next.getKey() ? fullScore : CommonUtils.addPrecise(fullScore, next.getValue());
                        }
                        fullScore = CommonUtils.normalizeDouble(fullScore);
                        scores.put(parentQuestionId, (float) fullScore);
                        allScoreText.setText(CommonUtils.formatDecimal(fullScore));
                    }
                });
                addLayout.addView(linearLayout);
            }
        } else {
            allScoreLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            // Setting the text fires the watcher, which rewrites this question's entry in scores
            // with the rounded value.
            scoreEdit.setText(CommonUtils.formatDouble(question.getScore()));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreModifyDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are reset on every press so that an earlier rejection does not carry
                // over.
                hasZeroScore = false;
                hasChanged = false;
                Iterator<Map.Entry<Integer, Float>> iterator = scores.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Float> next = iterator.next();
                    // Any zero entry, including a parent total of 0, blocks confirm. A field left
                    // empty counts as 0.
                    if (next.getValue() == 0) {
                        hasZeroScore = true;
                        break;
                    }
                }
                if (!hasZeroScore) {
                    Iterator<Map.Entry<Integer, Float>> iterator1 = scores.entrySet().iterator();
                    while (iterator1.hasNext()) {
                        Map.Entry<Integer, Float> next = iterator1.next();
                        // Exact float comparison per key. The get always finds a value, because
                        // every key written to scores is one of the ids that initScores put into
                        // both maps.
                        if (originalScores.get(next.getKey()).floatValue() != next.getValue().floatValue()) {
                            hasChanged = true;
                            break;
                        }
                    }
                    if (hasChanged) {
                        ScoreModifyDialog.this.dismiss();
                        // The dialog is dismissed before the callback, and the listener receives
                        // this same map. The checkbox is shown only for a question that is not a
                        // parent.
                        listener.onConfirm(scores, checkBox.isChecked() ? "1" : "0");
                    } else {
                        ToastUtil.show(context, "未修改分数");
                    }
                } else {
                    ToastUtil.show(context, "分数不能为0");
                }
            }
        });

        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button acts only while score is at least 1.
                if (score >= 1) {
                    score--;
                    setScoreText(score);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus adds 1 and rewrites the text, which the watcher parses back into scores.
                score++;
                setScoreText(score);
            }
        });
    }

    /**
     * Puts the question first and then its children, in list order, into both maps, so the two
     * maps start with the same keys and values.
     */
    private void initScores() {
        parentQuestionId = question.getQuestionID();

        scores.put(question.getQuestionID(), question.getScore());
        originalScores.put(question.getQuestionID(), question.getScore());
        if (question.isParentQuestion()) {
            for (int i = 0; i < question.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean questionBean = question.getChildrenQuestion().get(i);
                scores.put(questionBean.getQuestionID(), questionBean.getScore());
                originalScores.put(questionBean.getQuestionID(), questionBean.getScore());
            }
        }
    }

    //把分数显示在scoreEdit里面
    private void setScoreText(float score) {
        if (scoreEdit != null) {
            scoreEdit.setText(CommonUtils.formatDouble(score));
        }
    }

    public interface ScoreConfirmListener {
        void onConfirm(LinkedHashMap<Integer, Float> scores, String isToConfig);
    }

}
