/*
 * Shows a full-screen hint dialog about tapping questions, with wording chosen by the "isExam"
 * preference. A checkbox row can be toggled any number of times, and the icon is swapped to match.
 * The confirm button passes the final checkbox state to the ConfirmListener and then dismisses the
 * dialog.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

class ChangeQuestionGuideDialog extends BaseDialog {
    /**
     * Invoked only from confirm(), with no null check, so the constructor must receive a non-null
     * listener.
     */
    private ConfirmListener callback;
    private ImageView checkIcon;
    /**
     * Starts false and is flipped by each tap on the tip row, so an even number of taps reports
     * false.
     */
    private boolean checked;

    ChangeQuestionGuideDialog(Context context, int themeResId, ConfirmListener listener) {
        super(context, themeResId);
        this.callback = listener;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_change_question_guide_dialog);
    }

    @Override
    public void initView() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Matching the parent in both directions makes the dialog window cover the whole screen;
        // the layout itself places the visible content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        bindViews();
        // Touching outside closes the dialog without going through confirm(), so the listener is
        // not called in that case.
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        checkIcon = (ImageView) findViewById(R.id.selected_icon);
        TextView title = (TextView) findViewById(R.id.title);
        // The hint adds score editing only when the stored "isExam" flag is true; a missing flag
        // counts as false.
        boolean isExam = AppPreferences.getInstance().getBoolean("isExam", false);
        if (isExam) {
            title.setText("温馨提示：点击题目可以进行换题或者修改分数操作");
        } else {
            title.setText("温馨提示：点击题目可以进行换题操作");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    confirm();
                    break;
                case R.id.next_click_tip_layout:
                    checked = !checked;
                    checkIcon.setImageResource(checked ? R.drawable.list_btn_checkbox_selected : R.drawable.list_btn_checkbox_unselected);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener runs before dismiss(), so it sees the checkbox state while the dialog is still
     * showing.
     */
    private void confirm() {
        callback.onConfirm(checked);
        dismiss();
    }

    interface ConfirmListener {
        void onConfirm(boolean checked);
    }
}
