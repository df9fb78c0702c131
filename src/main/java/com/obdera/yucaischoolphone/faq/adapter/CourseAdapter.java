/*
 * Displays courses by name with the view-holder pattern: new rows are inflated and their title
 * view kept in the row's tag, and recycled rows take that view back before the course name is set.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.Course;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private List<Course> courses;
    private LayoutInflater inflater;

    public CourseAdapter(Context context, List<Course> courses){
        this.courses = courses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The course list must not be null.
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder = null;
        // The else branch casts the tag straight to CourseViewHolder, so it relies on every
        // recycled row having been made by this branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.faq_course_item,null);
            viewHolder = new CourseViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.faq_course_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }
        // The name is set on both paths, so a recycled row always shows the current course and not
        // its old one.
        Course course = courses.get(position);
        viewHolder.titleView.setText(course.getName());
        return convertView;
    }
    
    /**
     * One per row, holding its title view.
     */
    static class CourseViewHolder {
        TextView titleView;
    }
}
