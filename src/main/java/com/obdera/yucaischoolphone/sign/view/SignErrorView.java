/*
 * Builds an error view in code: a white full-size RelativeLayout with an icon above a centred
 * message and a text-style retry button below it. Callers set the icon, the message, the button
 * text and a click listener. The constructor order matters because each create method adds to
 * rootLayout.
 */
package com.obdera.yucaischoolphone.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

/**
 * 提示信息 通用错误视图
 */
public class SignErrorView extends BaseHolder<Object, Object> {

    public SignErrorView(Context context) {
        // Null goes to BaseHolder because the root is built afterwards; getRootView is overridden
        // to return rootLayout instead.
        super(null);
        // createRoot must run first, since the other create methods add children to rootLayout.
        createRoot(context);
        createIcon(context);
        createTitle(context);
        createRetryButton(context);
    }

    /**
     * These static ids are the same for every instance; they only need to be unique within one
     * rootLayout.
     */
    private static int iconId = 199201;
    private static int titleId = 199202;

    ImageView iconView;
    TextView titleView;
    TextView retryButton;
    RelativeLayout rootLayout;


    private void createRoot(Context context) {
        this.rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.rootLayout.setLayoutParams(rootParams);
        this.rootLayout.setBackgroundColor(Color.WHITE);
    }

    private void createIcon(Context context) {
        iconView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon refers to titleId before the title is added. RelativeLayout resolves rules at
        // layout time, so adding order does not matter.
        params.addRule(RelativeLayout.ABOVE, titleId);
        iconView.setLayoutParams(params);
        iconView.setId(iconId);
        this.rootLayout.addView(iconView);
    }

    private void createTitle(Context context) {
        this.titleView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setId(titleId);
        // The title is the anchor: it is centred in the parent, with the icon stacked above it and
        // the button below.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = ScreenUtil.dip2px(10);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(params);
        this.rootLayout.addView(titleView);
    }

    private void createRetryButton(Context context) {
        this.retryButton = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed under the title through the shared titleId, 20dp lower.
        params.addRule(RelativeLayout.BELOW, titleId);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,ScreenUtil.dip2px(20),0,0);
        retryButton.setBackgroundResource(R.drawable.login_button);
        retryButton.setLayoutParams(params);
        retryButton.setPadding(ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10));
        retryButton.setTextColor(Color.parseColor("#fe8e16"));
        retryButton.setTextSize(15);
        // Despite its name this is a TextView; click handling works because setOnClickListener
        // makes it clickable.
        retryButton.setGravity(Gravity.CENTER_HORIZONTAL);
        this.rootLayout.addView(retryButton);
    }

    @Override
    public View getRootView() {
        // Callers must add this view, not the BaseHolder root, to their own layouts.
        return this.rootLayout;
    }

    public void setIconResource(int resourceId) {
        // Set as a background, so with WRAP_CONTENT the view takes the drawable's size.
        this.iconView.setBackgroundResource(resourceId);
    }

    public void setMessage(String message) {
        this.titleView.setText(message);
    }

    public TextView getRetryButton(){
        return retryButton;
    }

    public void setRetryListener(View.OnClickListener listener){
        retryButton.setOnClickListener(listener);
    }
}
