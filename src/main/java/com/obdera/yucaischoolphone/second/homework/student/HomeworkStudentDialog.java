/*
 * Shows a full-screen dialog that asks the student to start or continue a homework. The confirm
 * button's label depends on continueMode. Tapping confirm hands the homework and that same mode to
 * the listener and then dismisses the dialog. Tapping cancel, or touching outside the dialog, only
 * dismisses it.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

public class HomeworkStudentDialog extends BaseDialog {
    private Homework homework;
    private boolean continueMode;
    HomeworkStartListener listener;

    /**
     * The listener is called without a null check when the confirm button is tapped, so a non-null
     * listener must be passed.
     */
    public HomeworkStudentDialog(Context context, int themeResId, Homework homework, boolean continueMode, HomeworkStartListener listener) {
        super(context, themeResId);
        this.homework = homework;
        this.continueMode = continueMode;
        this.listener = listener;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_homework_student_dialog);
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Both dimensions match the parent, so the layout's own background fills the screen around
        // the centered content.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindButtons();
        setCanceledOnTouchOutside(true);
    }

    private void bindButtons() {
        // Both buttons share one click listener, which tells them apart by view id.
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.sure_tv)).setText(continueMode ? "继续做题" : "开始做题");
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    // The listener is notified before dismiss(), with the continueMode given to
                    // the constructor, so the caller can tell a resume from a fresh start.
                    listener.onHomeworkConfirmed(homework, continueMode);
                    dismiss();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Implemented by the caller to react when the student confirms.
     */
    public interface HomeworkStartListener {
        void onHomeworkConfirmed(Homework homework, boolean continueMode);
    }

}
