/*
 * Shows a modal dialog offering two ways to change a question and reports the choice through
 * QuestionChangeListener as 1 or 2. Its views are wired in onCreate, so they exist only after the
 * dialog is first shown. The back key and outside touches are turned off, so the user leaves
 * through an option or the close icon.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.yucaischoolphone.R;

/**
 * 选择题目修改方式的弹窗
 */

public class QuestionChangeDialog extends Dialog{
    private RelativeLayout firstOption, secondOption;
    private ImageView closeButton;
    private QuestionChangeListener listener;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public QuestionChangeDialog(Context context, QuestionChangeListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_question);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 居中显示
        // The window spans the full width, and its height wraps the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        firstOption = (RelativeLayout) findViewById(R.id.tv_first);
        secondOption = (RelativeLayout) findViewById(R.id.tv_second);
        closeButton = (ImageView) findViewById(R.id.image_close);
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The first option reports 1 and
                // the second reports 2.
                QuestionChangeDialog.this.dismiss();
                listener.onSelected(1);
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionChangeDialog.this.dismiss();
                listener.onSelected(2);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the dialog without calling the listener.
                QuestionChangeDialog.this.dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface QuestionChangeListener {
        void onSelected(int type);
    }
}
