/*
 * Base vertical panel that turns a list of Option entities into OptionItem rows and binds each row
 * to the question's answer state. createPanel picks a subclass by numeric question type.
 * Subclasses hook setupItem to wire or disable each row and report picks through the shared
 * listener. setOptions first builds and adds every row, then binds them in order, so rows and
 * options line up by index.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.golessons.entity.Option;

import java.util.ArrayList;

/**
 * 选项面板基类
 */
public abstract class OptionPanel extends LinearLayout {

    private ArrayList<OptionItem> items = new ArrayList<OptionItem>();
    /**
     * Shared with subclasses, which call it from row check callbacks; it may be null.
     */
    protected OnepPanelListener listener;
    private boolean simpleMode = false; // 是否是简单模式 默认为false;
    private String questionType; // 题型;
    private boolean showResult;

    /**
     * 选项设置监听接口
     */
    public interface OnepPanelListener {
        void onOptionSelected(String option, boolean isSingle);
    }

    public OptionPanel(Context context) {
        super(context);
        setBackgroundResource(R.color.transparent);
    }

    public OptionPanel(Context context, boolean simpleMode, boolean showResult) {
        this(context);
        this.simpleMode = simpleMode;
        this.showResult = showResult;
    }

    /**
     * Affects only rows made by the latest setOptions, which ends by applying the default size, so
     * a custom size must be set after that call.
     */
    public void setTextSize(int size) {
        for (OptionItem optionItem : items) {
            optionItem.setContentTextSize(size);
        }
    }

    /**
     * 创建选项面板
     *
     * @param context
     * @param optionType
     * @param simpleMode
     * @return
     */
    public static OptionPanel createPanel(Context context, int optionType,
                                          boolean simpleMode, boolean showResult) {
        OptionPanel optionPanel = null;
        if (QuestionTypeUtil.isSingleChoice(optionType)) {
            optionPanel = new SingleOptionPanel(context, simpleMode, showResult);
        } else if (QuestionTypeUtil.isMultipleChoice(optionType)) {
            optionPanel = new MultiOptionPanel(context, simpleMode, showResult);
        } else if (QuestionTypeUtil.isTrueOrFalse(optionType)) {
            optionPanel = new TrueOrFalseOptionPanel(context, simpleMode, showResult);
        } else {
            LogUtil.i("AAA", "optionType = " + optionType);
            optionPanel = new SingleOptionPanel(context, simpleMode, showResult);
        }
        return optionPanel;
    }

    /**
     * 选项设置工作
     *
     * @param item
     * @param index      选项索引
     * @param isAnswered 是否已经答过
     */
    protected void setupItem(OptionItem item, int index, boolean isAnswered) {

    }

    /**
     * 绑定选项数据
     *
     * @param optionlist   选项列表
     * @param questionType 题型
     * @param isAnswered   是否已经答过
     */
    public void setOptions(ArrayList<Option> optionlist,
                           String questionType, String tempOption, String correctOption, boolean isAnswered) {
        setOrientation(LinearLayout.VERTICAL);
        this.questionType = questionType;
        // Rebinding replaces every row, so earlier rows, their listeners and their state are
        // discarded.
        this.removeAllViews();
        items.clear();
        int pos = 0;
        for (Option item : optionlist) {

            // setupItem runs before the row is added; in the shown subclasses it disables the row
            // when answered and installs the check listener otherwise.
            OptionItem optionItem = new OptionItem(getContext(), simpleMode, showResult);
            // 设置选项
            setupItem(optionItem, pos, isAnswered);

            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            if (simpleMode) {
                params.topMargin = 1;
            } else {
                params.topMargin = 5;
            }
            items.add(optionItem);
            addView(optionItem, params);
            pos++;

        }
        int i = 0;
        for (OptionItem item : items) {
            Option option = optionlist.get(i);
            boolean isChose = false;
            boolean isWrong = false;
            // Choice is a substring test on tempOption, so "AC" marks options A and C as chosen; a
            // chosen option counts as wrong whenever the whole answer string differs from
            // correctOption, e.g. "AC" against "ABC" marks both A and C wrong.
            if (!StringUtils.isEmpty(tempOption) && tempOption.contains(option.getValue())) {
                isChose = true;

                if (!tempOption.equals(correctOption)) {
                    isWrong = true;
                }

            }
            if (isAnswered) {
                // Result mode, with right/wrong backgrounds, is on only when a correct answer is
                // given.
                item.bindOption(option, this.questionType, isChose, isWrong, StringUtils.isNotEmpty(correctOption));
            } else {
                item.bindOption(option, this.questionType);
            }
            if (showResult){
                item.showResult(option.getOptionResult());
            }
            // A saved choice on an unanswered question is only pre-checked; selectOption bypasses
            // the row click, so no listener call is posted.
            if (!isAnswered) {
                if (isChose) {
                    item.selectOption();
                }
            }

            i++;
        }
        applyDefaultTextSize(getContext());
    }

    // 设置默认选项字体大小
    private void applyDefaultTextSize(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        setTextSize(size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;

    }


    public void setOptionPanelListener(OnepPanelListener optionPanelListener) {
        this.listener = optionPanelListener;
    }

    public abstract String getOptionType();

}
