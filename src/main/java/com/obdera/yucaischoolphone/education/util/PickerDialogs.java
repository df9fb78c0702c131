package com.obdera.yucaischoolphone.education.util;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.a.f_2;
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
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly built instance.
     */
    private volatile static PickerDialogs instance;

    public static PickerDialogs getInstance() {
        if (instance == null) {
            synchronized (PickerDialogs.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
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
        f_2 dialog = new f_2(act, 3);
        dialog.a(false);
        dialog.c(false);
        dialog.d(true);
        dialog.c(0, 0);
        dialog.d(23, 59);
        // Hour and minute come from two separate Calendar reads.
        dialog.e(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        dialog.e(false);
        dialog.a(new f_2.a_2() {
            @Override
            public void a(String hour, String minute) {
                if (listener != null) {
                    // The result is "hour:minute", using the strings exactly as the picker
                    // supplies them.
                    listener.onTimeSelected(hour + ":" + minute);
                }
            }
        });
        dialog.l();
    }

    /**
     * index is the position in the picker's item array and item is its text.
     */
    public interface ItemListener {
        void onItemSelected(int index, String item);
    }

    /**
     * The five item pickers differ only in their item arrays. A styling change has to be repeated
     * in each of them.
     */
    public void showWeekPicker(Activity act, final ItemListener listener) {
        // Index 0 is 周一 and 6 is 周日. This numbering differs from Calendar, where MONDAY is 2, so
        // callers must convert.
        cn.qqtheme.framework.a.d_2 picker = new cn.qqtheme.framework.a.d_2(act, new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"});
        picker.d(true);
        picker.a(0.0F);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 wheelViewStyle = new WheelView.a_2();
        wheelViewStyle.c(0xFFEE0000);
        wheelViewStyle.d(140);
        wheelViewStyle.a(0.125f);
        picker.a(wheelViewStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new cn.qqtheme.framework.a.d_2.a_2() {
            @Override
            public void a(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.l();
    }

    public void showLeaveTypePicker(Activity act, final ItemListener listener) {
        // Index 0 is 事假 and 1 is 病假.
        cn.qqtheme.framework.a.d_2 picker = new cn.qqtheme.framework.a.d_2(act, new String[]{"事假", "病假"});
        picker.d(true);
        picker.a(0.0F);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 wheelViewStyle = new WheelView.a_2();
        wheelViewStyle.c(0xFFEE0000);
        wheelViewStyle.d(140);
        wheelViewStyle.a(0.125f);
        picker.a(wheelViewStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new cn.qqtheme.framework.a.d_2.a_2() {
            @Override
            public void a(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.l();
    }

    public void showLetterPicker(Activity act, final ItemListener listener) {
        // Index 0 to 4 maps to "A" to "E".
        cn.qqtheme.framework.a.d_2 picker = new cn.qqtheme.framework.a.d_2(act, new String[]{"A", "B", "C", "D", "E"});
        picker.d(true);
        picker.a(0.0F);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 wheelViewStyle = new WheelView.a_2();
        wheelViewStyle.c(0xFFEE0000);
        wheelViewStyle.d(140);
        wheelViewStyle.a(0.125f);
        picker.a(wheelViewStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new cn.qqtheme.framework.a.d_2.a_2() {
            @Override
            public void a(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.l();
    }

    public void showDigitPicker(Activity act, final ItemListener listener) {
        // The index is the digit minus one, so "3" arrives at index 2. The digit itself comes back
        // as a String.
        cn.qqtheme.framework.a.d_2 picker = new cn.qqtheme.framework.a.d_2(act, new String[]{"1", "2", "3", "4", "5"});
        picker.d(true);
        picker.a(0.0F);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 wheelViewStyle = new WheelView.a_2();
        wheelViewStyle.c(0xFFEE0000);
        wheelViewStyle.d(140);
        wheelViewStyle.a(0.125f);
        picker.a(wheelViewStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new cn.qqtheme.framework.a.d_2.a_2() {
            @Override
            public void a(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.l();
    }

    public void showGradePicker(Activity act, final ItemListener listener) {
        // Grades run from best at index 0 to worst at index 4.
        cn.qqtheme.framework.a.d_2 picker = new cn.qqtheme.framework.a.d_2(act, new String[]{"特优", "优", "良", "中", "差"});
        picker.d(true);
        picker.a(0.0F);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 wheelViewStyle = new WheelView.a_2();
        wheelViewStyle.c(0xFFEE0000);
        wheelViewStyle.d(140);
        wheelViewStyle.a(0.125f);
        picker.a(wheelViewStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new cn.qqtheme.framework.a.d_2.a_2() {
            @Override
            public void a(int index, String item) {
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            }
        });
        picker.l();
    }

    /**
     * Reports the selected position together with its value as an int.
     */
    public interface IntPairListener {
        void onSelected(int index, int value);
    }

    public void showDayOfMonthPicker(Activity activity, final IntPairListener listener) {
        cn.qqtheme.framework.a.c_2 picker = new cn.qqtheme.framework.a.c_2(activity);
        picker.c(false);
        picker.b(false);
        picker.d(true);
        picker.d(2);
        picker.a(1, 31, 1);
        picker.a(1);
        picker.a("日");
        picker.a(new cn.qqtheme.framework.a.c_2.a_2() {
            @Override
            public void a(int pos, Number value) {
                if (listener != null) {
                    // The picker hands back a Number, which is narrowed with intValue before the
                    // listener sees it.
                    listener.onSelected(pos, value.intValue());
                }
            }
        });
        picker.l();
    }
}
