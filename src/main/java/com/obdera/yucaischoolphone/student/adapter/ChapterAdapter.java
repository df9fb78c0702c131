/*
 * Backs a list of chapters, each of which can expand to show its knowledge points. A click on a
 * chapter row collapses the previously selected chapter and toggles this chapter's ll_layout flag.
 * On first expansion it builds the chapter's point layout through loadPoints, then calls
 * notifyDataSetChanged so getView redraws rows from those flags. The built point layout is cached
 * on the chapter entity and moved into whichever row currently shows that chapter. Tapping a point
 * starts GBDoQuestionActivity with course fields from errorRecord and a cmd chosen by mode.
 */
package com.obdera.yucaischoolphone.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.ErrorRecordEntity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.student.bean.ChapterListEntity;
import com.obdera.yucaischoolphone.student.bean.PointListEntity;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter{

    Context context;
    public List<ChapterListEntity> chapters;
    /**
     * When a point is opened, "0" selects cmd 3 and any other value selects cmd 4.
     */
    public String mode = "0";
    /**
     * The chapter clicked last; it is collapsed when a different chapter is clicked.
     */
    ChapterListEntity selectedChapter;
    /**
     * Supplies courseID, siteCwName, siteCourseID and CwID to every point launch, and is set only
     * through setData.
     */
    ErrorRecordEntity errorRecord;

    public ChapterAdapter(Context context){
        this.context = context;
        chapters = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null errorRecord leaves both the list and the record unchanged. The method does not call
     * notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setData(ErrorRecordEntity errorRecord ,List<ChapterListEntity> chapters){
        if(errorRecord!=null){
            this.chapters = chapters;
            this.errorRecord = errorRecord;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChapterViewHolder chapterViewHolder = null;
        View view = convertView;
        try {
            // 每次都重新创建条目视图，不复用 convertView
            if (false) {
                view = convertView;
                chapterViewHolder = (ChapterViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.adapter_wrong_question, null);
                chapterViewHolder = new ChapterViewHolder();
                chapterViewHolder.initViews(view);
                view.setTag(chapterViewHolder);
            }
            // Any exception from here to the end of binding, such as an out-of-range position, is
            // caught below.
            final ChapterListEntity chapter = chapters.get(position);

            chapterViewHolder.titleView.setText(chapter.getChapterName());
            if (chapter.isLl_layout()) {
                chapterViewHolder.pointsContainer.setVisibility(View.VISIBLE);
            } else {
                chapterViewHolder.pointsContainer.setVisibility(View.GONE);
            }
            if (chapter.isLl_layout()) {
                chapterViewHolder.iconView.setImageResource(R.drawable.db_list_menu_sq);
                chapterViewHolder.pointsContainer.removeAllViews();
                // A view can have only one parent, and addView throws IllegalStateException for a
                // child that still has one. So the cached point layout is first detached by
                // clearing the container of the row that held it last.
                if (chapter.getLinearLayout() != null && chapter.getLinearLayout().getParent() != null) {
                    LinearLayout parent1 = (LinearLayout) chapter.getLinearLayout().getParent();
                    parent1.removeAllViews();
                }
                chapterViewHolder.pointsContainer.addView(chapter.getLinearLayout());
            } else {
                chapterViewHolder.iconView.setImageResource(R.drawable.db_list_menu_add);
            }
            chapterViewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chapter with a null or empty point list only shows a toast; it neither
                    // expands nor becomes selectedChapter.
                    if (chapter.getPointList() == null || chapter.getPointList().size() == 0) {
                        ToastUtil.show(context, "暂无题集");
                        return;
                    }
                    // 如果这次选择的和上次的不一样的话关闭上次的
                    if (selectedChapter != null && selectedChapter != chapter) {
                        selectedChapter.setLl_layout(false);
                    }
                    // 已经展开则关闭
                    if (chapter.isLl_layout()) {
                        chapter.setLl_layout(false);
                    } else { // 没有展开则展开
                        chapter.setLl_layout(true);
                        // 知识点没设置过则生成一次
                        if (chapter.getLinearLayout() == null) {
                            // 创建 知识点合集
                            loadPoints(chapter);
                        }
                    }
                    // The chapter is recorded even when it was just collapsed, so clicking it
                    // again re-expands it without collapsing any other chapter.
                    selectedChapter = chapter;
                    // getView runs again for visible rows, which applies the new flags and
                    // attaches the point layout.
                    notifyDataSetChanged();
                }
            });
            chapterViewHolder.toggleArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e){
            // The failure is only printed, and the row view is returned as far as it was bound.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 绑定知识
     */
    public void loadPoints(final ChapterListEntity chapter) {
        // The first child of view_item must be a LinearLayout, because every point row is added to
        // it. For example, a chapter with three points gets three rows there. The finished layout
        // is stored on the chapter and reused on later expansions instead of being rebuilt.
        LinearLayout pointLayout = (LinearLayout) View.inflate(context, R.layout.view_item, null);
        for(int i=0; i<chapter.getPointList().size(); i++){
            View view = View.inflate(context, R.layout.adapter_item_wrong_question, null);
            final PointListEntity point = chapter.getPointList().get(i);
            LinearLayout layout_item = (LinearLayout) pointLayout.getChildAt(0);
            layout_item.addView(view);

            TextView tv_mc = (TextView) view.findViewById(R.id.tv_mc);
            TextView tv_sl = (TextView) view.findViewById(R.id.tv_sl);
            RelativeLayout ll_item = (RelativeLayout) view.findViewById(R.id.ll_item);

            tv_mc.setText(point.getPointName());
            tv_sl.setText(point.getCollectNum());
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isExam flag is written as false to the shared AppPreferences before each
                    // launch.
                    AppPreferences.getInstance().saveBoolean("isExam", false);
                    Intent intent = new Intent(context, GBDoQuestionActivity.class);
                    intent.putExtra("courseID", errorRecord.getCourseID());
                    intent.putExtra("siteCwName", errorRecord.getSiteCwName());
                    intent.putExtra("siteCourseID", errorRecord.getSiteCourseID());
                    intent.putExtra("CwID", errorRecord.getCwID());

                    // mode is read at click time rather than when the layout was built, so
                    // changing mode affects point rows that were already built.
                    if ("0".equals(mode)) {
                        intent.putExtra("cmd", 3);
                    } else {
                        intent.putExtra("cmd", 4);
                    }
                    intent.putExtra("pointID", point.getPointID());
                    intent.putExtra("chapterID", chapter.getChapterID());
                    context.startActivity(intent);
                }
            });
        }
        chapter.setLinearLayout(pointLayout);
    }

    /**
     * Holds the views of one inflated adapter_wrong_question row; initViews must run before any
     * field is read.
     */
    public class ChapterViewHolder {
        ImageView iconView;
        LinearLayout toggleArea;
        TextView titleView;
        LinearLayout pointsContainer;
        ListView listView;
        LinearLayout itemArea;

        public void initViews(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_jia);
            toggleArea = (LinearLayout) view.findViewById(R.id.ll_tz);
            titleView = (TextView) view.findViewById(R.id.tv_mc);
            pointsContainer = (LinearLayout) view.findViewById(R.id.ll_layout);
            listView = (ListView) view.findViewById(R.id.lv_list);
            itemArea = (LinearLayout) view.findViewById(R.id.ll_item);
        }

    }

}
