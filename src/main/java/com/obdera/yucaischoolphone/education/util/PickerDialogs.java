/*
 * Builds and shows wheel-style picker dialogs from the AndroidPicker library and reports the pick
 * to a listener the caller supplies. Each show method creates a fresh picker, styles it and shows
 * it. Its listener forwards the result only when the caller's listener is non-null. The five
 * option pickers share one style and differ only in their item arrays. The time picker returns
 * hour:minute and the number picker returns a day of month. One shared instance is created lazily.
 */
package com.obdera.yucaischoolphone.education.util;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Calendar;

/**
 * <br>功能描述：项目中使用的选择器工具类
 */
public class PickerDialogs {
    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }

    private PickerDialogs() {
    }

    /**
     * volatile makes a fully built instance visible to other threads once it is assigned, which
     * the double-checked locking in getInstance relies on.
     */
    private volatile static PickerDialogs instance;

    public static PickerDialogs getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PickerDialogs.class) {
                if (instance == null) {
                    instance = new PickerDialogs();
                }
            }
        }
        return instance;
    }

    /**
     * showTimePicker
     * 显示纯时间(时/分)选择器
     *
     * @param act      : 主activity
     * @param listener : 选中的时间
     */
    public void showTimePicker(Activity act, final TimeSelectListener listener) {
        // HOUR_24 gives a 24-hour wheel. setCycleDisable(false) lets the hour and minute wheels
        // wrap around.
        TimePicker dialog = new TimePicker(act, TimePicker.HOUR_24);
        dialog.setUseWeight(false);
        dialog.setCycleDisable(false);
        dialog.setCanceledOnTouchOutside(true);
        // The range covers the whole day, 00:00 through 23:59.
        dialog.setRangeStart(0, 0);
        dialog.setRangeEnd(23, 59);
        // Preselects the current hour and minute from the device clock.
        dialog.setSelectedItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        dialog.setTopLineVisible(false);
        dialog.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (listener != null) {
                    // The hour and minute strings are joined with a colon as the picker passes
                    // them, giving hour:minute.
                    listener.onTimeSelected(hour + ":" + minute);
                }
            }
        });
        dialog.show();
    }

    public interface ItemListener {
        void onItemSelected(int index, String item);
    }

    public void showWeekPicker(Activity act, final ItemListener listener) {
        // The items are fixed. The index given to the listener is the position in this array, so 0
        // is 周一 and 6 is 周日.
        OptionPicker picker = new OptionPicker(act, new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"});
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(WheelView.DividerConfig.FILL);
        picker.setShadowColor(Color.BLUE, 40);
        picker.setContentPadding(120, 8);
        WheelView.DividerConfig wheelViewStyle = new WheelView.DividerConfig();
        wheelViewStyle.setColor(0xFFEE0000);
        wheelViewStyle.setAlpha(140);
        wheelViewStyle.setRatio(0.125f);
        picker.setDividerConfig(wheelViewStyle);
        // Index 1 preselects the second item, here 周二, not the first.
        picker.setSelectedIndex(1);
        // With cycling off, scrolling stops at the first and last items instead of wrapping.
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (listener != null) {
                    // index and item are passed straight on, so the caller gets both the position
                    // and the text.
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.show();
    }

    public void showLeaveTypePicker(Activity act, final ItemListener listener) {
        // Two items: index 0 is 事假 and 1 is 病假, and the preselected index 1 opens on 病假.
        OptionPicker picker = new OptionPicker(act, new String[]{"事假", "病假"});
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(WheelView.DividerConfig.FILL);
        picker.setShadowColor(Color.BLUE, 40);
        picker.setContentPadding(120, 8);
        WheelView.DividerConfig wheelViewStyle = new WheelView.DividerConfig();
        wheelViewStyle.setColor(0xFFEE0000);
        wheelViewStyle.setAlpha(140);
        wheelViewStyle.setRatio(0.125f);
        picker.setDividerConfig(wheelViewStyle);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.show();
    }

    public void showLetterPicker(Activity act, final ItemListener listener) {
        // Same style as the week picker; the preselected index 1 opens on B.
        OptionPicker picker = new OptionPicker(act, new String[]{"A", "B", "C", "D", "E"});
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(WheelView.DividerConfig.FILL);
        picker.setShadowColor(Color.BLUE, 40);
        picker.setContentPadding(120, 8);
        WheelView.DividerConfig wheelViewStyle = new WheelView.DividerConfig();
        wheelViewStyle.setColor(0xFFEE0000);
        wheelViewStyle.setAlpha(140);
        wheelViewStyle.setRatio(0.125f);
        picker.setDividerConfig(wheelViewStyle);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.show();
    }

    public void showDigitPicker(Activity act, final ItemListener listener) {
        // The items are digit strings. The caller gets the text, for example "2" at index 1, and
        // must parse it if it needs a number.
        OptionPicker picker = new OptionPicker(act, new String[]{"1", "2", "3", "4", "5"});
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(WheelView.DividerConfig.FILL);
        picker.setShadowColor(Color.BLUE, 40);
        picker.setContentPadding(120, 8);
        WheelView.DividerConfig wheelViewStyle = new WheelView.DividerConfig();
        wheelViewStyle.setColor(0xFFEE0000);
        wheelViewStyle.setAlpha(140);
        wheelViewStyle.setRatio(0.125f);
        picker.setDividerConfig(wheelViewStyle);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.show();
    }

    public void showGradePicker(Activity act, final ItemListener listener) {
        // Index 1 preselects 优, the second entry.
        OptionPicker picker = new OptionPicker(act, new String[]{"特优", "优", "良", "中", "差"});
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(WheelView.DividerConfig.FILL);
        picker.setShadowColor(Color.BLUE, 40);
        picker.setContentPadding(120, 8);
        WheelView.DividerConfig wheelViewStyle = new WheelView.DividerConfig();
        wheelViewStyle.setColor(0xFFEE0000);
        wheelViewStyle.setAlpha(140);
        wheelViewStyle.setRatio(0.125f);
        picker.setDividerConfig(wheelViewStyle);
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(15);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.show();
    }

    public interface IntPairListener {
        void onSelected(int index, int value);
    }

    public void showDayOfMonthPicker(Activity activity, final IntPairListener listener) {
        // Shows day numbers with the 日 label and reports the pick as two ints.
        NumberPicker picker = new NumberPicker(activity);
        picker.setCycleDisable(false);
        picker.setDividerVisible(false);
        picker.setCanceledOnTouchOutside(true);
        picker.setOffset(2);
        // Values run from 1 to 31 in steps of 1, with 1 preselected. The range is not tied to any
        // month, so 31 is always offered.
        picker.setRange(1, 31, 1);
        picker.setSelectedItem(1);
        picker.setLabel("日");
        picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int pos, Number value) {
                if (listener != null) {
                    // value is a Number narrowed with intValue. With a range starting at 1 in
                    // steps of 1, position 4 carries value 5.
                    listener.onSelected(pos, value.intValue());
                }
            }
        });
        picker.show();
    }
}
