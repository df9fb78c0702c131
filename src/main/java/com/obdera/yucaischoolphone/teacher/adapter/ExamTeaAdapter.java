/*
 * Shows a teacher's exams as list rows, and the more button on each row opens an option dialog
 * that leads to copy, edit, publish or delete. getView styles each row by the exam's open status
 * (0 to 3) and grading flag, setting every affected view because rows are recycled. Server work
 * goes through the ExamTeaPresenter passed in: copy calls publishExam, delete calls deleteExam
 * after a confirmation dialog, and editing an opened exam goes through ExamSendDialog, whose
 * listener calls updateExam. Each of these three shows LoadingDialog before the call. Editing an
 * unpublished exam and publishing start activities straight from the adapter's context.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.ui.SendPaperActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.homework.teacher.list.ExamSendDialog;
import com.obdera.yucaischoolphone.teacher.activity.ExamTeaContract;
import com.obdera.yucaischoolphone.teacher.view.ExamOptionDialog;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.List;

/**
 * 老师考试的Adapter
 */
public class ExamTeaAdapter extends BaseAdapter {
    private Context context;
    private List<ExamTeaObj> exams;
    /**
     * Set from the constructor parameter named exams; the exam list comes from the parameter data.
     */
    private ExamTeaContract.ExamTeaPresenter callback;

    /**
     * The argument order is context, presenter, list; the list is kept by reference.
     */
    public ExamTeaAdapter(Context context, ExamTeaContract.ExamTeaPresenter exams, List<ExamTeaObj> data) {
        this.context = context;
        this.exams = data;
        this.callback = exams;
    }


    @Override
    public int getCount() {
        return exams.size();
    }


    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row IDs are positions, not paper IDs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamTeaViewHolder holder;
        if (convertView == null) {
            holder = new ExamTeaViewHolder();
            // On first use the row is inflated and its views are cached in the holder stored as
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_exam_teacher, null);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            holder.needScoreText = (TextView) convertView.findViewById(R.id.image_need_score);
            holder.sendText = (TextView) convertView.findViewById(R.id.tv_teacher_send);
            holder.joinText = (TextView) convertView.findViewById(R.id.tv_teacher_join);
            holder.paperNameText = (TextView) convertView.findViewById(R.id.resourceName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.firstLayout  = (RelativeLayout) convertView.findViewById(R.id.ll_first);
            convertView.setTag(holder);
        } else {
            holder = (ExamTeaViewHolder) convertView.getTag();
        }
        final ExamTeaObj exam = exams.get(position);
        holder.paperNameText.setText(exam.getPaperName());
        // isGrade 1 shows the needs-grading mark and 0 or 2 hide it; any other value leaves the
        // visibility the recycled row already had.
        switch (exam.getIsGrade()) {
            case 0:
                holder.needScoreText.setVisibility(View.GONE);
                break;
            case 1:
                holder.needScoreText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.needScoreText.setVisibility(View.GONE);
                break;
        }
        // Status 0 shows only "未发布"; 1 shows the start time; 2 shows the end time and joined/total
        // on a red background; 3 shows joined/total in gray. Any other value leaves the recycled
        // row's previous look.
        switch (exam.getOpenStatus()) {
            case 0:
                holder.sendText.setText("未发布");
                holder.sendText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                setPendingColors(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
            case 1:
                holder.sendText.setVisibility(View.GONE);
                holder.timeText.setText(exam.getStartTime());
                // The icon is set on every bind because status 2 puts a different icon on the same
                // TextView.
                DrawableHelper.setCompoundDrawable(context, holder.timeText, R.drawable.icon_list_kssj);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                setPendingColors(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
            case 2:
                holder.timeText.setText(exam.getEndTime());
                DrawableHelper.setCompoundDrawable(context, holder.timeText, R.drawable.icon_list_jssj);
                // For 18 joined out of 40 this shows "18/40".
                holder.joinText.setText(exam.getJoinCnt() + "/" + exam.getTotalCnt());
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.sendText.setVisibility(View.GONE);
                setPendingColors(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                break;
            case 3:
                holder.joinText.setText(exam.getJoinCnt() + "/" + exam.getTotalCnt());
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.sendText.setVisibility(View.GONE);
                setGrayColors(context.getResources(), holder);
                holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
        }

        // The listener is rebuilt on each bind so that the dialog and its actions act on this
        // row's exam.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExamOptionDialog(ExamTeaAdapter.this.context, exam, new ExamOptionDialog.ExamActionListener() {
                    @Override
                    public void copy() {
                        // Copy shows the loading dialog, then asks the presenter to publish,
                        // passing the paper ID as a string and null as the second argument.
                        LoadingDialog.show(context);
                        callback.publishExam(exam.getPaperID() + "", null);
                    }

                    @Override
                    public void edit() {
                        // Only unpublished exams (status 0) open the editor, where hasChanged is
                        // true when isSave is also 0. Any other status reopens ExamSendDialog with
                        // the current times, name and show-answer value.
                        if (exam.getOpenStatus() == 0) {
                            context.startActivity(new EditActivityIntentBuilder(0, exam.getOpenStatus(),
                                    exam.getPaperName(),
                                    ModelApplication.schoolName,
                                    ModelApplication.studentId,
                                    exam.getPaperID() + "",
                                    exam.getIsGrade())
                                    .withParamsBean(exam)
                                    .withHasChanged(exam.getOpenStatus() == 0 && exam.getIsSave() == 0)
                                    .toIntent(context));
                        } else {
                            showHomeworkDialog(exam.getPaperID(), false, exam.getStartTime(), exam.getEndTime(), exam.getPaperName(), exam.getShowAnswer());
                        }

                    }

                    @Override
                    public void send() {

                        // Unsaved exams (isSave 0) go to the editor before they can be sent, and
                        // saved ones go straight to SendPaperActivity. Here hasChanged is true
                        // only if the exam is also unpublished.
                        if (exam.getIsSave() == 0) {
                            context.startActivity(new EditActivityIntentBuilder(0, exam.getOpenStatus(),
                                    exam.getPaperName(),
                                    ModelApplication.schoolName,
                                    ModelApplication.studentId,
                                    exam.getPaperID() + "",
                                    exam.getIsGrade())
                                    .withParamsBean(exam)
                                    .withHasChanged(exam.getOpenStatus() == 0 && exam.getIsSave() == 0)
                                    .toIntent(context));
                        } else {
                            SendPaperActivity.start(context, exam);
                        }
                    }

                    @Override
                    public void delete() {
                        final ExitDialog exitDialog = new ExitDialog(context);
                        exitDialog.show();
                        ExitDialog.ContentView contentView = exitDialog.getContentView();
                        // The buttons are relabelled: exitButton shows "取消" and only dismisses,
                        // while cancelButton shows "删除" and runs the deletion.
                        contentView.messageView.setText(context.getResources().getString(R.string.subscribe_delete_content_paper));
                        contentView.exitButton.setText("取消");
                        contentView.cancelButton.setText("删除");
                        exitDialog.setExitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.dismiss();
                            }
                        });
                        exitDialog.setCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog appears before the confirm dialog closes and
                                // before deleteExam is called with the paper ID as a string.
                                LoadingDialog.show(context, "正在删除....", true);
                                exitDialog.dismiss();
                                callback.deleteExam(exam.getPaperID() + "");
                            }
                        });
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Receives the result of ExamSendDialog as opened by showHomeworkDialog. It shows the loading
     * dialog, then passes the values to updateExam with status as a string and the end time placed
     * before the begin time in the argument list.
     */
    ExamSendDialog.ExamSendListener deleteListener = new ExamSendDialog.ExamSendListener() {
        @Override
        public void onExamSend(int status, String paperName, String paperID, String begin, String end, String publishClassID) {
            LoadingDialog.show(context);
            callback.updateExam(paperID, paperName, publishClassID, status + "", end, begin);
        }
    };

    /**
     * Opens ExamSendDialog for the paper with its old begin and end times, name and show-answer
     * value filled in; the teacher's confirmation comes back through deleteListener.
     */
    private void showHomeworkDialog(int paperID, boolean editUpdate, String teaBegin,
                                    String teaEnd, String oldName, int oldAnswer) {
        ExamSendDialog dialog = new ExamSendDialog(context, R.style.MyDialogStyle, paperID, deleteListener, teaBegin, teaEnd, oldName, oldAnswer);
        dialog.show();
    }

    /**
     * Black text for the row's four texts, used for statuses 0, 1 and 2.
     */
    private void setPendingColors(Resources res, ExamTeaViewHolder holder) {
        setTextColorRes(res, holder.joinText, R.color.black);
        setTextColorRes(res, holder.timeText, R.color.black);
        setTextColorRes(res, holder.paperNameText, R.color.black);
        setTextColorRes(res, holder.sendText, R.color.black);
    }

    /**
     * Gray text for the same four texts, used only for status 3.
     */
    private void setGrayColors(Resources res, ExamTeaViewHolder holder) {
        setTextColorRes(res, holder.joinText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.timeText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.paperNameText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.sendText, R.color.common_gb_text_gray);

    }

    /**
     * ResourcesCompat resolves the color against the context's theme on every API level.
     */
    private void setTextColorRes(Resources res, TextView v, int colorId) {
        v.setTextColor(ResourcesCompat.getColor(res, colorId, context.getTheme()));
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setExams(List<ExamTeaObj> data) {
        this.exams = data;
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one exam row.
     */
    class ExamTeaViewHolder {
        private TextView paperNameText;// 试卷名称
        private TextView sendText;//选择班级并发布
        private TextView timeText;//考试时间
        private TextView joinText;//参与人数布局
        private ImageView moreButton;//更多按钮
        private TextView needScoreText;//是否需要判分
        private RelativeLayout firstLayout;//ll_first
    }
}
