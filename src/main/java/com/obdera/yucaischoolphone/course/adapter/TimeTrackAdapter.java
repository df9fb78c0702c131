/*
 * Shows a list of time ranges as "start至end", each stored as a string of two integers separated by
 * a comma. Both ends are formatted by TimeUtil.formatTime, and setTimes replaces the list and
 * redraws it.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.TimeUtil;
import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;

public class TimeTrackAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The empty default is replaced by whatever the constructor receives, which may be null;
	 * getCount treats null as zero rows.
	 */
	private ArrayList<String> times = new ArrayList<String>();

	public TimeTrackAdapter(Activity activity, ArrayList<String> times) {
		inflater = activity.getLayoutInflater();
		this.times = times;
	}

	@Override
	public int getCount() {
		return times == null ? 0 : times.size();
	}

	@Override
	public Object getItem(int i) {
		return times.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setTimes(ArrayList<String> times) {
		this.times = times;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		TimeTrackViewHolder holder = null;
		if (convertView == null) {
			holder = new TimeTrackViewHolder();
			convertView = inflater.inflate(R.layout.timetrack_list_item, null);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timetrackview);
			convertView.setTag(holder);
		} else {
			holder = (TimeTrackViewHolder) convertView.getTag();
		}
		
		// 时间段格式为 "开始,结束"
		String timeString = times.get(position);
		// Only entries with a comma after at least one character are bound: "90,150" splits into
		// 90 and 150. Both parts must parse as ints, or Integer.valueOf throws
		// NumberFormatException. An entry that fails the check leaves whatever text a recycled row
		// already showed.
		if (timeString != null && timeString.length() > 0
				&& timeString.indexOf(",") > 0) {
			String time_begin = timeString.subSequence(0, timeString.indexOf(","))
					.toString();
			String time_end = timeString.substring(timeString.indexOf(",") + 1);
			String time_start = TimeUtil.formatTime(Integer.valueOf(time_begin));
			String time_finish = TimeUtil.formatTime(Integer.valueOf(time_end));
			holder.timeTextView.setText(time_start + "至" + time_finish);
		}
		
		return convertView;
	}
	
	private class TimeTrackViewHolder {
		TextView timeTextView;
	}
}
