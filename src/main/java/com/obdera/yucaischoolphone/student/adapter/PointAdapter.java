/*
 * Shows knowledge points as flat rows with a name and a collected count. Tapping a row starts
 * DoQuestionActivity with the course fields from errorRecord, the point and chapter IDs, and a cmd
 * taken from the linked ChapterAdapter's mode. The class assigns none of its fields itself:
 * context, points, chapterAdapter, chapter and errorRecord must all be set before rows are drawn
 * or clicked.
 */
package com.obdera.yucaischoolphone.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.ErrorRecordEntity;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.student.bean.ChapterListEntity;
import com.obdera.yucaischoolphone.student.bean.PointListEntity;

import java.util.List;

public class PointAdapter extends BaseAdapter{

    Context context;
    ChapterAdapter chapterAdapter;
    ChapterListEntity chapter;
    /**
     * getCount and getItem read this list without a null check, so it must be assigned before the
     * adapter is attached.
     */
    public List<PointListEntity> points;
    ErrorRecordEntity errorRecord;

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointViewHolder pointViewHolder = null;
        View view = convertView;
        try {
            // 每次都重新创建条目视图，不复用 convertView
            if (false) {
                view = convertView;
                pointViewHolder = (PointViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.adapter_item_wrong_question, null);
                pointViewHolder = new PointViewHolder();
                pointViewHolder.initViews(view);
                view.setTag(pointViewHolder);
            }
            // An out-of-range position throws here and is caught below, leaving the row unbound.
            final PointListEntity point = points.get(position);
            pointViewHolder.nameView.setText(point.getPointName());
            pointViewHolder.countView.setText(point.getCollectNum());
            pointViewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the point rows built by ChapterAdapter, this launches
                    // DoQuestionActivity and does not write the isExam preference.
                    Intent intent = new Intent(context, DoQuestionActivity.class);
                    intent.putExtra("courseID", errorRecord.getCourseID());
                    intent.putExtra("siteCwName", errorRecord.getSiteCwName());
                    intent.putExtra("siteCourseID", errorRecord.getSiteCourseID());
                    intent.putExtra("CwID", errorRecord.getCwID());
                    // The linked adapter's mode is read at click time: "0" gives cmd 3 and any
                    // other value gives cmd 4.
                    if ("0".equals(chapterAdapter.mode)) {
                        intent.putExtra("cmd", 3);
                    } else {
                        intent.putExtra("cmd", 4);
                    }
                    intent.putExtra("pointID", point.getPointID());
                    intent.putExtra("chapterID", chapter.getChapterID());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Binding failures are only printed, and the view is still returned.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the views of one inflated adapter_item_wrong_question row; initViews must run before
     * any field is read.
     */
    public class PointViewHolder {

        LinearLayout itemRoot;
        TextView nameView;
        TextView countView;

        public void initViews(View view) {
            itemRoot = (LinearLayout) view.findViewById(R.id.ll_item);
            nameView = (TextView) view.findViewById(R.id.tv_mc);
            countView = (TextView) view.findViewById(R.id.tv_sl);
        }
    }

}
