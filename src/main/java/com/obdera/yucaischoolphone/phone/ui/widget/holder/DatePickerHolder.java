/*
 * Builds a three-wheel year/month/day picker from an inflated layout and keeps a DateValue in step
 * with the wheels. The constructor finds the wheels and the two buttons and sizes the wheels once
 * layout has run. initWheels then installs adapters that open on the year twenty before the
 * current one, with today's month and day. When a wheel changes or has an item selected, its
 * listeners call updateYears, updateMonths, updateMonthsCount, resetDays or resetDaysWithMax. Each
 * of these installs a new adapter, moves its wheel and writes the chosen label into dateValue. In
 * the current year, the year and month listeners cut the month list at the current month and, when
 * that month is chosen, the day list at today.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.wheel.NumericWheelAdapter;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnItemSelectedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.TextWheelAdapter;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelView;

import java.util.Calendar;

/**
 * rootView is inherited from BaseHolder and set by the super call, which is why the constructor
 * can search it on the next line.
 */
public class DatePickerHolder extends BaseHolder<Object, Object> {

	/**
	 * The wheels must be looked up before adjustWheelHeights and initWheels, which both use them.
	 * Month and day wheels wrap around; the year wheel is not cyclic, so it stops at its ends.
	 */
	public DatePickerHolder(Context context) {
		super(View.inflate(context, R.layout.date_layout, null));
		this.context = context;
		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		yearWheel = (WheelView) rootView.findViewById(R.id.year);
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
		okView = (TextView) rootView.findViewById(R.id.tv_ok);
		monthWheel.setDrawShadows(false);
		yearWheel.setDrawShadows(false);
		dayWheel.setDrawShadows(false);
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		adjustWheelHeights();
		initWheels(context);
	}

	/**
	 * Holds the selection as suffixed labels; every update method below rewrites one of its
	 * fields.
	 */
	DateValue dateValue = new DateValue();
	/**
	 * Labels for month indexes 0 to 11, matching Calendar.MONTH numbering; updateMonthsCount
	 * copies a leading slice of this array.
	 */
	String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月",
			"10月", "11月", "12月" };
	private String TAG = "DatePickerHolder";

	public DateValue getDateValue() {
		return dateValue;
	}

	/**
	 * Starts from today, adds the year wheel index to the year 120 years back, and takes the month
	 * from the month wheel. getActualMaximum follows leap years, so February gives 29 or 28.
	 */
	private int getDaysInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR,
				calendar.get(Calendar.YEAR) - 120 + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Each field keeps its one-character suffix, e.g. month "5月" and day "7日"; the getters and
	 * toString strip the last character before use.
	 */
	public static class DateValue {
		public String year = "";
		public String month = "";
		public String day = "";

		/**
		 * Drops the suffix and parses the rest; on the initial empty string, substring(0, -1)
		 * throws StringIndexOutOfBoundsException.
		 */
		public int getYear() {
			return Integer.valueOf(year.substring(0, year.length() - 1));
		}

		public int getMonth() {
			return Integer.valueOf(month.substring(0, month.length() - 1));
		}

		@Override
		public String toString() {
			// Gives year-month-day with month and day padded to two digits, e.g. month "5月" and
			// day "7日" end in "-05-07".
			return year.substring(0, year.length() - 1) + "-"
					+ padTwo(month.substring(0, month.length() - 1)) + "-"
					+ padTwo(day.substring(0, day.length() - 1));
		}

		/**
		 * "5" becomes "005" and then "05"; "12" stays "12"; an input longer than two characters
		 * keeps only its last two.
		 */
		private String padTwo(String s) {
			String tmp = "00" + s;
			return tmp.substring(tmp.length() - 2);
		}
	}

	/**
	 * Numeric adapter that draws items grey and only the item at selectedIndex black; subclasses
	 * supply a suffix through getSuffix. It is a non-static inner class, so the subclasses in
	 * other files construct it through holder.super.
	 */
	class NumberAdapter extends NumericWheelAdapter {

		/**
		 * Index of the item being built; getItemView sets it so configureTextView can compare it
		 * with selectedIndex.
		 */
		int currentIndex;

		int selectedIndex;

		public NumberAdapter(Context context, int minValue, int maxValue,
				int selected) {
			super(context, minValue, maxValue);
			this.selectedIndex = selected;
			setTextColor(0xFFACACAC);
			setTextSize(17);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Appends the subclass suffix to the numeric text; with the empty suffix here the text
			// is unchanged.
			CharSequence text = super.getItemText(index);
			CharSequence sufix = this.getSuffix();
			return "" + text + sufix;
		}

		public CharSequence getSuffix() {
			return "";
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the selected index turns black; other items keep the grey set in the
			// constructor.
			if (currentIndex == selectedIndex) {
				view.setTextColor(Color.BLACK);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			// Recorded before delegating so configureTextView knows which index it is styling.
			currentIndex = index;
			return super .getItemView(index, cachedView, parent);
		}
	}

	/**
	 * Applies the same grey/black highlighting to string labels; selectedIndex is inherited from
	 * TextWheelAdapter, as it is not declared here.
	 */
	private class MonthAdapter extends TextWheelAdapter<String> {

		int currentIndex;

		public MonthAdapter(Context context, String[] items, int selected) {
			super(context, items);
			this.selectedIndex = selected;
			setTextColor(0xFFACACAC);
			setTextSize(17);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentIndex == selectedIndex) {
				view.setTextColor(Color.BLACK);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getItemView(index, cachedView, parent);
		}
	}

	/**
	 * Outside the current year, all twelve months are restored and the day index is clamped to the
	 * new month's length. Example: day 31 (index 30) moved to a 30-day month gives min(30, 31) - 1
	 * = 29, i.e. day 30.
	 */
	OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reads the year from dateValue, so it must already hold a suffixed year; initWheels
			// fills it before any listener is attached.
			int year = dateValue.getYear();
			if (year == Calendar.getInstance().get(Calendar.YEAR)) {
				try {
					int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					// Rebuilds the month wheel with only the months up to the current one, keeping
					// newValue selected.
					updateMonthsCount(newValue, month);
					if (dateValue.getMonth() == month) {
						resetDaysWithMax(day, day);
					} else {
						int maxDays = getDaysInMonth();
						resetDays(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
					}
				} catch (Exception e) {
					// Any exception on this path, such as a failed parse of dateValue, is only
					// logged.
					LogUtil.e(TAG, e.toString());
				}
			} else {
				updateMonths(monthWheel.getCurrentItem());
				int maxDays = getDaysInMonth();
				resetDays(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
			}
		}
	};
	/**
	 * In the current month of the current year, the day list is rebuilt to end at today; otherwise
	 * it is rebuilt for the full month at the wheel's index.
	 */
	OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year = dateValue.getYear();
			int month = dateValue.getMonth();
			if (year == Calendar.getInstance().get(Calendar.YEAR) && month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				resetDaysWithMax(newValue, day);
			}else{
				resetDays(dayWheel.getCurrentItem());
			}
		}
	};
	/**
	 * Updates the year first, because the day clamp and the current-year test both read the new
	 * year. It then clamps the day and restricts or restores the months.
	 */
	OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateYears(yearWheel.getCurrentItem());
			int maxDays = getDaysInMonth();
			resetDays(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
			try {
				if (dateValue.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
					int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					// Selects the current month (index month - 1) in a list that ends at that
					// month.
					updateMonthsCount(month - 1, month);
					if (dateValue.getMonth() == Calendar.getInstance().get(Calendar.MONTH) + 1){
						resetDaysWithMax(day - 1, day);
					}
				} else {
					// Restores all twelve months, keeping the month already held in dateValue.
					updateMonths(dateValue.getMonth() - 1);
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Set in the constructor; all listeners and update methods use them without null checks.
	 */
	protected WheelView monthWheel;
	protected WheelView yearWheel;
	protected WheelView dayWheel;

	protected Context context;
	protected TextView cancelView;
	protected TextView okView;

	/**
	 * Each wheel gets an adapter, a start position, a change listener and an item-selected
	 * listener. dateValue is seeded from the adapters' labels. Month and year come before day
	 * because the day range is computed from both.
	 */
	protected void initWheels(Context context) {
		Calendar calendar = Calendar.getInstance();
		int curMonth = calendar.get(Calendar.MONTH);// 月份
		monthWheel.setViewAdapter(new MonthAdapter(context, months, curMonth));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.addChangedListener(monthChangedListener);// 添加监听事件
		// When a month item is selected, the full month list is restored and the day is clamped to
		// that month's length.
		monthWheel.addItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(WheelView wheelview, int index) {
				updateMonths(index);
				int maxDays = getDaysInMonth();
				resetDays(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
			}
		});
		dateValue.month = months[curMonth];
		
		int currentYear = calendar.get(Calendar.YEAR);// 年份
		// The range runs from 120 years before the current year to the current year, 121 items;
		// index 100 is the current year Y minus 20.
		NumberAdapter numbAdapter = new YearWheelAdapter(this,
				context, currentYear - 120, currentYear, 100);
		yearWheel.setViewAdapter(numbAdapter);
		yearWheel.setCurrentItem(100);
		yearWheel.addChangedListener(yearChangedListener);// 添加监听事件
		yearWheel.addItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheelview, int index) {
				updateYears(index);
				int maxDays = getDaysInMonth();
				resetDays(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
			}
		});
		// Taken from the adapter so the stored year carries its suffix.
		dateValue.year = numbAdapter.getItemText(100).toString();
		
		// Same year/month arithmetic as getDaysInMonth, applied to this Calendar; the day of month
		// stays today's.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120 + yearWheel.getCurrentItem());// 日份
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		NumberAdapter dayAdapter = new DayWheelAdapter(this,
				context, 1, maxDay, currentDay - 1);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(currentDay - 1);
		dayWheel.addChangedListener(dayChangedListener);// 添加监听事件
		dayWheel.addItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheelview, int index) {
				resetDays(index);
			}
		});
		dateValue.day =  dayAdapter.getItemText(currentDay - 1).toString();
		dateValue.toString();
	}

	/**
	 * Rebuilds the day adapter for the year and month on the wheels and selects newIndex, which is
	 * day newIndex + 1. The year and month paths clamp the index with Math.min before calling.
	 */
	void resetDays(int newIndex) {
		int endday = getDaysInMonth();
		NumberAdapter dayAdapter = new DayRefreshAdapter(this,context, 1, endday, newIndex);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(newIndex, true);
		dateValue.day =  dayAdapter.getItemText(newIndex).toString();
		dateValue.toString();
	}
	
	/**
	 * Like resetDays, but the list ends at maxDay rather than at the month length; used to end the
	 * list at today.
	 */
	void resetDaysWithMax(int newIndex,int maxDay) {
		NumberAdapter dayAdapter = new DayResetAdapter(this,context, 1, maxDay, newIndex);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(newIndex, true);
		dateValue.day =  dayAdapter.getItemText(newIndex).toString();
		dateValue.toString();
	}

	/**
	 * Rebuilds the full twelve-month adapter with newIndex highlighted; a negative index leaves
	 * dateValue.month unchanged.
	 */
	void updateMonths(int newIndex) {
		monthWheel.setViewAdapter(new MonthAdapter(context, months, newIndex));
		monthWheel.setCurrentItem(newIndex, true);
		if (newIndex >= 0) {
			dateValue.month = months[newIndex];
		}
	}
	
	/**
	 * Keeps only the first count labels, e.g. count 5 gives months 1 to 5. newIndex must be below
	 * count, or the final lookup throws.
	 */
	void updateMonthsCount(int newIndex, int count) {
		String[] newMonths = new String[count];
		for (int i = 0; i < count; i++) {
			newMonths[i] = months[i];
		}
		monthWheel.setViewAdapter(new MonthAdapter(context, newMonths, newIndex));
		monthWheel.setCurrentItem(newIndex, true);
		dateValue.month = newMonths[newIndex];
	}

	/**
	 * Recomputes the range from today's year on each call, so the last item is always the current
	 * year.
	 */
	void updateYears(int newIndex) {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		NumberAdapter numbAdapter = new YearRefreshAdapter(this,context, currentYear - 120, currentYear, newIndex);
		yearWheel.setViewAdapter(numbAdapter);
		yearWheel.setCurrentItem(newIndex, true);
		dateValue.year =  numbAdapter.getItemText(newIndex).toString();
	}
	
	/**
	 * Waits for the year wheel's first global layout, sets all three wheels to a third of
	 * ScreenUtil.screenHeight, then removes the listener so it runs once.
	 */
	private void adjustWheelHeights() {
		yearWheel.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewGroup.LayoutParams yearLP = yearWheel
								.getLayoutParams();
						ViewGroup.LayoutParams monthLP = monthWheel
								.getLayoutParams();
						ViewGroup.LayoutParams dayLP = dayWheel
								.getLayoutParams();
						int height = ScreenUtil.screenHeight / 3;
						dayLP.height = height;
						monthLP.height = height;
						yearLP.height = height;
						yearWheel.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}
	
	/**
	 * Both buttons are returned for the caller to wire; this class sets no click handling on them.
	 */
	public TextView getCancelView() {
		return cancelView;
	}

	public TextView getOkView() {
		return okView;
	}

}
