/*
 * A full-width dialog that asks for one number used for grouping. The mode chooses the hint and
 * the checks: 1 asks for a group count capped at 20, 2 asks for people per group, and 3 shows
 * maxGroups in the hint. onAttach keeps the context and onCreateDialog inflates the layout.
 * onActivityCreated then finds the views and wires the listeners, and onResume opens the keyboard
 * after a delay. Confirming passes the raw text and the mode to the GroupInputCallback set through
 * setCallback, then hides the keyboard and dismisses the dialog.
 */
package com.obdera.yucaischoolphone.prepare.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;

@SuppressLint("ValidFragment")
public class AddGroupDialogFragment extends DialogFragment {

    private Context context;// 上下文
    private View dialogView;
    /**
     * 输入编辑框
     */
    private LinearLayout editContainer;
    private EditText inputEdit;
    private TextView sureButton;
    private View cancelView;
    /**
     * Values other than 1, 2 and 3 get no hint and no empty-input toast.
     */
    private int mode;
    /**
     * Only shown in the mode 3 hint; the confirm handler does not compare the input against it.
     */
    private int maxGroups;
    /**
     * Set only when the delayed runnable from onResume has run; until then the close handlers skip
     * hiding the keyboard.
     */
    InputMethodManager inputMethodManager;

    @SuppressLint("ValidFragment")
    public AddGroupDialogFragment(int mode, int maxGroups) {
        this.mode = mode;
        this.maxGroups = maxGroups;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating the layout and for the toasts.
        context = activity;
    }

    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The window takes the full screen width and keeps its current height attribute.
        getDialog()
                .getWindow()
                .setLayout(displayMetrics.widthPixels,
                        getDialog().getWindow().getAttributes().height);

    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = View.inflate(context,
                R.layout.add_group_edittext_dialog, null);
        Dialog exAnswerDialog = new Dialog(context, R.style.exam_dialog_style);
        exAnswerDialog.setContentView(dialogView);
        // A tap outside closes the dialog without calling the callback and without the explicit
        // keyboard hide.
        exAnswerDialog.setCanceledOnTouchOutside(true);
        return exAnswerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 500 ms delay lets the dialog view come up before the keyboard is toggled;
        // editContainer is read here, so it must already be set by onActivityCreated.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /* 开启EditText的软键盘 */
                inputMethodManager = (InputMethodManager) editContainer
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editContainer = (LinearLayout) dialogView
                .findViewById(R.id.edittext_view);
        inputEdit = (EditText) dialogView.findViewById(R.id.et_mark_edit);
        sureButton = (TextView) dialogView.findViewById(R.id.tv_sure);
        cancelView = dialogView.findViewById(R.id.view);
        // The same per-mode hint is set again when the field is cleared, in afterTextChanged.
        if (mode == 1) {
            inputEdit.setHint("设置组数");
        } else if (mode == 2) {
            inputEdit.setHint("设置每组人数");
        } else if (mode == 3) {
            inputEdit.setHint("最多可划分" + maxGroups + "组");
        }
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputMethodManager != null && dialogView != null)
                    inputMethodManager.hideSoftInputFromWindow(
                            dialogView.getWindowToken(), 0);
                // Goes through the overridden dismiss, so it also allows state loss.
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String inputString = inputEdit.getText().toString();
                if (StringUtils.isNotEmpty(inputString)) {
                    // Only mode 1 parses the text and checks it. For example, "25" shows the
                    // 20-group toast and keeps the dialog open, while "20" goes on.
                    if (mode == 1 && Integer.parseInt(inputString) > 20) {
                        ToastUtil.show(context, "最多输入20组");
                    } else {
                        if (callback != null) {
                            // The callback receives the unparsed string; in modes 2 and 3 any
                            // non-empty text is accepted here.
                            callback.onInputConfirmed(inputString, mode);
                        }
                        if (inputMethodManager != null && dialogView != null)
                            inputMethodManager
                                    .hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                        dismiss();
                    }

                } else {
                    // Empty input in mode 3 shows no toast, and the dialog stays open.
                    if (mode == 1) {
                        ToastUtil.show(context, "请输入组数");
                    } else if (mode == 2) {
                        ToastUtil.show(context, "请输入每组人数");
                    }
                }

            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String modifyLessonName = inputEdit.getText().toString();
                if (StringUtils.isNotEmpty(modifyLessonName)) {
                    int inputLength = Integer.valueOf(modifyLessonName);
                } else {
                    // When the field is emptied, the confirm button is set back to green and
                    // enabled, and the mode's hint is written again.
                    sureButton.setBackgroundColor(getActivity().getResources()
                            .getColor(R.color.common_gb_green));
                    sureButton.setEnabled(true);
                    if (mode == 1) {
                        inputEdit.setHint("设置组数");
                    } else if (mode == 2) {
                        inputEdit.setHint("设置每组人数");
                    } else if (mode == 3) {
                        inputEdit.setHint("最多可划分" + maxGroups + "组");
                    }
                }

            }
        });
    }

    public interface GroupInputCallback {
        void onInputConfirmed(String content, int mode);
    }

    /**
     * When null, confirming still hides the keyboard and dismisses, but reports nothing.
     */
    GroupInputCallback callback;

    /**
     * Returns this so the call can be chained with show.
     */
    public AddGroupDialogFragment setCallback(GroupInputCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // The transaction is committed with commitAllowingStateLoss, so showing after the host
        // saved its state does not throw; such a change may be lost if that state is restored.
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();

    }

    public void dismiss() {
        // Every close path in this class ends here, so dismissal also tolerates a saved host
        // state.
        super.dismissAllowingStateLoss();

    }
}
