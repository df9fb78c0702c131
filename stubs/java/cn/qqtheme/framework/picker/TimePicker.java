// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): picks an hour and a minute in a range.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class TimePicker extends WheelPicker {
    public static final int HOUR_24 = 3;
    public static final int HOUR_12 = 4;
    private int startHour, startMinute, endHour = 23, endMinute = 59, hour, minute;
    private OnTimePickListener listener;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    /**
     * The mode is ignored in this stub, so hours always come as 24-hour values, unlike
     * AndroidPicker, whose HOUR_12 mode shows a 12-hour wheel.
     */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) { this.listener = listener; }

    @Override
    protected String[][] getColumns() {
        return new String[][]{range(startHour, endHour, "%02d"), range(0, 59, "%02d")};
    }

    @Override
    protected int[] getSelectedIndexes() { return new int[]{Math.max(0, hour - startHour), minute}; }

    @Override
    protected void onSubmit(int[] indexes) {
        int h = startHour + indexes[0];
        int m = Math.max(h == startHour ? startMinute : 0, Math.min(h == endHour ? endMinute : 59, indexes[1]));
        if (listener != null) {
            listener.onTimePicked(String.format("%02d", h), String.format("%02d", m));
        }
    }
}
