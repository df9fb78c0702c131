/*
 * Shows LessonInfo entries as lesson rows with index, title, date and week, classroom and start
 * time. LessonViewHolder tags let a recycled row skip the view lookups. A row shows an icon when
 * its lesson is flagged as in the current week. Its text is black when the lesson is flagged as
 * prepared and gray otherwise.
 */
package com.obdera.yucaischoolphone.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.model.LessonInfo;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends BaseAdapter {

	List<LessonInfo> lessons = new ArrayList<LessonInfo>();
	Context context;
	LayoutInflater inflater;

	public LessonAdapter(Context context, List<LessonInfo> lessons) {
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
		// Returns the position, not the LessonInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder lessonViewHolder;
		if (convertView == null) {
			// Each inflated row gets its holder once; later binds read it back from the tag.
			convertView = inflater.inflate(R.layout.lesson_item, null);
			lessonViewHolder = new LessonViewHolder();
			lessonViewHolder.indexText = (TextView) convertView
					.findViewById(R.id.index_tv);
			lessonViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.lesson_title);
			lessonViewHolder.dateText = (TextView) convertView
					.findViewById(R.id.lesson_date);
			lessonViewHolder.classroomText = (TextView) convertView
					.findViewById(R.id.classroom_name);
			lessonViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.event_time);
			lessonViewHolder.nowIcon = (ImageView) convertView
					.findViewById(R.id.isNow);
			convertView.setTag(lessonViewHolder);
		} else {
			lessonViewHolder = (LessonViewHolder) convertView.getTag();
		}

		LessonInfo lesson = lessons.get(position);
		if (lesson != null) {
			// Builds labels from the lesson: index 3 gives 第3节, and week 5 is appended to the date
			// as （5周）.
			lessonViewHolder.indexText.setText("第"
					+ lesson.getLessonIndex() + "节");
			lessonViewHolder.titleText.setText(lesson.getLessonTitle());
			lessonViewHolder.dateText.setText(lesson.getLessonDate() + "（"
					+ lesson.getWeek() + "周）");
			lessonViewHolder.classroomText.setText(lesson.getRoomName());
			lessonViewHolder.timeText.setText("上课时间：" + lesson.getStartTime());
			
			// The flag is compared as the string "1", so any other value, null included, hides the
			// icon. Setting VISIBLE or GONE on every bind clears state left on a recycled row.
			if("1".equals(lesson.getIsNowWeek())) {
				lessonViewHolder.nowIcon.setVisibility(View.VISIBLE);
			} else {
				lessonViewHolder.nowIcon.setVisibility(View.GONE);
			}

			// All five text views are recolored in both branches, so a recycled row never keeps
			// the color of a lesson it showed before. An isPrepare of "1" gives black.
			if (lesson.getIsPrepare().equals("1")) {
				lessonViewHolder.indexText.setTextColor(context.getResources().getColor(R.color.black));
				lessonViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.black));
				lessonViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.black));
				lessonViewHolder.classroomText.setTextColor(context.getResources().getColor(R.color.black));
				lessonViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				lessonViewHolder.indexText.setTextColor(context.getResources().getColor(R.color.gray));
				lessonViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
				lessonViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.gray));
				lessonViewHolder.classroomText.setTextColor(context.getResources().getColor(R.color.gray));
				lessonViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}

		return convertView;
	}

	public static class LessonViewHolder {
		public TextView indexText;
		public TextView titleText;
		public TextView dateText;
		public TextView classroomText;
		public TextView timeText;
		public ImageView nowIcon;
	}

}
