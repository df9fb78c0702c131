// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): picks a year, month and day in a range.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.Calendar;

public class DatePicker extends WheelPicker {
    private int startYear = 1970, endYear = 2100, year, month = 1, day = 1;
    private int pickedYear, pickedMonth;
    private OnYearMonthDayPickListener listener;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * Here and in setRangeEnd only the year is kept; the month and day are ignored in this stub,
     * unlike AndroidPicker, which bounds those wheels too.
     */
    public void setRangeStart(int year, int month, int day) { startYear = year; }

    public void setRangeEnd(int year, int month, int day) { endYear = year; }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) { this.listener = listener; }

    private int daysIn(int y, int m) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(y, m - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected String[][] getColumns() {
        pickedYear = Math.max(year, startYear);
        pickedMonth = month;
        return new String[][]{range(startYear, endYear, "%d"), range(1, 12, "%02d"),
                range(1, daysIn(pickedYear, pickedMonth), "%02d")};
    }

    @Override
    protected int[] getSelectedIndexes() { return new int[]{pickedYear - startYear, month - 1, day - 1}; }

    @Override
    protected void onWheelChanged(int wheel, int index) {
        if (wheel == 0) pickedYear = startYear + index;
        if (wheel == 1) pickedMonth = index + 1;
        if (wheel < 2) refresh(2, range(1, daysIn(pickedYear, pickedMonth), "%02d"), day - 1);
    }

    @Override
    protected void onSubmit(int[] indexes) {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(startYear + indexes[0]), String.format("%02d", indexes[1] + 1),
                    String.format("%02d", indexes[2] + 1));
        }
    }
}
