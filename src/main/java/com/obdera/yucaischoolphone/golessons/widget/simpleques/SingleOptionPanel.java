/*
 * Single-choice panel: when an unanswered row becomes checked, it unchecks every other checked row
 * and reports the checked row's label with isSingle true. Unchecking a row reports null with
 * isSingle false. Answered questions get disabled rows.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;
import android.view.View;

/**
 * Description : 单选题选项面板
 */

public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    public String getOptionType() {
        // 选项类型
        return "SINGLE";
    }

    @Override
    protected void setupItem(final OptionItem item, int position, boolean isAnswered) {
        super.setupItem(item, position, isAnswered);

        if (isAnswered) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
                @Override
                public void onCheckStateChanged(boolean isChecked) {
                    if (isChecked) {
                        if (listener != null)
                            listener.onOptionSelected(getSelectedOption(item), true);
                    } else { // 取消选中
                        if (listener != null)
                            listener.onOptionSelected(null, false);
                    }
                }
            });
        }
    }



    /**
     * 获得单选选中项
     *
     * @return
     */
    public String getSelectedOption(OptionItem optionItem) {
        // The scan both returns the given row's label and clears other checked rows, so calling it
        // has side effects; if the row is not a child, the result is empty.
        int count = getChildCount(); // 获得选项个数
        String selectStr = "";
        // 遍历找出选中状态的选项
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof OptionItem) {
                OptionItem item = (OptionItem) v;
                if (item == optionItem) { // 选中项目
                    selectStr = item.getOptionButtonText();
                } else if (item.isOptionChecked()) { // 将其他选中项设置为非选中状态
                    // setChecked does not fire the other row's listener, which runs only after
                    // clicks, so no extra callback is sent.
                    item.setChecked(false);
                }
            }
        }
        return selectStr;
    }
}
