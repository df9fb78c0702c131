/*
 * Shows a full-window confirmation dialog with a checkbox row and a confirm button, and reports
 * the checkbox state to the listener given at construction. BaseDialog drives setup through
 * setContainerView, which sets the layout, and initView, which sizes the window and binds the
 * views. After that, the shared click listener either flips isChecked or confirms.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

/**
 * 更换判分提示对话框
 */
class ChangeScoreDialog extends BaseDialog {
    /**
     * Starts false for each new dialog; only the tip row toggles it, and it is read once when the
     * user confirms.
     */
    private boolean isChecked;
    private OnConfirmListener listener;
    private ImageView mLoginCheckImageView;
    /**
     * One listener serves both clickable views and picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    confirmSelection();
                    break;
                case R.id.next_click_tip_layout:
                    // Flip the flag first and then redraw the icon from it, so the picture always
                    // matches the value sent on confirm.
                    isChecked = !isChecked;
                    mLoginCheckImageView
                            .setImageResource(isChecked ? R.drawable.list_btn_checkbox_selected
                                    : R.drawable.list_btn_checkbox_unselected);
                    break;
                default:
                    break;
            }
        }
    };

    ChangeScoreDialog(Context activity, int themeId, OnConfirmListener l) {
        super(activity, themeId);
        this.listener = l;
    }

    /**
     * The listener passed to the constructor must be non-null. Closing by an outside touch skips
     * this method, so the listener hears only explicit confirms.
     */
    private void confirmSelection() {
        listener.onConfirm(isChecked);
        dismiss();
    }

    @Override
    public void setContainerView() {
        this.setContentView(R.layout.view_change_panfen_dialog);
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen in both directions, so the layout's own content decides what
        // appears as the dialog.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindViews();
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        // This must be looked up here, before any tip-row click, because the click handler sets
        // its image.
        mLoginCheckImageView = (ImageView) findViewById(R.id.selected_icon);
    }

    interface OnConfirmListener {
        void onConfirm(boolean isShowNextTime);
    }

}
