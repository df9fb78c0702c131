/*
 * One option row: a lettered check button, an HTML content view and a result bar showing percent
 * and head count, all inflated from one layout. Clicking an enabled row toggles the button and, 50
 * ms later, passes the new state to the registered CheckStateListener. The owning panel installs
 * that listener and calls bindOption to fill the row. Simple mode hides the button and puts the
 * option value in front of the content instead. The showResult flag reveals the result bar, which
 * showResult(VoteOptionResult) fills.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.question.CommonContentView;
import com.obdera.yucaischoolphone.golessons.entity.Option;
import com.obdera.yucaischoolphone.golessons.entity.VoteOptionResult;

/**
 * OptionItem.java
 * <p/>
 * 选项内容视图
 * 包含选项按钮和选项具体内容视图
 * 并对整个item的选中状态进行调整
 */

public class OptionItem extends LinearLayout {

    private OptionItemButton optionButton; // 选项按钮

    private LinearLayout resultLayout;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView numberText;

    private CommonContentView contentView; // 选项具体内容
    protected CheckStateListener checkListener;
    /**
     * Both flags are read only in initViews; the attribute-set constructor leaves them false, so
     * rows inflated from XML never use simple mode or show results.
     */
    private boolean simpleMode = false; // 是否为小题模式
    private boolean showResult;

    public OptionItem(Context context, boolean simpleMode, boolean showResult) {
        super(context);
        this.simpleMode = simpleMode;
        this.showResult = showResult;
        // initViews depends on both flags, so they must be assigned before it runs.
        initViews();
    }

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * 初始选项相关的子UI
     */
    private void initViews() {
        //inflate view
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_question_option_simple, this);

        optionButton = (OptionItemButton) findViewById(R.id.option_button);
        contentView = (CommonContentView) findViewById(R.id.option_value);
        resultLayout = (LinearLayout)findViewById(R.id.ll_end_result);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        percentText = (TextView)findViewById(R.id.tv_select_percent);
        numberText = (TextView)findViewById(R.id.tv_select_student_number);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.option_item_selector);// 设置背景
        setTag("skin:common_btn_gray_selector:background");
        // setPadding takes pixels, so these paddings are 1 and 5 raw pixels, not dp.
        if (simpleMode) {
            // 小题模式下,设置padding = 1 按钮隐藏
            setPadding(1, 1, 1, 1);
            optionButton.setVisibility(View.GONE);

            contentView.setSimpleMode(simpleMode); // 处理选项内部的预览显示
        } else {
            setPadding(5, 5, 5, 5);
            optionButton.setVisibility(View.VISIBLE);
        }
        // Goes through the overridden setEnabled, which installs the row click handler, so a new
        // row is clickable until a panel disables it.
        setEnabled(true);
        contentView.setTextColorValue(R.color.do_ques_black_2);
        contentView.setTextTagValue("skin:do_ques_black_2:textColor");
        if (showResult){
            resultLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Besides the usual enabled state, this override attaches or removes the click handler and
     * enables the button to match.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        if (enabled) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionButton.toggle();
                    // The listener call is posted to the current thread's Looper rather than made
                    // at once; checkListener must be set before any click, because the posted task
                    // calls it without a null check.
                    new Handler().postDelayed(new Runnable() {
                        // 50ms 后更新状态
                        @Override
                        public void run() {
                            checkListener.onCheckStateChanged(optionButton
                                    .isChecked());
                        }
                    }, 50);
                    updateTextColor(isOptionChecked());
                }
            });
        } else {
            setOnClickListener(null);
            contentView.setOnClickListener(null);
        }
    }

    private void updateTextColor(boolean isOptionChecked) {
        if (isOptionChecked) {
            contentView.setTextColorValue(R.color.do_ques_black_2);
        } else {
            contentView.setTextColorValue(R.color.do_ques_black_2);
        }
    }

    /**
     * 设置选项内容部分文字字体大小
     *
     * @param size
     */
    public void setContentTextSize(int size) {
        contentView.setTextSizeValue(size);
    }

    /**
     * Intercepting every touch stops the content view and button from consuming taps, so the row's
     * own click handler gets them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 让自己可以接收touch事件
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 绑定选项内容和选项数据
     *
     * @param entity
     * @param questionType
     */
    public void bindOption(Option entity, String questionType) {
        // Unanswered binding gives the button its normal style; in simple mode the hidden button's
        // letter moves into the content as value plus "、", e.g. "A、text".
        optionButton.bindOption(entity.getValue(), questionType, false);
        if (simpleMode) {
            contentView.setHtml(entity.getValue() + "、" + entity.getOption());
        } else {
            contentView.setHtml(entity.getOption());
        }
    }

    /**
     * Answered binding: isChose marks this option as picked, isWrong marks a picked option whose
     * answer differs from the correct one, and isResultMode chooses right/wrong backgrounds over
     * the plain selected one; the button is also disabled.
     */
    public void bindOption(Option entity, String questionType,
                              boolean isChose, boolean isWrong, boolean isResultMode) {
        optionButton.bindOption(entity.getValue(), questionType, isChose,
                isWrong, isResultMode);
        if (simpleMode) {
            contentView.setHtml(entity.getValue() + "、" + entity.getOption());
        } else {
            contentView.setHtml(entity.getOption());
        }
        if (isChose){
            updateTextColor(true);
        }
    }

    public CommonContentView getContentView() {
        return contentView;
    }

    public boolean isOptionChecked() {
        return optionButton.isChecked();
    }

    //选中某一选项
    public void selectOption(){
        optionButton.setChecked(true);
        updateTextColor(isOptionChecked());
    }

    public String getOptionButtonText(){
        return optionButton.getText().toString();
    }

    public final void setChecked(boolean isChecked) {
        optionButton.setChecked(isChecked);
        updateTextColor(isChecked);
    }

    public void setOnCheckStateChangeListener(CheckStateListener listener) {
        checkListener = listener;
    }

    public interface CheckStateListener {
        void onCheckStateChanged(boolean isChecked);
    }

    public void showResult(VoteOptionResult result) {
        try {
            // A percent in 0..100 sets the bar, truncated, so "37.5" gives 37; an out-of-range
            // value leaves the bar unchanged, and an unparsable one is printed, yet both texts are
            // still set verbatim with "%" and "人" appended.
            float percent = Float.valueOf(result.getPercentSelect());
            if (percent >= 0 && percent <= 100){
                progressBar.setProgress((int)percent);
            }
        }catch(NumberFormatException i){
            i.printStackTrace();
        }
        percentText.setText(result.getPercentSelect()+"%");
        numberText.setText(result.getNumberSelect()+"人");
    }
}
