/*
 * Lists LessonDetail entries as class reminder rows, each with a label and an on/off switch icon.
 * The lessonIndex value carries the switch state, with 1 meaning on. Tapping the icon flips it
 * between 1 and 2, shows a toast, writes the entry through SyllabusDao.updateClock and refreshes
 * the list.
 */
package com.obdera.yucaischoolphone.syllabus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;

import java.util.List;

public class ReminderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LessonDetail> reminders;
	private Activity activity;
	

	public ReminderAdapter(Activity activity, List<LessonDetail> reminders) {
		inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.reminders = reminders;
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null, and getItemId gives 0 for them.
		return position < reminders.size() ? reminders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < reminders.size() ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder and row are built on every call, so each row's click listener always
		// refers to this call's LessonDetail.
		final ReminderViewHolder holder = new ReminderViewHolder();
		final LessonDetail lessonDetail = reminders.get(position);
		convertView = inflater.inflate(R.layout.course_clock_item, null);
		holder.titleText = (TextView) convertView
				.findViewById(R.id.clickTextView);
		holder.switchIcon = (ImageView) convertView
				.findViewById(R.id.openCheckBox);
		convertView.setTag(holder);
		// The minute count in the label comes from getLessonWeek; for example, 10 gives 上课前10分钟提醒.
		holder.titleText.setText("上课前" + lessonDetail.getLessonWeek() + "分钟提醒");

		if (lessonDetail.getLessonIndex() == 1) {
			holder.switchIcon.setBackgroundResource(R.drawable.setting_icon_on);
		} else {
			holder.switchIcon.setBackgroundResource(R.drawable.setting_icon_off);
		}
		
		holder.switchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lessonDetail.getLessonIndex() == 1) {
					// The entry in the list is changed in place, so after notifyDataSetChanged the
					// rebuilt row picks the background for the new state.
					lessonDetail.setLessonIndex(2);
					holder.switchIcon
							.setImageResource(R.drawable.setting_icon_off);
					Toast.makeText(activity,"闹钟已关闭", Toast.LENGTH_SHORT).show();
				} else {
					lessonDetail.setLessonIndex(1);
					holder.switchIcon
							.setImageResource(R.drawable.setting_icon_on);
					Toast.makeText(activity,"闹钟已开启", Toast.LENGTH_SHORT).show();
				}
				SyllabusDao.updateClock(lessonDetail);
				
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ReminderViewHolder {
		public TextView titleText;
		public ImageView switchIcon;
	}

}
