/*
 * Shows a full-width dialog for entering a score from 0 to 100 and hands a valid score to a
 * GradeListener. Lifecycle order matters: onAttach keeps the context, onCreateDialog inflates
 * contentView with it, onActivityCreated finds and wires views in that contentView, onStart widens
 * the window and onResume brings up the keyboard on the score field. Typing over 100 only shows a
 * warning toast; the sure button does the real check. Tapping the background view or outside the
 * dialog closes it.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util.ToastUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 小组任务打分
 */
public class GroupTaskGradDialogFragment extends DialogFragment {

    private View contentView;
    private Context context;
    private EditText markEdit;
    private TextView sureButton;
    GradeListener listener;
    /**
     * Fragment class name, usable as the tag passed to show.
     */
    public static final String simpleName=GroupTaskGradDialogFragment.class.getSimpleName();
    private View backgroundView;

    public GroupTaskGradDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the screen width in pixels; height keeps what the window attributes
        // already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with the context saved in onAttach; onActivityCreated finds views in this view,
        // so it must exist before that runs.
        contentView = View.inflate(context, R.layout.fragment_group_task_grad_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.exam_dialog_style);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // markEdit is set in onActivityCreated, which runs before onResume, so it is not null
        // here.
        TimeUtils.showKeyboardDelayed(markEdit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        markEdit = (EditText) contentView.findViewById(R.id.et_mark_edit);
        sureButton = (TextView) contentView.findViewById(R.id.tv_sure);
        backgroundView=contentView.findViewById(R.id.view);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        markEdit.addTextChangedListener(new TextWatcher() {
            int start=0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only values above 100 warn while typing, and the text is left as typed;
                    // input too long for an int, such as "99999999999", throws and is ignored
                    // here.
                    if(s.length()>0&&Integer.parseInt(s.toString())>100){
                        ToastUtils.show(ModelApplication.appContext, "请输入0至100以内的分数", Toast.LENGTH_SHORT);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button just closes the dialog. Empty, unparseable or
                // out-of-range input keeps it open. The parsed value is passed back re-rendered, so
                // "085" becomes "85".
                if (listener != null) {
                    String s = markEdit.getText().toString();
                    try {
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.show(getContext(), "请输入0至100以内的分数", Toast.LENGTH_SHORT);
                            return;
                        } else {
                            int i = Integer.parseInt(s);
                            if(i>100 || i<0) {
                                ToastUtils.show(getContext(), "请输入0至100以内的分数", Toast.LENGTH_SHORT);
                                return;
                            }else{
                                listener.onGradeSubmit(i+"");
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so calls chain, e.g. new
     * GroupTaskGradDialogFragment().setListener(l).show(manager, simpleName); the listener lives
     * only in this field, so a fragment recreated by the system has none.
     */
    public GroupTaskGradDialogFragment setListener(GradeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing after the activity saved its state does not
        // throw, though the fragment may be missing after restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Matches show: the sure button and background taps do not throw after state is saved.
        super.dismissAllowingStateLoss();
    }

    public interface GradeListener {
        public void onGradeSubmit(String grade);
    }
}
