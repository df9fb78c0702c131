/*
 * A centered dialog for editing a group name with a cancel and a sure button. It is built and
 * wired in the constructor, and the listener is looked up when each button is tapped. The sure
 * button passes the field's current text to the listener. setTextHint sets the prompt shown while
 * the field is empty. Closing the dialog is left to the caller, as no handler dismisses it.
 */
package com.obdera.yucaischoolphone.education.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

/**
 * Description :
 * 编辑群组对话框
 */
public class EditGroupDialog extends CustomDialog {

    private Context mContext;
    private EditText inputGroupNameEt;
    private TextView addGroupCancelTv;
    private TextView addGroupSureTv;
    private OnDialogClickListener onDialogClickListener;


    public EditGroupDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        initView();
    }

    public EditGroupDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View content = View.inflate(mContext, R.layout.dialog_edit_group, null);
        inputGroupNameEt = (EditText) content.findViewById(R.id.et_input_group_name);
        addGroupCancelTv = (TextView) content.findViewById(R.id.tv_add_group_cancel);
        addGroupSureTv = (TextView) content.findViewById(R.id.tv_add_group_sure);
        setContentView(content);
        // The width is 3/4 of the display width, computed as width * 3 / 4 so a 1080 px display
        // gives 810 px.
        setAttributes((getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4), Gravity.CENTER, false);
        initListener();
    }

    private void initListener() {
        addGroupCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
            }
        });
        addGroupSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    // The name goes out exactly as typed, possibly empty or padded with spaces,
                    // and the listener must validate it.
                    onDialogClickListener.onSure(inputGroupNameEt.getText().toString());
                }
            }
        });
    }

    /**
     * The hint shows only while the field has no text, for example to suggest the current name
     * without pre-filling it.
     */
    public void setTextHint(String hintText){
        if (inputGroupNameEt != null){
            inputGroupNameEt.setHint(hintText);
        }
    }
    public interface OnDialogClickListener {
        void onSure(String groupName);

        void onCancel();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

}
