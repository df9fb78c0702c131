/*
 * Grid adapter over homework courses that fills each cell with the course name and "掌握度 " followed
 * by its mastery value, reusing recycled cells.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.Course2;

import java.util.List;

/**
 * Grid cells of the courses with homework: the course name and its mastery degree.
 */
public class CourseAdapter extends BaseAdapter {

	private final List<Course2> courses;
	private final Context context;

	public CourseAdapter(List<Course2> courses, Context context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return courses == null ? 0 : courses.size();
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
		if (convertView == null) {
			// A cell is inflated only when none is recycled; both texts are overwritten every
			// time.
			convertView = View.inflate(context, R.layout.homework_course_item, null);
		}
		// The mastery value is appended as it is, so 80 shows "掌握度 80".
		Course2 course = courses.get(position);
		((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.getCwName());
		((TextView) convertView.findViewById(R.id.tv_master_degree)).setText("掌握度 " + course.getMasterDegree());
		return convertView;
	}
}
