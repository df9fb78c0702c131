/*
 * Pages through a teacher's class schedule, one prebuilt view per lesson. pageViews and classList
 * are parallel lists: the page count comes from classList. instantiateItem fills the view at the
 * same index with that lesson's date, time, course and room, then adds it to the container. Each
 * page's view is its own key, so isViewFromObject compares by identity.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 课程列表适配器
 */
public class TeacherClassViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	private List<ClassSchedule> classList;

	String startTime, endTime;

	public TeacherClassViewPagerAdapter() {
	}

	public TeacherClassViewPagerAdapter(List<View> pageViews,
			List<ClassSchedule> classList) {
		this.pageViews = pageViews;
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Removes the view from the container but keeps it in pageViews, so the same view is filled
	 * and added again when the pager comes back to that page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ClassSchedule classSchedule = classList.get(position);
		Logger2.logDebug(">]课程列表");
		if (classSchedule != null) {
			TextView tvData = (TextView) pageViews.get(position).findViewById(
					R.id.tv_data);
			TextView tvTime = (TextView) pageViews.get(position).findViewById(
					R.id.tv_time);
			TextView tvCourse = (TextView) pageViews.get(position)
					.findViewById(R.id.tv_course);
			TextView tvAddress = (TextView) pageViews.get(position)
					.findViewById(R.id.tv_address);

			// Empty values get placeholders: dashes for the date, an empty course name and a fixed
			// text for the room.
			tvData.setText(StringUtils.isEmpty(classSchedule
					.getLessonDate()) ? "----年--月--日"
					: classSchedule.getLessonDate());
			tvCourse.setText(StringUtils.isEmpty(classSchedule
					.getSchoolCourseName()) ? ""
					: classSchedule.getSchoolCourseName());
			tvAddress.setText(StringUtils.isEmpty(classSchedule
					.getRoomName()) ? "暂无地址" : classSchedule
					.getRoomName());
			// These fields hold only the times of the most recently bound lesson.
			startTime = classSchedule.getStartTime();
			endTime = classSchedule.getEndTime();
			tvTime.setText(formatTime(startTime) + "-" + formatTime(endTime));
		}

		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(String time) {
		String formatTime = "--:--";
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			formatTime = sdf2.format(sdf.parse(time));
		} catch (Exception e) {
		}
		return formatTime;
	}
}
