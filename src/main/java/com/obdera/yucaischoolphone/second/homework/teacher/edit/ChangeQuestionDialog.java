/*
 * Confirmation dialog for replacing a question. It stores the section, question and option indices
 * given at construction and, on confirm, hands them unchanged to OnChangeConfirmListener, then
 * closes. initView makes the window fill the screen, centres it, applies the mystyle animation,
 * binds the two buttons and lets an outside touch cancel. Cancel only dismisses, so the listener
 * is not called.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

public class ChangeQuestionDialog extends BaseDialog {

    /**
     * These three values are held only so they can be passed back to the listener on confirm.
     */
    private int sectionId;
    private int questionIndex;
    private int optionIndex;
    private OnChangeConfirmListener resultListener;

    public ChangeQuestionDialog(Context context, int themeResId,
                                int sectionId, int questionIndex, int optionIndex, OnChangeConfirmListener listener) {
        super(context, themeResId);
        this.sectionId = sectionId;
        this.questionIndex = questionIndex;
        this.optionIndex = optionIndex;
        resultListener = listener;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_change_question_dialog);
    }

    @Override
    public void initView() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        bindButtons();
        setCanceledOnTouchOutside(true);
    }

    private void bindButtons() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and branches on the view id; any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    onSureClicked();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
            }
        }
    };

    private void onSureClicked() {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        resultListener.onChangeConfirmed(sectionId, questionIndex, optionIndex);
        dismiss();
    }


    public interface OnChangeConfirmListener {
        void onChangeConfirmed(int sectionId, int questionIndex, int optionIndex);
    }
}
