/*
 * Shows a full-window tip dialog whose layout is set in setContainerView and wired in initView,
 * with a toggleable "don't remind again" row and a confirm button. Tapping the row flips the
 * checked flag and swaps the checkbox drawable. Confirming passes the current flag to the listener
 * and then dismisses.
 */
package com.obdera.yucaischoolphone.bill.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

/**
 * 账单详情提示框
 */
public class BillDetailTipDialog extends BaseDialog {
    /**
     * Confirm calls this directly with no null check, so a non-null listener must be supplied
     * before the confirm button is tapped.
     */
    private TipConfirmListener listener;
    private boolean checked; // 不再提醒
    private ImageView checkIcon;

    public BillDetailTipDialog(Context context, int theme, TipConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_bill_detail_tip);
    }

    @Override
    public void initView() {
        Window wnd = getWindow();
        WindowManager.LayoutParams attributes = wnd.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        wnd.setAttributes(attributes);

        wnd.setGravity(Gravity.CENTER);
        wnd.setWindowAnimations(R.style.mystyle);

        // findViewById here needs the layout from setContainerView to be set already.
        bindViews();
        // An outside tap dismisses without going through confirm, so the listener is not called
        // and the checked choice is not reported.
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        checkIcon = (ImageView) findViewById(R.id.selected_icon);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sure_tv:
                    confirm();
                    break;
                case R.id.next_click_tip_layout:
                    // The flag starts false and each tap inverts it; the icon is set from the new
                    // value, so the picture and the state stay in step.
                    checked = !checked;
                    checkIcon.setImageResource(checked ? R.drawable.list_btn_checkbox_selected : R.drawable.list_btn_checkbox_unselected);
                    break;
            }
        }
    };

    private void confirm() {
        // The listener runs before dismiss and receives true only if the row was tapped an odd
        // number of times.
        listener.onConfirm(checked);
        dismiss();
    }

    public interface TipConfirmListener {
        void onConfirm(boolean checked);
    }
}
