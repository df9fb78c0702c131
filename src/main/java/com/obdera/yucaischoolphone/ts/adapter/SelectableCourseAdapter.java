/*
 * Shows a checkable list of classes. Each row has a check icon that follows the bean's isXsselect
 * flag, plus the bean's full name. A tap flips that flag and recounts the selection across the
 * whole list. It then writes a summary such as "title（已选2/5）" into the supplied counter view
 * before redrawing.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CourseAndClasBen;

import java.util.List;

/**
 * 选择课程
 */
public class SelectableCourseAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, so selection flags set here are visible to whoever owns the list.
	 */
	List<CourseAndClasBen> courses;
	String title;
	TextView countView;

	public SelectableCourseAdapter(Context context, List<CourseAndClasBen> courses, TextView countView, String title) {
		super();
		this.context = context;
		this.courses = courses;
		this.title = title;
		this.countView = countView;
	}

	@Override
	public int getCount() {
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
		SelectableCourseViewHolder holder;
		if (convertView == null) {
			holder = new SelectableCourseViewHolder();
			convertView = View.inflate(context, R.layout.adapter_message_info, null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SelectableCourseViewHolder) convertView.getTag();
		}
		final CourseAndClasBen course = courses.get(position);
		// The icon is set on every bind, so a recycled row shows this course's state rather than
		// the previous one's.
		if (course.isXsselect()) {
			holder.checkIcon.setImageResource(R.drawable.cb_btn_s_gb);
		} else {
			holder.checkIcon.setImageResource(R.drawable.cb_btn_n_gb);
		}
		holder.classNameText.setText(course.getFullname());

		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (course.isXsselect()) {
					course.setXsselect(false);
				} else {
					course.setXsselect(true);
				}
				// The count is rebuilt from all courses on each tap rather than adjusted by one.
				// For example, with 5 courses and 1 selected, tapping an unselected row gives 2,
				// and the text becomes the title followed by "（已选2/5）".
				int count = 0;
				for (int i = 0; i < courses.size(); i++) {
					if (courses.get(i).isXsselect()) {
						count += 1;
					}
				}

				countView.setText(title + "（已选" + count + "/" + courses.size() + "）");
				// Redraws every row so the tapped row's check icon follows the new flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class SelectableCourseViewHolder {
		LinearLayout itemLayout;
		ImageView checkIcon;
		TextView classNameText;

		public void initViews(View view) {
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			checkIcon = (ImageView) view.findViewById(R.id.iv_img);
			classNameText = (TextView) view.findViewById(R.id.tv_bj);
		}
	}
}
