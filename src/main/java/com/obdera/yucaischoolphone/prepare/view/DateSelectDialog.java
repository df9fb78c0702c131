/*
 * The whole dialog works on one Calendar, selected. show(String) sets it from the given text, and
 * each column pick goes through select. Both end in refresh, which pulls selected back into
 * start..end, rebuilds every column's items and marks the current values. Confirm reads selected
 * through format. The show and loop setters only take effect at the next show(String) or refresh,
 * so they belong before it.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog picking a date, and optionally a time, between a start and an end given as
 * "yyyy-MM-dd[ HH:mm[:ss]]". Each column is a DatePickerView; a choice outside the range is
 * moved back to its nearest end. Confirm hands the choice to the listener in the format of the
 * shown columns: "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss".
 */
public class DateSelectDialog extends Dialog {

	public interface DateSelectListener {
		void onDateSelected(String dateTime);
	}

	/**
	 * Tried longest first: DateFormat.parse(String) may stop before the end of the text, so a
	 * shorter pattern tried first would accept a full date-time and drop its time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy-MM" };
	/**
	 * FIELDS and IDS line up by index with each other, with columns, with the visible array in
	 * show and with the min and max arrays in refresh.
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
	private static final int[] IDS = { R.id.date_select_year, R.id.date_select_month,
			R.id.date_select_day, R.id.date_select_hour, R.id.date_select_minute,
			R.id.date_select_second };

	private final DateSelectListener listener;
	private Calendar start;
	private Calendar end;
	private final Calendar selected = Calendar.getInstance();
	private final DatePickerView[] columns = new DatePickerView[FIELDS.length];
	private final TextView titleView;
	private boolean loop;
	private boolean showTime;
	private boolean showSeconds;
	private boolean yearMonthOnly;

	public DateSelectDialog(Context context, DateSelectListener listener, String startDate,
			String endDate) {
		super(context, R.style.AppuiDialogStyle);
		this.listener = listener;
		start = parse(startDate);
		end = parse(endDate);
		// An unreadable start or end falls back to 1970-01-01 or 2100-12-31, keeping the current
		// time of day.
		if (start == null) {
			start = Calendar.getInstance();
			start.set(1970, Calendar.JANUARY, 1);
		}
		if (end == null) {
			end = Calendar.getInstance();
			end.set(2100, Calendar.DECEMBER, 31);
		}
		setContentView(R.layout.dialog_date_select);
		titleView = (TextView) findViewById(R.id.date_select_title);
		for (int i = 0; i < FIELDS.length; i++) {
			final int field = FIELDS[i];
			columns[i] = (DatePickerView) findViewById(IDS[i]);
			columns[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
				@Override
				public void onSelect(String text) {
					int value = Integer.parseInt(text);
					// Month columns show 01 to 12 while Calendar counts from 0, so a pick of "03"
					// sets month 2.
					select(field, field == Calendar.MONTH ? value - 1 : value);
				}
			});
		}
		findViewById(R.id.date_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.date_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (DateSelectDialog.this.listener != null) {
					DateSelectDialog.this.listener.onDateSelected(format());
				}
			}
		});
	}

	/** Null when text is no date in one of the patterns. */
	private static Calendar parse(String text) {
		// One Calendar serves every try and is only set when a pattern parses; non-lenient parsing
		// rejects dates such as 2023-02-30.
		Calendar calendar = Calendar.getInstance();
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				calendar.setTime(format.parse(text == null ? "" : text.trim()));
				return calendar;
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		return null;
	}

	public void setShowTime(boolean show) {
		showTime = show;
	}

	public void setShowSeconds(boolean show) {
		showSeconds = show;
	}

	public void setShowYearMonth(boolean yearMonth) {
		yearMonthOnly = yearMonth;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setCycleDisable(boolean disable) {
		setLoop(!disable);
	}

	/** Opens at time, or at now when time is no date; either is kept inside the range. */
	public void show(String time) {
		Calendar initial = parse(time);
		selected.setTimeInMillis(initial == null ? System.currentTimeMillis() : initial.getTimeInMillis());
		// Year and month always show, and day hides in year-month mode. Hours and minutes need
		// showTime, and seconds need showSeconds as well.
		boolean[] visible = { true, true, !yearMonthOnly, showTime && !yearMonthOnly,
				showTime && !yearMonthOnly, showTime && showSeconds && !yearMonthOnly };
		for (int i = 0; i < columns.length; i++) {
			columns[i].setVisibility(visible[i] ? View.VISIBLE : View.GONE);
		}
		refresh();
		show();
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Sets one field; a day past the end of a new month becomes that month's last day. */
	private void select(int field, int value) {
		// Example: selected is 31 January 2023 and February is picked. Setting the day to 1 first
		// keeps the calendar from reading 31 February as 3 March, and the old day then becomes
		// min(31, 28) = 28. A picked day is set as is, since the day column only lists days of the
		// current month.
		int day = selected.get(Calendar.DAY_OF_MONTH);
		selected.set(Calendar.DAY_OF_MONTH, 1);
		selected.set(field, value);
		if (field != Calendar.DAY_OF_MONTH) {
			selected.set(Calendar.DAY_OF_MONTH,
					Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		refresh();
	}

	private void refresh() {
		if (selected.before(start)) {
			selected.setTimeInMillis(start.getTimeInMillis());
		} else if (selected.after(end)) {
			selected.setTimeInMillis(end.getTimeInMillis());
		}
		// Only the year range follows start and end; months, days and times list their full spans.
		// A pick before start is accepted and then replaced by start through the clamp above. The
		// day count follows selected's month, e.g. 29 items for February 2024.
		int[] max = { end.get(Calendar.YEAR), 12,
				selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59 };
		int[] min = { start.get(Calendar.YEAR), 1, 1, 0, 0, 0 };
		for (int i = 0; i < columns.length; i++) {
			List<String> items = new ArrayList<String>();
			for (int v = min[i]; v <= max[i]; v++) {
				items.add(twoDigits(v));
			}
			int value = selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
			columns[i].setIsLoop(loop);
			columns[i].setData(items);
			columns[i].setSelected(twoDigits(value));
			// A column with one item, such as the year when start and end fall in the same year,
			// is not scrollable.
			columns[i].setCanScroll(items.size() > 1);
		}
		titleView.setText(format());
	}

	private static String twoDigits(int value) {
		// Pads to match the items: 5 becomes "05" and 2024 stays "2024"; Integer.parseInt in
		// onSelect reads both back.
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private String format() {
		// Year-month mode wins over showTime, and seconds only count when showTime is on.
		String pattern = yearMonthOnly ? "yyyy-MM" : !showTime ? "yyyy-MM-dd"
				: showSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(selected.getTime());
	}
}
