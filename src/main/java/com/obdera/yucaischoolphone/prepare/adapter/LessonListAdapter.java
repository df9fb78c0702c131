/*
 * Lists a course class's lessons as "第N节" rows in a dialog. The selected row shows a check mark
 * and the title-bar colour, and all other rows show black text with the check hidden. The
 * selection is changed through setSelectedIndex, which redraws the list. getItem returns the
 * position, not the lesson.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * This empty list is replaced by the constructor argument, so the count comes from the
     * caller's list.
     */
    List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessons = new ArrayList<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity>();
    /**
     * The first row is selected until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public LessonListAdapter(Context context, List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessons) {
        this.context = context;
        this.lessons = lessons;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_course_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.choose_img);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.corse_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches reset the colour and the check mark because convertView may be a recycled
        // row that was selected before.
        if (selectedIndex == position) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.title_bar_bg_color));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        // A lessonIndex of 3 shows as "第3节".
        holder.nameView.setText("第" + lessons.get(position).getLessonIndex() + "节");

        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new lessons appear only after a later refresh,
     * such as setSelectedIndex.
     */
    public void setLessons(List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lesson){
        this.lessons = lesson;
    }
    public static class ViewHolder {
        public TextView nameView;
        public ImageView checkView;
        public LinearLayout itemLayout;
    }
}
