/*
 * Vertical, centred LinearLayout that inflates the empty-data layout into itself in both
 * constructors and lets callers change the description text.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class EmptyView extends LinearLayout {

    private TextView emptyText;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot true adds the inflated layout as a child of this view, so findViewById can
        // reach its text view next.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_data, this,true);

        emptyText = (TextView) findViewById(R.id.tv_no_data_desc);
    }

    public void setNoDataDesc(String desc) {
        // If the layout has no tv_no_data_desc, emptyText is null and the call does nothing.
        if (emptyText != null) {
            emptyText.setText(desc);
        }
    }
}
