/*
 * Lists ClassInfo courses by name and marks one selected position with a check icon. Rows reuse
 * convertView through a CourseViewHolder stored as the view tag, so the view lookups happen once
 * per inflated row.
 */
package com.obdera.yucaischoolphone.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {

	List<ClassInfo> courses = new ArrayList<ClassInfo>();
	Context context;
	LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first course is marked until setSelectedPosition changes it.
	 */
	private int selectedPosition = 0;

	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged for the mark to move.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public CourseAdapter(Context context, List<ClassInfo> courses) {
		this.context = context;
		this.courses = courses;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ClassInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder courseViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.course_item, null);
			courseViewHolder = new CourseViewHolder();
			courseViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.name_tv);
			courseViewHolder.chooseIcon = (ImageView) convertView
					.findViewById(R.id.choose_img);
			courseViewHolder.dotIcon = (ImageView) convertView
					.findViewById(R.id.dian_img);
			courseViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.corse_item_layout);
			courseViewHolder.dotIcon.setVisibility(View.VISIBLE);
			convertView.setTag(courseViewHolder);
		} else {
			courseViewHolder = (CourseViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a recycled row may still show the mark from another
		// position. INVISIBLE keeps the icon's layout space.
		if (selectedPosition == position) {
			courseViewHolder.chooseIcon.setVisibility(View.VISIBLE);
		} else {
			courseViewHolder.chooseIcon.setVisibility(View.INVISIBLE);
		}
		
		
		courseViewHolder.nameText.setText(courses.get(position).getClassName());
		// setTextSize with a plain number uses scaled pixels, so this is 16sp.
		courseViewHolder.nameText.setTextSize(16);
        return convertView;
	}

	public static class CourseViewHolder {
		public TextView nameText;
		public ImageView chooseIcon;
		public ImageView dotIcon;
		public LinearLayout itemLayout;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setCourses(List<ClassInfo> courses) {
		this.courses = courses;
	}

}
