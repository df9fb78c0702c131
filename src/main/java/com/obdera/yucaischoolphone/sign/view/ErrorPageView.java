/*
 * Holds an error page inflated from error_page_layout and looks up its icon, title, content and
 * retry views. Callers only reach the retry button, directly or through setRetryListener.
 */
package com.obdera.yucaischoolphone.sign.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;

public class ErrorPageView extends BaseHolder<Object, Object> {
    private Context context;
    ImageView iconView;
    TextView titleView;
    TextView contentView;
    Button retryBtn;

    public ErrorPageView(Context context) {
        // Inflated with no parent. BaseHolder receives this view and exposes it as rootView, which
        // bindViews reads.
        super(View.inflate(context, R.layout.error_page_layout, null));
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        // The casts assume the layout's views have these exact types; a mismatch throws
        // ClassCastException.
        iconView = (ImageView) rootView.findViewById(R.id.iv_net_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_net_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_net_content);
        retryBtn = (Button) rootView.findViewById(R.id.retry_btn);
    }

    public Button getRetryButton(){
        return retryBtn;
    }

    public void setRetryListener(View.OnClickListener listener){
        // Replaces any listener already on the button.
        retryBtn.setOnClickListener(listener);
    }
}
