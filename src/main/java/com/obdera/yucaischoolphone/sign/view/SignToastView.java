/*
 * Builds a dismissible 40dp banner in code: a voice icon on the left, white 15sp text to its
 * right, and a delete icon on the right. The delete icon hides the whole root. Callers put text
 * through getTextView and add or re-show the layout through getRoot. The constructor order matters
 * because every create method adds to root.
 */
package com.obdera.yucaischoolphone.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

/**
 * 签到Toast
 */
public class SignToastView extends BaseHolder<Object, Object> {
    private RelativeLayout root;
    private ImageView voiceIcon;
    private TextView textView;

    public SignToastView(Context context) {
        // The view tree is built in code, so BaseHolder gets null and callers use getRoot.
        super(null);
        createRoot(context);
        createVoiceIcon(context);
        createText(context);
        createDeleteButton(context);
    }

    private View createRoot(Context context){
        root = new RelativeLayout(context);
        // The banner height is fixed at 40dp whatever the text size.
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40));
        root.setLayoutParams(rootParams);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        return root;
    }

    private void createVoiceIcon(Context context){
        voiceIcon = new ImageView(context);
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
        voiceIcon.setLayoutParams(rootParams);
        // The text's RIGHT_OF rule refers to this id, so the two values must stay equal.
        voiceIcon.setId(199212);
        // Set after setLayoutParams but on the same params object, so the margin still applies at
        // layout.
        rootParams.leftMargin = ScreenUtil.dip2px(5);
        voiceIcon.setBackgroundResource(R.drawable.sign_toast_voice_selecter);
        voiceIcon.setPadding(ScreenUtil.dip2px(5),ScreenUtil.dip2px(5),ScreenUtil.dip2px(5),ScreenUtil.dip2px(5));
        root.addView(voiceIcon);
    }

    private void createText(Context context){
        textView = new TextView(context);
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the text after the voice icon. Nothing keeps long text clear of the delete button
        // on the right.
        rootParams.addRule(RelativeLayout.RIGHT_OF,199212);
        rootParams.rightMargin = ScreenUtil.dip2px(4);
        textView.setLayoutParams(rootParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setPadding(ScreenUtil.dip2px(5),ScreenUtil.dip2px(5),ScreenUtil.dip2px(5),ScreenUtil.dip2px(5));
        root.addView(textView);
    }

    private void createDeleteButton(Context context){
        ImageView deleteBtn = new ImageView(context);
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootParams.rightMargin = ScreenUtil.dip2px(10);
        deleteBtn.setLayoutParams(rootParams);
        deleteBtn.setBackgroundResource(R.drawable.sign_toast_delete);
        deleteBtn.setPadding(ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10),ScreenUtil.dip2px(10));
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the banner; nothing here shows it again, so a caller reusing it must
                // make root visible.
                root.setVisibility(View.GONE);
            }
        });
        root.addView(deleteBtn);
    }

    public TextView getTextView(){
        return textView;
    }

    /**
     * Returns the layout to add to a parent; its visibility reflects whether the delete icon was
     * tapped.
     */
    public RelativeLayout getRoot(){
        return root;
    }
}
