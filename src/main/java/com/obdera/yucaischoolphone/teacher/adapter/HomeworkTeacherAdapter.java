/*
 * Backs the teacher's homework list: each homework item becomes one row whose labels, icons,
 * colours and background depend on the item's numeric `flag` state. `getView` reuses rows through
 * a view holder and attaches a fresh "more" listener on every bind. That listener opens an option
 * dialog whose copy, edit, send and delete callbacks either start an activity or call the
 * presenter held in `listener`. `submitListener` sends the publish dialog's result back to the
 * same presenter. The list is held by reference, and `setItems` swaps it and redraws the rows.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.list.HomeworkSendDialog;
import com.obdera.yucaischoolphone.teacher.activity.HomeworkContract;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;
import com.obdera.yucaischoolphone.teacher.view.HomeworkOptionDialog;
import com.obdera.yucaischoolphone.ts.lesson.DrawableHelper;

import java.util.List;

/**
 * 教师作业list适配器
 */
public class HomeworkTeacherAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read on every `getCount` and `getView`, so it must stay non-null and match what the list
     * view last saw until `setItems` replaces it.
     */
    private List<TeacherHomeworkBean.Work> items;
    /**
     * Presenter that performs the copy, delete and publish requests started from a row's option
     * dialog.
     */
    private HomeworkContract.HomeworkPresenter listener;
    /**
     * `className` and `cwareId` are shared by every row and are only passed on when opening the
     * edit and send activities.
     */
    private String className, cwareId;
    public HomeworkTeacherAdapter(Context context, HomeworkContract.HomeworkPresenter listener, List<TeacherHomeworkBean.Work> items, String className, String cwareId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.cwareId = cwareId;
        this.className = className;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder holder;
        if (convertView == null) {
            holder = new HomeworkViewHolder();
            // Inflated with a null parent, so the row is not attached here; the holder is stored
            // in the row's tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_homework_teacher, null);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            holder.sendText = (TextView) convertView.findViewById(R.id.tv_teacher_send);
            holder.joinText = (TextView) convertView.findViewById(R.id.tv_teacher_join);
            holder.nameText = (TextView) convertView.findViewById(R.id.resourceName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_first);
            convertView.setTag(holder);
        }
        else {
            holder = (HomeworkViewHolder) convertView.getTag();
        }

        final TeacherHomeworkBean.Work work = items.get(position);
        holder.nameText.setText(work.workName);

        Resources resources = context.getResources();

        // Flags 0–3 each set all four text views' visibility and colours and the background. Any
        // other flag matches no case, so a recycled row keeps whatever the row it last showed had
        // set.
        switch (work.flag) {
            // Unpublished: only the status label is visible; time and submission texts are hidden
            // but not cleared.
            case 0://未发布
                holder.sendText.setText("未发布");
                holder.sendText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                applyNormalColors(resources, holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
            // Shows the open date with the start-time icon and a white background.
            case 1:
                holder.sendText.setVisibility(View.GONE);
                holder.timeText.setText(work.openDate);
                DrawableHelper.setCompoundDrawable(context, holder.timeText, R.drawable.icon_list_kssj);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                applyNormalColors(resources, holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
            // Shows the close date and a submitted/total count, for example 12 of 30 gives
            // "12/30", on the red background.
            case 2:
                holder.timeText.setText(work.closeDate);
                holder.joinText.setText(work.submitNum + "/" + work.totalNum);
                DrawableHelper.setCompoundDrawable(context, holder.timeText, R.drawable.icon_list_jssj);
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.sendText.setVisibility(View.GONE);
                applyNormalColors(resources, holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                break;
            // Same texts as case 2, but with gray colours on the white background.
            case 3:
                holder.joinText.setText(work.submitNum + "/" + work.totalNum);
                DrawableHelper.setCompoundDrawable(context, holder.timeText, R.drawable.icon_list_jssj);
                holder.timeText.setText(work.closeDate);
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.sendText.setVisibility(View.GONE);
                applyGrayColors(resources, holder);
                holder.itemLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
        }

        // A new listener is set on every bind, so the closure always captures this position's
        // `work` even when the row view is recycled.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HomeworkOptionDialog(context, work, new HomeworkOptionDialog.HomeworkActionListener() {
                    @Override
                    public void copy() {
                        // The loading dialog opens before the request, and nothing in this adapter
                        // closes it.
                        LoadingDialog.show(context);
                        listener.copyHomework(work.workID, work.paperID, null);
                    }

                    @Override
                    public void edit() {
                        // Unpublished work (flag 0) opens the full edit screen; `withHasChanged`
                        // is true only when `isIssue` is 0. Any other flag opens the publish
                        // dialog instead, and its result comes back through `submitListener`.
                        if (work.flag == 0) {
                            context.startActivity(new EditActivityIntentBuilder(work.showAnswer, 0, work.workName, className, cwareId+"", work.paperID + "", 0).withWorkId(work.workID + "").withClassId(joinClassIds(work)).withHasChanged(work.isIssue == 0).toIntent(context));

                        }
                        else {
                            showHomeworkDialog(work.workID, work.paperID, work.className, false, work.openDate, work.closeDate, work.workName, work.showAnswer);
                        }
                    }

                    @Override
                    public void send() {
                        // The send screen gets every id as a string, built by concatenating with
                        // "". The class ids use the comma-terminated form from `joinClassIds`.
                        Intent intent = new Intent(context, SendAssignmentActivity.class);
                        intent.putExtra("workID", work.workID + "");
                        intent.putExtra("workName", work.workName + "");
                        intent.putExtra("showAnswer", work.showAnswer);
                        intent.putExtra("classID", joinClassIds(work));
                        intent.putExtra("paperID", work.paperID+"");
                        intent.putExtra("flag", true);
                        intent.putExtra("cwareID", cwareId + "");
                        context.startActivity(intent);
                    }

                    @Override
                    public void delete() {
                        final ExitDialog exitDialog = new ExitDialog(context);
                        exitDialog.show();
                        // The content view is read after `show()`, and the two button labels are
                        // set here.
                        ExitDialog.ContentView contentView = exitDialog.getContentView();
                        contentView.messageView.setText(context.getResources().getString(R.string.subscribe_delete_content));
                        contentView.exitButton.setText("取消");
                        // The button named `cancelButton` carries the delete label, so its
                        // listener below performs the deletion. The `exitButton` listener only
                        // closes the dialog.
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
                                exitDialog.dismiss();
                                LoadingDialog.show(context, "删除中。。。");
                                listener.deleteHomework(work.workID, work.paperID);

                            }
                        });
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Builds a comma-terminated list of class ids: ids 5 and 8 give "5,8,". A null or empty class
     * list gives "".
     */
    public String joinClassIds(TeacherHomeworkBean.Work work) {
        String ids = "";
        if (work.classList != null && work.classList.size() != 0) {
            for (int i = 0; i < work.classList.size(); i++) {
                ids += work.classList.get(i).classID + ",";
            }
        }
        return ids;
    }

    private void showHomeworkDialog(int workId, int paperId, String courseName, boolean isGrade, String openDate, String closeDate, String workName, int showAnswer) {
        // Always opened with `isGrade` false; the dialog reports back through `submitListener`
        // rather than through this method.
        new HomeworkSendDialog(context, R.style.MyDialogStyle, workId, paperId, courseName, submitListener, isGrade, openDate, closeDate, workName, showAnswer).show();
    }

    /**
     * Adds the current user id from `PageExtra.getUid()`, turns the numeric ids into strings and
     * forwards the publish request to the presenter.
     */
    HomeworkSendDialog.HomeworkSendListener submitListener = new HomeworkSendDialog.HomeworkSendListener() {
        @Override
        public void onSend(int workId, int paperId, String className, String classId, String openDate, String closeDate) {
            listener.publishHomework(PageExtra.getUid(), workId + "", paperId + "", className, classId, openDate, closeDate);
        }
    };

    private void applyNormalColors(Resources resources, HomeworkViewHolder holder) {
        setTextColorRes(resources, holder.joinText, R.color.common_gb_titlebar_textcolor);
        setTextColorRes(resources, holder.timeText, R.color.common_gb_titlebar_textcolor);
        setTextColorRes(resources, holder.nameText, R.color.common_gb_titlebar_textcolor);
        setTextColorRes(resources, holder.sendText, R.color.common_gb_titlebar_textcolor);
    }

    private void applyGrayColors(Resources resources, HomeworkViewHolder holder) {
        setTextColorRes(resources, holder.joinText, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.timeText, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.nameText, R.color.common_gb_text_gray);
        setTextColorRes(resources, holder.sendText, R.color.common_gb_text_gray);
    }

    private void setTextColorRes(Resources resources, TextView textView, int id) {
        // Resolves the colour against the context's theme through `ResourcesCompat`, which also
        // handles colour resources that depend on the theme.
        textView.setTextColor(ResourcesCompat.getColor(resources, id, context.getTheme()));
    }

    public void setItems(List<TeacherHomeworkBean.Work> items) {
        // Only the reference is replaced, and `notifyDataSetChanged` is needed so the list view
        // re-reads the count and rebinds visible rows.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views looked up once per inflated row, so recycled rows skip `findViewById`.
     */
    class HomeworkViewHolder {
        private TextView sendText;
        private TextView nameText;
        private TextView timeText;
        private ImageView moreButton;
        private LinearLayout itemLayout;
        private TextView joinText;

    }
}
