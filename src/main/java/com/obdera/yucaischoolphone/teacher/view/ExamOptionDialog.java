/*
 * Builds a full-width dialog pinned to the bottom of the screen that sums up one exam (name, start
 * and end time, target classes and answer-viewing rule) and offers copy, edit, send and delete
 * rows. Each row tap goes to the ExamActionListener given at construction, and then the dialog
 * closes. The exam's open status decides whether the send row stays usable.
 */
package com.obdera.yucaischoolphone.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;

/**
 * 文 件 名: ExamOptionDialog
 * 描 述: 考试中心，考试列表操作弹框.
 */
public class ExamOptionDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the chosen action; it must be non-null, since onClick calls it without a check.
     */
    private ExamActionListener listener;
    private Context context;
    private ExamTeaObj exam;
    private TextView tvSendTime, tvEndTime;

    public ExamOptionDialog(Context context, ExamTeaObj exam, ExamActionListener listener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.listener = listener;
        this.exam = exam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teacher_exam);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        TextView tvTaskName = (TextView) this.findViewById(R.id.tv_task_name);
        LinearLayout llSendTime = (LinearLayout) this.findViewById(R.id.llSendTime);
        LinearLayout llEndTime = (LinearLayout) this.findViewById(R.id.llEndTime);
        TextView tvSendClassList = (TextView) this.findViewById(R.id.tv_send_class_list);
        tvEndTime = (TextView) this.findViewById(R.id.tv_end_time);
        tvSendTime = (TextView) this.findViewById(R.id.tv_send_time);

        // Drops the last three characters of the stored time, so a 19-character value shows its
        // first 16; a non-empty value shorter than three characters makes substring throw, and
        // onCreate has no catch around it.
        if (!TextUtils.isEmpty(exam.getStartTime())) {
            tvSendTime.setText(exam.getStartTime().substring(0, exam.getStartTime().length() - 3));
        }

        if (!TextUtils.isEmpty(exam.getEndTime())) {
            tvEndTime.setText(exam.getEndTime().substring(0, exam.getEndTime().length() - 3));
        }

        tvTaskName.setText(exam.getPaperName());
        String classlist = "";
        // Each class name gets a leading space, so classes A and B give " A B"; getClassList must
        // not return null here.
        for (int i = 0; i < exam.getClassList().size(); i++) {
            classlist += " " + exam.getClassList().get(i).getClassName();
        }
        tvSendClassList.setText(classlist);
        LinearLayout linearCopy = (LinearLayout) this.findViewById(R.id.linear_copy);
        LinearLayout linearEdit = (LinearLayout) this.findViewById(R.id.linear_edit);
        LinearLayout linearSend = (LinearLayout) this.findViewById(R.id.linear_send);
        LinearLayout linearDelete = (LinearLayout) this.findViewById(R.id.linear_delete);
        TextView tvDelete = (TextView) this.findViewById(R.id.tv_delete);
        TextView tvSend = (TextView) this.findViewById(R.id.tv_send);
        TextView tvEndQuanxian = (TextView) this.findViewById(R.id.tv_end_quanxian);
        // Only a value of 1 selects the allowing text; every other value shows the refusing one.
        if (exam.getShowAnswer() == 1) {
            tvEndQuanxian.setText("允许学生考试结束后查看答案解析");
        } else {
            tvEndQuanxian.setText("不允许学生考试结束后查看答案解析");
        }
        ImageView imageDelete = (ImageView) this.findViewById(R.id.image_delete);
        ImageView imageSend = (ImageView) this.findViewById(R.id.image_send);
        linearCopy.setOnClickListener(this);
        linearEdit.setOnClickListener(this);
        linearSend.setOnClickListener(this);
        linearDelete.setOnClickListener(this);
        llEndTime.setOnClickListener(this);

        // Statuses 1, 2 and 3 each disable the send text, icon and row, and a disabled row fires
        // no click, so send cannot be reached; any other status leaves sending enabled.
        switch (exam.getOpenStatus()) {
            case 1:

                tvSend.setEnabled(false);
                imageSend.setEnabled(false);
                linearSend.setEnabled(false);

                break;
            case 2:
                imageSend.setEnabled(false);
                tvSend.setEnabled(false);
                linearSend.setEnabled(false);
                break;
            case 3:
                imageSend.setEnabled(false);
                tvSend.setEnabled(false);
                linearSend.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // For each of the four rows the listener is called before dismiss; clicks from other views
        // match no case and do nothing.
        switch (v.getId()) {
            case R.id.linear_copy:
                listener.copy();
                dismiss();
                break;
            case R.id.linear_edit:
                listener.edit();
                dismiss();
                break;
            case R.id.linear_send:
                listener.send();
                dismiss();
                break;
            case R.id.linear_delete:
                listener.delete();
                dismiss();
                break;
        }
    }

    public interface ExamActionListener {
        void copy();

        void edit();

        void send();

        void delete();
    }
}
