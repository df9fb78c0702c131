/*
 * A template confirmation dialog with a single text line and a cancel and a sure button around a
 * body supplied by the subclass. The constructors inflate the frame and call setDialogLayout, then
 * insert its view into rl_container before sizing the window and wiring the buttons. Button taps
 * only forward to the listener. setDialogText can change the line at any time after construction.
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
 * Description :
 * 修改状态对话框
 */
public abstract class ChangeStatusDialog extends CustomDialog {

    private Context mContext;
    private TextView moveCancelTv;
    private TextView moveSureTv;
    private OnDialogClickListener onDialogClickListener;
    private View mDialogLayout;
    private TextView moveNameTv;

    public ChangeStatusDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ChangeStatusDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View content = View.inflate(mContext, R.layout.dialog_change_status, null);
        RelativeLayout rlContainer = (RelativeLayout) content.findViewById(R.id.rl_container);
        moveNameTv = (TextView) content.findViewById(R.id.tv_status_name);
        moveCancelTv = (TextView) content.findViewById(R.id.tv_status_cancel);
        moveSureTv = (TextView) content.findViewById(R.id.tv_status_sure);
        // Called during base construction, so the subclass override sees its fields still unset.
        // It must hand back a fresh non-null view without a parent for addView to accept it.
        mDialogLayout = setDialogLayout();
        rlContainer.addView(mDialogLayout);
        setContentView(content);
        // Three quarters of the display width, for example 720 px becomes 540 px.
        setAttributes((getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4), Gravity.CENTER, false);
        initListener();
    }

    private void initListener() {
        moveCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means the tap is silently dropped.
                if (onDialogClickListener != null) {
                    onDialogClickListener.cancel();
                }
            }
        });
        moveSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    // The listener gets no data, so it reads any choice from the subclass's body
                    // view itself.
                    onDialogClickListener.sure();
                }
            }
        });
    }


    public interface OnDialogClickListener {
        void cancel();

        void sure();
    }

    protected abstract View setDialogLayout();

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setDialogText(String text) {
        if (moveNameTv != null) {
            // This is a no-op when tv_status_name is missing from the layout.
            moveNameTv.setText(text);
        }
    }
}
