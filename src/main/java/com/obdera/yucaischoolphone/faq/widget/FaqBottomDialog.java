/*
 * Shows a dialog stretched to the full display width with a custom window animation, using a
 * layout id given by the caller. Buttons are looked up by fixed ids in that layout only when their
 * setter is called. Each setter wires one click listener and one label, so a layout that lacks a
 * given id fails in that setter.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

/**
 * 底部Dialog
 */
public class FaqBottomDialog extends BaseDialog {

    private Context context;
    // 主内容布局
    private int layoutId;

    // 保存草稿按钮
    private Button saveDraftButton;

    // 双按钮
    private Button oneButton;
    private Button twoButton;

    // 取消按钮
    private Button cancelButton;

    // 保存 + 取消按钮
    private Button saveCancelButton;

    /**
     * layoutId is passed up to the base class and also kept here, because setContainerView reads
     * it to set the content view.
     */
    public FaqBottomDialog(Context context, int theme, int layoutId) {
        super(context, theme, layoutId);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public void setContainerView() {
        setContentView(layoutId);
    }

    @Override
    public void initView() {
        Window window = this.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window width is set to the display's width, for example 1080 pixels on a 1080-wide
        // screen, so the dialog spans edge to edge.
        p.width = d.getWidth();
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setAttributes(p);
    }

    /** 设置保存草稿按钮 */
    public void setSaveDraftButton(View.OnClickListener listener, CharSequence text) {
        saveDraftButton = (Button) findViewById(R.id.faq_save_draft);
        saveDraftButton.setOnClickListener(listener);
        saveDraftButton.setText(text);
    }

    /** 设置双按钮 */
    public void setDoubleButtons(View.OnClickListener listener, CharSequence... text) {
        // Both buttons share one listener, which must tell them apart by the clicked view.
        oneButton = (Button) findViewById(R.id.item_one);
        twoButton = (Button) findViewById(R.id.item_two);
        oneButton.setOnClickListener(listener);
        twoButton.setOnClickListener(listener);
        // Needs at least two texts: the first labels item_one and the second item_two, and any
        // more are ignored. Fewer than two throws ArrayIndexOutOfBoundsException.
        oneButton.setText(text[0]);
        twoButton.setText(text[1]);
    }

    /** 设置取消按钮 */
    public void setCancelButton(View.OnClickListener listener, CharSequence text) {
        cancelButton = (Button) findViewById(R.id.item_cancel);
        cancelButton.setOnClickListener(listener);
        cancelButton.setText(text);
    }

    /** 设置取消保存取消按钮 */
    public void setSaveCancelButton(View.OnClickListener listener, CharSequence text) {
        saveCancelButton = (Button) findViewById(R.id.faq_save_cancel);
        saveCancelButton.setOnClickListener(listener);
        saveCancelButton.setText(text);
    }

}
