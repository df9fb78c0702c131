/*
 * A template dialog for moving students, whose list or picker body comes from the subclass through
 * setDialogLayout. The constructors inflate the frame, insert that body into rl_container, size
 * the window to three quarters of the display width and wire the cancel and sure buttons. The
 * buttons only call the listener. setDownText relabels the cancel button.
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
 * 移动学员对话框
 */
public abstract class MoveGroupDialog extends CustomDialog {

    private Context mContext;
    private TextView moveCancelTv;
    private TextView moveSureTv;
    private OnDialogClickListener onDialogClickListener;
    private View mDialogLayout;

    public MoveGroupDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MoveGroupDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View content = View.inflate(mContext, R.layout.dialog_move_group, null);
        RelativeLayout rlContainer = (RelativeLayout) content.findViewById(R.id.rl_container);
        moveCancelTv = (TextView) content.findViewById(R.id.tv_add_group_cancel);
        moveSureTv = (TextView) content.findViewById(R.id.tv_add_group_sure);
        // This runs while the base constructor is still executing, before subclass fields are
        // assigned. The override must build its view without them and return a non-null view with
        // no parent.
        mDialogLayout = setDialogLayout();
        rlContainer.addView(mDialogLayout);
        setContentView(content);
        setAttributes((getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4), Gravity.CENTER, false);
        initListener();
    }

    private void initListener() {
        moveCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
            }
        });
        moveSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    // onSure carries no arguments, so the selected target has to be read from the
                    // subclass's body view or its own state.
                    onDialogClickListener.onSure();
                }
            }
        });
    }


    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    protected abstract View setDialogLayout();

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * The label is applied to the cancel button, letting callers rename the dismissing choice.
     */
    public void setDownText(String downText) {
        if (moveCancelTv != null) {
            moveCancelTv.setText(downText);
        }
    }
}
