/*
 * Lists CourseItem entries as rows showing the title, school name and school class name. Recycled
 * rows are reused through a ViewHolder kept in the view tag. The untyped List from the constructor
 * is cast to CourseItem on each read, so every element must be a CourseItem or binding throws
 * ClassCastException.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;

import java.util.List;

/**
 * 课程列表的adapter
 */
public class ClassTitleAdapter extends BaseAdapter {

    private Context context;
    private List<CourseItem> classes;

    public ClassTitleAdapter(Context context, List classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        // The size is read directly, so the list passed to the constructor must not be null.
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_title_pop_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
            viewHolder.classView = (TextView) convertView.findViewById(R.id.tv_school_class);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns a null field into the literal text "null" instead of passing null to
        // setText; the next two lines do the same.
        viewHolder.titleView.setText(classes.get(position).getTitle() + "");
        viewHolder.schoolView.setText(classes.get(position).getSchoolName() + "");
        viewHolder.classView.setText(classes.get(position).getSchoolClassName() + "");
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView schoolView;
        TextView classView;
    }
}
