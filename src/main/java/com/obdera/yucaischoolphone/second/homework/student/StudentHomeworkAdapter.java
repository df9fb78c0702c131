/*
 * Lists chapters as expandable rows, each holding the chapter's homework as views built by hand
 * inside a LinearLayout. Only one chapter is open at a time: openChapterId decides the open flag
 * on every bind, and tapping a title updates it and refreshes the rows. Each homework row shows
 * its deadline, progress, done state and an unread dot. A tap converts the item to a Homework
 * entity and passes it to the registered HomeworkClickListener.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.module.StudentHomeworkListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class StudentHomeworkAdapter extends BaseQuickAdapter<StudentHomeworkListBean.ChapterItem, BaseViewHolder> {


    private int normalColor;
    private int openColor;
    private Drawable openIcon;
    private Drawable closeIcon;
    private HomeworkClickListener clickListener;

    public interface HomeworkClickListener {
        void onHomeworkClick(int flag, String title, String showAnswer, Homework homework, int isRecord);
    }

    /**
     * Id of the expanded chapter, -1 after a collapse. It starts at 0, so before any tap only a
     * chapter with id 0 is open.
     */
    private int openChapterId;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StudentHomeworkListBean.ChapterItem chapterItem) {
        // Delegates to bindChapter, which subclasses may override.
        bindChapter(baseViewHolder, chapterItem);
    }

    protected void bindChapter(final BaseViewHolder holder, final StudentHomeworkListBean.ChapterItem chapter) {
        // The item's stored open flag is overwritten from openChapterId on each bind, so the
        // adapter field, not the item, decides expansion.
        if(chapter.getChapterID() == openChapterId) {
            chapter.setOpen(true);
        }else {
            chapter.setOpen(false);
        }

        holder.setText(R.id.chapter_title, chapter.getChapterName());
        final LinearLayout homeworkList = holder.getView(R.id.list_homework);
        // Holders are recycled, so rows left from the previously bound chapter must be removed
        // before this chapter's are added.
        homeworkList.removeAllViews();
        holder.setVisible(R.id.list_homework, chapter.isOpen());
        holder.setBackgroundColor(R.id.title_layout, chapter.isOpen() ? openColor : normalColor);
        holder.setImageDrawable(R.id.chapter_open, chapter.isOpen() ? openIcon : closeIcon);
        holder.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing refreshes only this row; expanding calls notifyDataSetChanged so the
                // chapter that was open rebinds closed.
                if (chapter.isOpen()) {
                    chapter.setOpen(false);
                    openChapterId = -1;
                    notifyItemChanged(holder.getLayoutPosition());
                } else {
                    openChapterId = chapter.getChapterID();
                    notifyDataSetChanged();
                }
            }
        });
        // Rows are built for every homework even when the chapter is collapsed and its container
        // hidden.
        for (final StudentHomeworkListBean.HomeworkItem homework : chapter.getWorkList()) {
            View homeworkItem = mLayoutInflater.inflate(R.layout.act_student_homework_item_second, null);
            // The tag carries the item so the click handler reads it back from the view.
            homeworkItem.setTag(homework);
            homeworkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudentHomeworkListBean.HomeworkItem homeworkItem = (StudentHomeworkListBean.HomeworkItem) v.getTag();
                    // Without a registered listener a tap is ignored.
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onHomeworkClick(homeworkItem.getFlag(), homeworkItem.getWorkName(),
                            homeworkItem.getShowAnswer(), toEntity(homeworkItem), homeworkItem.getIsRecord());
                }
            });
            TextView homeworkEndTime = (TextView) homeworkItem.findViewById(R.id.homework_end_time);
            String endTime = homework.getCloseDate();
            // Drops the last three characters, e.g. a close time ending 18:30:00 shows as 18:30.
            homeworkEndTime.setText("截止:" + endTime.substring(0, endTime.length() - 3));
            TextView statuTv = (TextView) homeworkItem.findViewById(R.id.homework_statu);
            ImageView redPoint = (ImageView) homeworkItem.findViewById(R.id.iv_homework_point);
            // Flag 2 means in progress and 3 ended; any other flag leaves the status text,
            // background and dot as in the inflated layout.
            switch (homework.getFlag()) {
                case 2:
                    statuTv.setText("进\n行\n中");
                    statuTv.setBackgroundResource(R.drawable.task_statu_bg_red);
                    // The dot shows only for a non-teacher whose homework has isRead 0.
                    if(!PageExtra.isTeacher()) { // 老师不需要显示红点
                        if(homework.getIsRead() == 0) { // 未读
                            redPoint.setVisibility(View.VISIBLE);
                        }else {
                            redPoint.setVisibility(View.GONE);
                        }
                    }else {
                        redPoint.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    statuTv.setText("已\n结\n束");
                    statuTv.setBackgroundResource(R.drawable.task_statu_bg_gray);
                    redPoint.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            TextView statusTv = (TextView) homeworkItem.findViewById(R.id.status);
            // isRecord 0 shows not done and 1 done; other values keep the layout's default text.
            switch (homework.getIsRecord()) {
                case 0: // 未作
                    statusTv.setText("未做");
                    statusTv.setBackgroundResource(R.drawable.homework_tip_bg_red);
                    break;
                case 1: // 已作
                    statusTv.setText("已做");
                    statusTv.setBackgroundResource(R.drawable.homework_tip_bg_green);
                    break;
                default:
                    break;
            }

            TextView homeworkName = (TextView) homeworkItem.findViewById(R.id.homework_name);
            homeworkName.setText(homework.getWorkName());
            homeworkList.addView(homeworkItem);

        }


    }



    private Homework toEntity(StudentHomeworkListBean.HomeworkItem homeworkItem) {
        Homework homework = new Homework();
        homework.setWorkName(homeworkItem.getWorkName());
        homework.setWorkId(homeworkItem.getWorkID());
        homework.setQuesNum(homeworkItem.getQuesNum());
        homework.setCwId(homeworkItem.getCwID());
        homework.setCloseDate(homeworkItem.getCloseDate());
        homework.setChapterId(homeworkItem.getChapterID());
        homework.setClassId(homeworkItem.getClassID());
        // Record state is shifted by one, so isRecord 0 becomes 1 and 1 becomes 2.
        homework.setRecordState(homeworkItem.getIsRecord() + 1);
        return homework;
    }

    protected StudentHomeworkAdapter() {
        // Passes 0 as the layout resource; the protected constructor limits creation to this
        // package and subclasses.
        super(0);
    }

    public void setHomeworkClickListener(HomeworkClickListener clickListener) {
        // Passing null turns off homework clicks, since the row handler checks for it.
        this.clickListener = clickListener;
    }
}
