/*
 * Renders each chapter as one list row whose homework entries are inflated into an inner
 * LinearLayout, collapsed or expanded. At most one chapter is open at a time: openChapterId holds
 * its id, and every bind recomputes the chapter's open flag from it. Tapping a title either clears
 * that id and refreshes the one row, or sets it and refreshes every row, so the chapter that was
 * open before re-binds closed. Taps on the add button, on a homework row and on its more button go
 * to ChapterActionListener, with the chapter's outer id turned into a string.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 作业章节布局
 */
class HomeworkChapterAdapter extends BaseQuickAdapter {

    /**
     * Shown on an open chapter's arrow; expandIcon is shown on a closed one.
     */
    private Drawable collapseIcon;
    private Drawable expandIcon;

    /**
     * Title-bar colours resolved once from resources: white when closed, select_green when open.
     */
    private int defaultBgColor;
    private int openBgColor;

    /**
     * Starts as null and is set to "" on collapse; a real chapter id equals neither, so then no
     * chapter is open.
     */
    private String  openChapterId;//记录展开的章节id
    private ChapterActionListener listener;

    private LayoutInflater inflater;

    /**
     * Items are bound through a single row layout; when the list is empty the adapter shows an
     * EmptyView with its own no-homework text.
     */
    HomeworkChapterAdapter(List<TeacherHomeworkListBean.ChapterItem> chapters, Context context, ChapterActionListener listener) {
        super(R.layout.act_teacher_homework_item, chapters);
        inflater = LayoutInflater.from(context);
        collapseIcon = context.getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        expandIcon = context.getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        defaultBgColor = context.getResources().getColor(R.color.white);
        openBgColor = context.getResources().getColor(R.color.select_green);
        this.listener = listener;
        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无作业");
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a ChapterItem, or this cast throws ClassCastException.
        bindChapter(helper, (TeacherHomeworkListBean.ChapterItem) item);
    }

    /**
     * 填充作业章节列表
     */
    protected void bindChapter(final BaseViewHolder holder, final TeacherHomeworkListBean.ChapterItem chapter) {

        //章节展开、闭合
        if (chapter.getChapterID().equals(openChapterId)) {
            // Any open flag set earlier on the item is overwritten here, so openChapterId is the
            // only source of which chapter is expanded.
            chapter.setOpen(true);
        } else {
            chapter.setOpen(false);
        }

        holder.setText(R.id.chapter_title, chapter.getChapterName());
        // Concatenating with "" passes the count as text rather than as an int, which setText
        // would read as a resource id.
        holder.setText(R.id.un_release_num, "" + chapter.getNoSetPointCnt());

        holder.getView(R.id.chapter_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChapterAddClick(chapter.getChapterID(), chapter.getOutChapterID() + "",chapter.getChapterName());
            }
        });

        final LinearLayout container = holder.getView(R.id.list_homework);
        // Row views are recycled, so homework views from an earlier bind must be removed before
        // this chapter's are added.
        container.removeAllViews();
        holder.setVisible(R.id.list_homework, chapter.isOpen());
        holder.setBackgroundColor(R.id.title_layout, chapter.isOpen() ? openBgColor : defaultBgColor);
        holder.setImageDrawable(R.id.chapter_open, chapter.isOpen() ? collapseIcon : expandIcon);//章节展开、闭合
        holder.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Collapsing only changes this row. Expanding also changes whichever row was open
                // before, so every row is rebound.
                if (chapter.isOpen()) {
                    chapter.setOpen(false);
                    openChapterId = "";
                    notifyItemChanged(holder.getLayoutPosition());
                } else {
                    openChapterId = chapter.getChapterID();
                    notifyDataSetChanged();
                }
            }
        });
        //添加点击事件
        for (TeacherHomeworkListBean.HomeworkItem homework : chapter.getWorkList()) {
            // Each bind inflates a fresh view for every homework, with no parent, and adds it to
            // the container below.
            final View item = inflater.inflate(R.layout.act_teacher_homework_item_second, null);
            // The homework rides on the view's tag, and the listener reads it back from the
            // clicked view.
            item.setTag(homework);
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    TeacherHomeworkListBean.HomeworkItem item = (TeacherHomeworkListBean.HomeworkItem) v.getTag();
                    listener.onHomeworkClick(item, chapter.getOutChapterID() + "");
                }
            });
            //更多图标
            ImageView moreBtn = (ImageView) item.findViewById(R.id.item_more_btn);
            moreBtn.setImageResource(R.drawable.list_btn_more_n);
            moreBtn.setTag(homework);
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    TeacherHomeworkListBean.HomeworkItem item = (TeacherHomeworkListBean.HomeworkItem) v.getTag();
                    listener.onHomeworkMoreClick(item, chapter.getOutChapterID() + "", v);
                }
            });
            //截止时间
            TextView endTime = item.findViewById(R.id.homework_end_time);
            String closeDate = homework.getCloseDate();
            // A draft (flag 0) shows a draft label. Any other flag shows the close date without
            // its last three characters, so a 19-character date shows its first 16.
            endTime.setText(homework.getFlag() == 0 ? "草稿 " : "截止:" + closeDate.substring(0, closeDate.length() - 3));
            //状态 0为草稿箱，1未开始，2、进行中 3、已结束
            TextView zhuangtai = item.findViewById(R.id.homework_statu);

            //提交百分比
            TextView commitNumView = item.findViewById(R.id.homework_commit_num);
            View commitView = item.findViewById(R.id.homework_commit);

            commitNumView.setText(homework.getSubmitNum() + "/" + homework.getTotalNum());
            // Flags 0 and 1 hide the submit counts and flags 2 and 3 show them. Any other flag
            // leaves the status text and visibility as the freshly inflated layout has them.
            switch (homework.getFlag()) {
                case 0://草稿
                    zhuangtai.setText("未\n发\n布");
                    zhuangtai.setBackgroundResource(R.drawable.task_statu_bg_pink);
                    commitView.setVisibility(View.GONE);
                    commitNumView.setVisibility(View.GONE);
                    break;
                case 1://未开始
                    zhuangtai.setText("未\n开\n始");
                    zhuangtai.setBackgroundResource(R.drawable.task_statu_bg_green);
                    commitView.setVisibility(View.GONE);
                    commitNumView.setVisibility(View.GONE);
                    break;
                case 2://进行中
                    zhuangtai.setText("进\n行\n中");
                    zhuangtai.setBackgroundResource(R.drawable.task_statu_bg_red);
                    commitView.setVisibility(View.VISIBLE);
                    commitNumView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    zhuangtai.setText("已\n结\n束");
                    zhuangtai.setBackgroundResource(R.drawable.task_statu_bg_gray);
                    commitView.setVisibility(View.VISIBLE);
                    commitNumView.setVisibility(View.VISIBLE);
                    break;
            }

            final TextView textView = item.findViewById(R.id.homework_name);
            textView.setText(homework.getWorkName());
            container.addView(item);
        }


    }

    /**
     * Receives the three click actions; every chapter id it gets is the chapter's outer id as a
     * string.
     */
    interface ChapterActionListener {

        void onHomeworkMoreClick(TeacherHomeworkListBean.HomeworkItem item, String chapterId, View view);

        void onHomeworkClick(TeacherHomeworkListBean.HomeworkItem homework, String chapterId);

        void onChapterAddClick(String chapterId, String outChapterId,String chapterName);
    }
}
