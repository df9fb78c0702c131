/*
 * Edits one of two stored exam settings, chosen by mode: in "5" a split flag picked with two radio
 * buttons, in "3" a deduction score set by typing or with the minus and plus images. onCreate
 * loads both values from AppPreferences, and a TextWatcher keeps the score field in step with the
 * edit box, so typing and the buttons share one number. Confirm checks the deduction against
 * maxScore and writes back only the setting for the current mode, while cancel closes the dialog
 * without saving.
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
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.frame.widget.CustomToast;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.NumberUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

/**
 * 设置容错分或倒扣分
 */
public class ScoreInputDialog extends Dialog {
    private ImageView reduceButton;
    private ImageView addButton;
    private TextView cancelView;
    private TextView confirmView;
    private Context context;
    private DecimalEditText scoreEdit;
    /**
     * Loaded from the stored "reduceScore" value, then kept equal to the number shown in the edit
     * box.
     */
    private double score = 0.0;
    private String mode;
    private TextView tipView;
    private LinearLayout modifyLayout;
    private RadioGroup radioGroup;
    private RadioButton firstRadio, secondRadio;
    private LinearLayout radioLayout;
    private String splitFlag = "1";//1：选中第一项；0：选中第二项
    private TextView titleView;
    private TextView zongheDescView;
    private double maxScore;//题目分数

    public ScoreInputDialog(Context context, String mode, double maxScore) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.mode = mode;
        this.maxScore = maxScore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wrong_score);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Makes the dialog span the full window width and take only the height its content needs.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        reduceButton = (ImageView) findViewById(R.id.iv_reduce);
        scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number);
        titleView = (TextView) findViewById(R.id.tv_title);
        scoreEdit.setPOINT_LENGHT(1);
        addButton = (ImageView) findViewById(R.id.iv_add);
        modifyLayout = (LinearLayout) findViewById(R.id.linear_modify);
        tipView = (TextView) findViewById(R.id.tv_desc_panduan);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        confirmView = (TextView) findViewById(R.id.tv_confim);
        radioLayout = (LinearLayout) findViewById(R.id.linear_radiogroup);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        zongheDescView = (TextView) findViewById(R.id.tv_desc_zonghe);
        firstRadio = (RadioButton) findViewById(R.id.radiobutton_first);
        secondRadio = (RadioButton) findViewById(R.id.radiobutton_second);
        // The defaults "0" and "1" apply until confirm has saved a value; the stored score was
        // written with NumberUtil.formatNumber, and parseDouble reads it back.
        String factsocreStr = AppPreferences.getInstance().readString("reduceScore", "0");
        String splitFlagStr = AppPreferences.getInstance().readString("isSplitScore", "1");
        score = Double.parseDouble(factsocreStr);
        if ("0".equals(splitFlagStr)) {
            secondRadio.setChecked(true);
        } else {
            firstRadio.setChecked(true);
        }
        // This runs before the TextWatcher below is attached, so it does not go through the
        // watcher; score already holds the parsed value.
        scoreEdit.setText(NumberUtil.formatNumber(score));
        // Mode "5" shows the radio row and its description and hides the adjust row and tip, mode
        // "3" does the reverse, and any other mode keeps the layout's own visibility.
        if ("5".equals(mode)) {
            titleView.setText("设置容错分");
            radioLayout.setVisibility(View.VISIBLE);
            zongheDescView.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);

        } else if ("3".equals(mode)) {
            titleView.setText("设置倒扣分");
            radioLayout.setVisibility(View.GONE);
            zongheDescView.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);

        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button maps to "1" and the second to "0", which is the string confirm
                // saves under "isSplitScore".
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radiobutton_first:
                        splitFlag = "1";
                        break;
                    case R.id.radiobutton_second:
                        splitFlag = "0";
                        break;
                }
            }
        });

        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    // score mirrors the edit text; empty text or a lone point counts as 0.
                    score = Double.parseDouble(s.toString());
                } else {
                    score = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 倒扣分不能大于题目分数
                if (score > maxScore && "3".equals(mode)) {
                    CustomToast.showText(context, "倒扣分不能大于题目分数");
                } else {
                    ScoreInputDialog.this.dismiss();
                    // Mode "5" saves only the flag and mode "3" saves only the score, so any other
                    // mode closes without saving.
                    if ("5".equals(mode)) {
                        // 是否拆分分数
                        AppPreferences.getInstance().writeString("isSplitScore", splitFlag);
                    } else if ("3".equals(mode)) {
                        // 倒扣分
                        AppPreferences.getInstance().writeString("reduceScore", NumberUtil.formatNumber(score));
                    }
                }
            }
        });

        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, 3.5 becomes 2.5 and 0.5 becomes 0, while at 0 the press does
                // nothing.
                if (score > 0) {
                    score = Math.max(0, score - 1);
                    updateScoreText(score);

                }

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no upper bound here; the cap applies only on confirm in mode "3".
                score++;
                updateScoreText(score);
            }
        });

    }

    /**
     * 更新分数显示
     */
    private void updateScoreText(double score) {
        if (scoreEdit != null) {
            // setText fires the TextWatcher, which reassigns score from the formatted text.
            scoreEdit.setText(NumberUtil.formatNumber(score));
        }

    }

}
