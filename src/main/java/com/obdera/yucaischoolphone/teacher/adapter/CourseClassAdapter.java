/*
 * Binds one list row per Ware on a teacher's course-progress screen. Each row shows the courseware
 * name, the class and student totals, and the class names and rates from the ware's class list,
 * split by flag into a high slot and a low slot. getView reuses recycled rows through a view
 * holder stored as the row's tag, and clears the slot texts before it fills them. Tapping a row's
 * detail area opens TeaCourseProcessActivity with the ware's course, courseware and cw IDs.
 * setWares swaps the whole list and redraws.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProcessActivity;
import com.obdera.yucaischoolphone.teacher.bean.TeaCourseClassInfoBean.Ware;

import java.util.List;

/**
 * 课程教学进度 （班级情况）界面的适配器
 */
public class CourseClassAdapter extends BaseAdapter {

    private Context context;
    private List<Ware> wares;

    /**
     * The list is stored by reference; getCount and getView read it directly, so it must not be
     * null.
     */
    public CourseClassAdapter(Context context, List<Ware> wares) {
        this.context = context;
        this.wares = wares;
    }

    @Override
    public int getCount() {
        return wares.size();
    }


    @Override
    public Object getItem(int position) {
        return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so they name a different ware after setWares replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseClassViewHolder courseClassViewHolder;
        if (convertView == null) {
            courseClassViewHolder = new CourseClassViewHolder();
            // A new row is inflated and its child views are looked up only once; the holder goes
            // into the tag so recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_data_teacher, null);
            courseClassViewHolder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.real_detail);
            courseClassViewHolder.courseNameText = (TextView) convertView.findViewById(R.id.tv_name_course);
            courseClassViewHolder.courseNumText = (TextView) convertView.findViewById(R.id.tv_num_course);
            courseClassViewHolder.highRateText = (TextView) convertView.findViewById(R.id.tv_high_rate);
            courseClassViewHolder.highClassText = (TextView) convertView.findViewById(R.id.tv_high_class);
            courseClassViewHolder.highDescText = (TextView) convertView.findViewById(R.id.tv_high_desc);
            courseClassViewHolder.lowLayout = (RelativeLayout) convertView.findViewById(R.id.real_low_class);
            courseClassViewHolder.lowRateText = (TextView) convertView.findViewById(R.id.tv_low_rate);
            courseClassViewHolder.lowClassText = (TextView) convertView.findViewById(R.id.tv_low_class);
            courseClassViewHolder.lowDescText = (TextView) convertView.findViewById(R.id.tv_low_desc);
            convertView.setTag(courseClassViewHolder);
        } else {
            courseClassViewHolder = (CourseClassViewHolder) convertView.getTag();
        }
        final Ware ware = wares.get(position);
        courseClassViewHolder.courseNameText.setText(ware.cwareName);
        // For 3 classes and 120 students this gives "3个班级，共计120名学生"; %1d only sets a minimum width
        // of one digit.
        String courseDesc = String.format("%1d个班级，共计%2d名学生", ware.classTotalNum, ware.totalNum);
        courseClassViewHolder.courseNumText.setText(courseDesc);
        // A fresh listener is attached on every bind so the captured ware always matches the row's
        // current position.
        courseClassViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeaCourseProcessActivity.class);
                intent.putExtra("courseID", ware.courseID);
                intent.putExtra("cwareID", ware.cwareID);
                intent.putExtra("cwID", ware.cwID);
                context.startActivity(intent);
            }
        });
        // Cleared first because a recycled row still shows the previous ware's rates; if no class
        // has flag 1, the high texts stay empty.
        courseClassViewHolder.highRateText.setText("");
        courseClassViewHolder.highClassText.setText("");
        courseClassViewHolder.lowRateText.setText("");
        courseClassViewHolder.lowClassText.setText("");
        // A class with flag 1 fills the high slot and every other flag fills the low slot; if
        // several classes land in one slot, the last one in the list wins.
        for (int i = 0; i < ware.classList.size(); i++) {
            Ware.Class aClass = ware.classList.get(i);
            if (aClass.flag == 1) {
                courseClassViewHolder.highRateText.setText(aClass.coinRate + "%");
                courseClassViewHolder.highClassText.setText(aClass.className);
            } else {
                courseClassViewHolder.lowRateText.setText(aClass.coinRate + "%");
                courseClassViewHolder.lowClassText.setText(aClass.className);
            }
        }
        // Exactly one class hides the low-progress block, while any other count, zero included,
        // shows it; VISIBLE is set explicitly to undo GONE on a recycled row.
        if (ware.classList.size() == 1) {
            courseClassViewHolder.lowLayout.setVisibility(View.GONE);
        } else {
            courseClassViewHolder.lowLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置数据集合
     */
    public void setWares(List<Ware> wares) {
        // Replaces the list reference and redraws every row.
        this.wares = wares;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so getView looks them up only when it inflates a row.
     */
    class CourseClassViewHolder {
        private RelativeLayout detailLayout;//详细信息
        private TextView courseNameText;// 课程名称
        private TextView courseNumText;//班级人数
        private TextView highRateText;//最高学习进度
        private TextView highClassText;//最高进度班级
        private TextView highDescText;//最高进度描述
        private RelativeLayout lowLayout;//低进度布局
        private TextView lowRateText;//最低学习进度
        private TextView lowClassText;//最低进度班级
        private TextView lowDescText;//最低进度描述
    }
}
