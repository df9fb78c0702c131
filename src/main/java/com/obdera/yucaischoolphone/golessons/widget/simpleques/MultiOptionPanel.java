/*
 * Multiple-choice variant of the option panel: each unanswered row reports every check change to
 * the panel listener with the joined button texts of all checked rows, while answered rows are
 * disabled. Rows are independent, so checking one never unchecks another.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;
import android.view.View;

/**
 * Description : 多选选项面板
 */

public class MultiOptionPanel extends OptionPanel {
    public MultiOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    protected void setupItem(final OptionItem item, int position, boolean isAnswered) {
        super.setupItem(item, position, isAnswered);

        // Answered questions are read-only; disabling the row also removes its click handler.
        if (isAnswered) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionItem.CheckStateListener() {
                @Override
                public void onCheckStateChanged(boolean isChecked) {
                    // isSingle is false here, and the string joins checked labels in child order,
                    // e.g. A and C checked gives "AC"; unchecking every row gives an empty string.
                    if (listener != null)
                        listener.onOptionSelected(getSelectedOptions(item), false);
                }
            });
        }
    }

    @Override
    public String getOptionType() {
        return "MULTI";
    }


    /**
     * 获得选中的选项字符串
     *
     * @return
     */
    public String getSelectedOptions(OptionItem optionItem) {
        int count = getChildCount(); // 获得选项个数
        StringBuilder selectedStr = new StringBuilder();

        // 遍历找出选中状态的选项
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof OptionItem) {
                OptionItem item = (OptionItem) v;
                if (item.isOptionChecked()) {
                    selectedStr.append(item.getOptionButtonText());
                }
            }
        }
        return selectedStr.toString();

    }

}
