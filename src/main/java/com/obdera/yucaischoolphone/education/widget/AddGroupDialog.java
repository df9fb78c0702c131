/*
 * Shows a centered input dialog for a group name and reports the user's choice through one
 * callback. Both constructors inflate the layout, bind the views and wire the two buttons right
 * away. The listener is read only at click time, so it can be set after construction. Neither
 * click handler dismisses the dialog, so the listener decides when to close it.
 */
package com.obdera.yucaischoolphone.education.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;

public class AddGroupDialog extends CustomDialog {

    private Context mContext;
    private EditText inputGroupNameEt;
    private TextView addGroupCancelTv;
    private TextView addGroupSureTv;
    private OnDialogClickListener onDialogClickListener;


    public AddGroupDialog(Context context, int theme) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AddGroupDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View content = View.inflate(mContext, R.layout.dialog_add_group, null);
        inputGroupNameEt = (EditText) content.findViewById(R.id.et_input_group_name);
        addGroupCancelTv = (TextView) content.findViewById(R.id.tv_add_group_cancel);
        addGroupSureTv = (TextView) content.findViewById(R.id.tv_add_group_sure);
        setContentView(content);
        // The width is three quarters of the display width in pixels, multiplied before dividing
        // so the integer math keeps precision: a 1080 px display gives 1080 * 3 / 4 = 810 px.
        setAttributes((getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4), Gravity.CENTER, false);
        initListener();
    }

    private void initListener() {
        addGroupCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener the tap is ignored rather than failing.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onAddCancel();
                }
            }
        });
        addGroupSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    // The field text is passed as typed, with no trimming and no empty check, so
                    // "" reaches the listener when nothing was entered and validation is its job.
                    onDialogClickListener.onAddSure(inputGroupNameEt.getText().toString());
                }
            }
        });
    }

    public interface OnDialogClickListener {
        void onAddSure(String groupName);

        void onAddCancel();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

}
