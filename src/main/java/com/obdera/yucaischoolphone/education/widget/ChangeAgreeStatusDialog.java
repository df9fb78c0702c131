/*
 * A template status-change dialog with a type line and a reason line above a cancel and a sure
 * button. Subclasses supply the middle body through setDialogLayout, which is placed into the
 * rl_container layout. Construction inflates the frame, asks the subclass for its body, sizes the
 * window and wires the buttons, in that order. The buttons only notify the listener, and
 * setTypeText and setReasonText fill the two lines afterwards.
 */
package com.obdera.yucaischoolphone.education.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

/**
 * Description : 修改审批状态对话框
 *
 */
public abstract class ChangeAgreeStatusDialog extends CustomDialog {

    private Context mContext;
    private TextView moveCancelTv;
    private TextView moveSureTv;
    private OnDialogClickListener onDialogClickListener;
    private View mDialogLayout;
    private TextView typeTv;
    private TextView ReasonTv;

    public ChangeAgreeStatusDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ChangeAgreeStatusDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View content = View.inflate(mContext, R.layout.dialog_change_agree_status, null);
        RelativeLayout rlContainer = (RelativeLayout) content.findViewById(R.id.rl_container);
        typeTv = (TextView) content.findViewById(R.id.tv_type);
        ReasonTv = (TextView) content.findViewById(R.id.tv_reason);
        moveCancelTv = (TextView) content.findViewById(R.id.tv_status_cancel);
        moveSureTv = (TextView) content.findViewById(R.id.tv_status_sure);
        // This runs inside the base constructor, before the subclass's own field initializers and
        // constructor body. The override must not depend on subclass fields and must return a new
        // non-null view with no parent, since addView rejects both cases.
        mDialogLayout = setDialogLayout();
        rlContainer.addView(mDialogLayout);
        setContentView(content);
        // As in the other dialogs, the width is three quarters of the display width: 1080 px gives
        // 810 px.
        setAttributes((getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4), Gravity.CENTER, false);
        initListener();
    }

    private void initListener() {
        moveCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnDialogClickListener is called do nothing.
                if (onDialogClickListener != null) {
                    onDialogClickListener.cancel();
                }
            }
        });
        moveSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.sure();
                }
            }
        });
    }


    public interface OnDialogClickListener {
        void cancel();

        void sure();
    }

    /**
     * The returned view fills rl_container between the text lines and the buttons.
     */
    protected abstract View setDialogLayout();

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setTypeText(String type) {
        // The guard turns the call into a no-op if the layout lacks tv_type.
        if (typeTv != null) {
            typeTv.setText(type);
        }
    }

    public void setReasonText(String reason) {
        if (ReasonTv != null) {
            ReasonTv.setText(reason);
        }
    }

}
