/*
 * Builds a bottom-anchored, full-width dialog that sums up one homework Work from
 * TeacherHomeworkBean (name, open and close dates, classes, and whether answers show right after
 * submission) with copy, edit, send and delete rows. A row tap calls the matching
 * HomeworkActionListener method and then dismisses the dialog. The Work's flag decides whether the
 * send row can be used.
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
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

/**
 * 文 件 名: HomeworkOptionDialog
 */
public class HomeworkOptionDialog extends Dialog implements View.OnClickListener {
    private HomeworkActionListener listener;
    private TeacherHomeworkBean.Work work;
    private TextView tvSendTime, tvEndTime;
    private Context context;

    public HomeworkOptionDialog(Context context, TeacherHomeworkBean.Work work, HomeworkActionListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
        this.work = work;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block: if a step throws, the stack trace is printed and later
        // steps are skipped, so the dialog may show with missing text or rows that have no click
        // listener.
        try {
            setContentView(R.layout.dialog_teacher_homework);
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
            TextView tvTaskName = (TextView) this.findViewById(R.id.tv_task_name);
            TextView tvSendClassList = (TextView) this.findViewById(R.id.tv_send_class_list);
            tvEndTime = (TextView) this.findViewById(R.id.tv_end_time);
            tvSendTime = (TextView) this.findViewById(R.id.tv_send_time);
            // Drops the last three characters, so a 19-character date shows its first 16; a
            // non-empty value of one or two characters throws into the catch below.
            if (!TextUtils.isEmpty(work.openDate)) {
                tvSendTime.setText(work.openDate.substring(0, work.openDate.length() - 3));
            }
            if (!TextUtils.isEmpty(work.closeDate)) {
                tvEndTime.setText(work.closeDate.substring(0, work.closeDate.length() - 3));
            }

            tvTaskName.setText(work.workName);
            String classlist = "";
            // A null classList leaves the class text empty; otherwise each name gets a leading
            // space, giving " A B" for classes A and B.
            if (work.classList != null) {
                for (int i = 0; i < work.classList.size(); i++) {
                    classlist += " " + work.classList.get(i).className;

                }
            }
            tvSendClassList.setText(classlist);
            LinearLayout linearCopy = (LinearLayout) this.findViewById(R.id.linear_copy);
            LinearLayout linearEdit = (LinearLayout) this.findViewById(R.id.linear_edit);
            LinearLayout linearSend = (LinearLayout) this.findViewById(R.id.linear_send);
            LinearLayout linearDelete = (LinearLayout) this.findViewById(R.id.linear_delete);
            TextView tvCopy = (TextView) this.findViewById(R.id.tv_copy);
            TextView tvEdit = (TextView) this.findViewById(R.id.tv_edit);
            TextView tvDelete = (TextView) this.findViewById(R.id.tv_delete);
            TextView tvSend = (TextView) this.findViewById(R.id.tv_send);
            ImageView imageCopy = (ImageView) this.findViewById(R.id.image_copy);
            ImageView imageDelete = (ImageView) this.findViewById(R.id.image_delete);
            ImageView imageEdit = (ImageView) this.findViewById(R.id.image_edit);
            ImageView imageSend = (ImageView) this.findViewById(R.id.image_send);
            TextView tvEndQuanxian = (TextView) this.findViewById(R.id.tv_end_quanxian);
            // Only 1 selects the allowing text; any other value shows the refusing one.
            if (work.showAnswer == 1) {
                tvEndQuanxian.setText("允许学生提交后立即查看答案解析");
            } else {
                tvEndQuanxian.setText("不允许学生提交后立即查看答案解析");
            }
            linearCopy.setOnClickListener(this);
            linearEdit.setOnClickListener(this);
            linearSend.setOnClickListener(this);
            linearDelete.setOnClickListener(this);
            // Flags 1, 2 and 3 each turn off the send text, icon and row, and a disabled row sends
            // no clicks, so onClick never reaches send for those works. Other flags keep sending
            // available.
            switch (work.flag) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Each case calls the listener first and dismisses afterwards; the listener must be
        // non-null, because it is used without a check.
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

    public interface HomeworkActionListener {
        void copy();

        void edit();

        void send();

        void delete();
    }
}
