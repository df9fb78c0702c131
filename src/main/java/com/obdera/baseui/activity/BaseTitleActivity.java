package com.obdera.baseui.activity;

import android.widget.TextView;

/***
 * 带有标题的UI基类
 * 
 */
public abstract class BaseTitleActivity extends BaseFragmentActivity {

    /**
     * 标题视图
     */
    private TextView titleView;

    @Override
    public void setTitle(CharSequence title) {
        // With no titleView the title goes to the platform via super.setTitle.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

}
