/*
 * Shows ExerciseInfo entries as week labels, where exerciseName holds the week's start date and
 * exerciseStatus its end date, both in yyyy-MM-dd form. The week containing today is labelled 本周
 * in green, and other weeks show exerciseId in gray. When clickable is set, tapping a label passes
 * that entry to the registered OnWeekClickListener.
 */
package com.obdera.yucaischoolphone.syllabus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeekAdapter extends BaseAdapter {

	protected OnWeekClickListener listener;
	private LayoutInflater inflater;
	private List<ExerciseInfo> weeks;
	private int clickedPosition;
	private Context context;
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read during getView, so it must be set before the rows are drawn for clicks to be wired.
	 */
	public boolean clickable = false;

	public WeekAdapter(List<ExerciseInfo> weeks, Activity activity) {
		inflater = activity.getLayoutInflater();
		this.weeks = weeks;
		this.context = activity;
	}

	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int position) {
		return position < weeks.size() ? weeks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < weeks.size() ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WeekViewHolder holder;
		if (convertView == null) {
			holder = new WeekViewHolder();
			convertView = inflater.inflate(R.layout.course_week_item, null);
			holder.weekText = (TextView) convertView.findViewById(R.id.weekTextView);
			convertView.setTag(holder);
		} else {
			holder = (WeekViewHolder) convertView.getTag();
		}
		final ExerciseInfo week = weeks.get(position);
		boolean thisWeek;
		try {
            // The range test is inclusive at both ends: a week counts when its start is before or
            // equal to today and its end is after or equal to today. Today is first passed through
            // DateUtils.format and then DATE_FORMAT.parse.
            Date today = DATE_FORMAT.parse(DateUtils.format(new Date()));
            thisWeek = (DATE_FORMAT.parse(week.getExerciseName()).before(today) 
            		|| DATE_FORMAT.parse(week.getExerciseName()).equals(today))
                    && (today.before(DATE_FORMAT.parse(week.getExerciseStatus())) 
                    		|| today.equals(DATE_FORMAT.parse(week.getExerciseStatus())));
        } catch (ParseException e) {
            // Any unparseable date makes the row render as an ordinary week.
            e.printStackTrace();
            thisWeek = false;
        }
        if (thisWeek) {
            holder.weekText.setText("本周");
			holder.weekText.setTextColor(context.getResources().getColor(R.color.common_gb_green));
			holder.weekText.setBackgroundResource(R.drawable.btn_green_white_5);
        } else {
        	holder.weekText.setTextColor(context.getResources().getColor(R.color.common_gb_black_text_66));
			holder.weekText.setText(week.getExerciseId());
			holder.weekText.setBackgroundResource(R.drawable.btn_gray_white_5);
        }
		// The listener is attached on every bind, so a recycled label reports the week at its
		// current position.
		if (clickable) {
			//启用点击事件
			holder.weekText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps before setOnWeekClickListener is called are ignored.
					if (listener != null) {
						clickedPosition = position;
						listener.onWeekClick(week);
					}
				}
			});
		}
		return convertView;
	}

	public void setOnWeekClickListener(OnWeekClickListener listener) {
		this.listener = listener;
	}

	public interface OnWeekClickListener {

		public void onWeekClick(ExerciseInfo week);

	}

}
