/*
 * True-or-false panel that behaves exactly like the single-choice panel and differs only in the
 * type name it reports.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;

/**
 * Description : 判断题选项面板
 */

public class TrueOrFalseOptionPanel extends SingleOptionPanel {
    public TrueOrFalseOptionPanel(Context context, boolean simpleMode, boolean showResult) {
        super(context, simpleMode, showResult);
    }

    @Override
    public String getOptionType() {
        // 选项类型
        return "TRUE_OR_FALSE";
    }
}
