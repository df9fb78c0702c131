/*
 * Time and display helpers. The countdown arithmetic parses "yyyy-MM-dd HH:mm:ss" strings in the
 * device time zone and works in whole seconds. saveServerGap stores device time minus server time,
 * and resumeCountdown later adds that gap to the remaining time. The other helpers map status and
 * type codes to icons or text, build composite preference keys and delay the soft keyboard.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static void saveCache(String cwId, String popupId, String openId, String type, String value) {
        // The key joins the four parts with underscores, so ("c1","p2","o3","t") gives
        // "c1_p2_o3_t". getCache builds the same key to read the value back.
        AppPreferences.getInstance().saveString(cwId + "_" + popupId + "_" + openId + "_" + type, value);
    }

    public static String getCache(String cwId, String popupId, String openId, String type) {
        return AppPreferences.getInstance().getString(cwId + "_" + popupId + "_" + openId + "_" + type);
    }

    public static void showKeyboardDelayed(final View view) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //显示软键盘
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current state, so a keyboard that is already shown is
                // hidden instead.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }


    public static int getSecondsSince(String startTime, Date endTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginTime = null;
        try {
            // If parsing fails, beginTime stays null and the method returns -1.
            beginTime = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int hour = -1;
        if (null != beginTime && null != endTime) {
            // Unlike getSecondsBetween, the sign is kept: the result is negative when startTime is
            // after endTime.
            hour = (int) ((endTime.getTime() - beginTime.getTime()) / 1000);
        }
        return hour;
    }

    /**
     * Subtracts the earlier instant from the later one and returns the whole seconds between them.
     * Example: 10:00:00 to 11:30:15 gives (1*60+30)*60+15 = 5415.
     */
    public static int getSecondsBetween(Date date1, Date date2) {

        // -1 appears only when a date is null; otherwise the absolute difference is never
        // negative.
        int hour = -1;
        if (null != date1 && null != date2) {
            hour = (int) ((date1.after(date2) ? date1.getTime() - date2.getTime()
                    : date2.getTime() - date1.getTime()) / 1000);
        }
        return hour;
    }

    /**
     *  运行的时候的时间
     * @param beginTimeFromBrigge
     * @param minute
     * @return
     */
    public static int getCountdownSeconds(String beginTimeFromBrigge, String minute, String serverTime) {
        int s = 0;
        // An empty minute or the literal "null" gives 0 without parsing anything.
        if (!TextUtils.isEmpty(minute) && !"null".equals(minute)) {
            try {
                int totalTime = Integer.parseInt(minute);
                totalTime = totalTime * 60;
                Date beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginTimeFromBrigge);
                Date presentTime;
                if (TextUtils.isEmpty(serverTime)) {
                    presentTime = new Date();
                } else {
                    presentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTime);
                }

                // The difference is absolute, so a begin time in the future also counts as
                // elapsed. Example: minute "10", begin 10:00:00 and server time 10:03:20 give 600
                // - 200 = 400. After the limit has passed, the result is negative.
                int passedTime = getSecondsBetween(beginTime, presentTime);   // 教师端和学生端的时间理客户端的时间查值

                if (passedTime >= 0) {
                    s = totalTime - passedTime;
                }
            } catch (Exception e) {
                // Any failure, such as a non-numeric minute or a date that cannot be parsed, gives
                // a fixed 600 whatever minute says.
                s = 600;
                e.printStackTrace();
            }
        }
        return s;

    }

    public static int getRemainingTime(String beginTime, int totalSeconds) {
        int s = 0;
        try {
            // Works like getCountdownSeconds with the total already in seconds, but always uses
            // the device clock and returns 0 when beginTime cannot be parsed.
            Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(beginTime);
            Date presentTime = new Date();
            int passedTime = getSecondsBetween(startTime, presentTime);

            if (passedTime >= 0) {
                s = totalSeconds - passedTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String formatTime(long millions) {
        // Zero is treated as no time and gives null, not the epoch.
        if (millions == 0) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millions));
    }

    public static int getListIcon(String type) {
        // Only "5" changes the icon; "1", "8", null and every other value keep the word icon.
        int resId = R.drawable.list_icon_word;
        if ("1".equals(type)) {
        } else if ("5".equals(type)) {
            resId = R.drawable.list_icon_video;
        } else if ("8".equals(type)) {
        }
        return resId;
    }

    public static int getStatusIcon(String status) {
        int iconId = R.drawable.ic_action_end;
        // key starts at 3, so a null or non-numeric status gets the end icon, as does any number
        // other than 0, 1 or 2.
        int key = 3;
        try {
            key = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (key == 0) {
            iconId = R.drawable.ic_action_not_start;
        } else if (1 == key) {
            iconId = R.drawable.ic_action_starting;
        } else if (2 == key) {
            iconId = R.drawable.ic_action_marking;
        }
        return iconId;
    }


    public static int getTypeIcon(String type) {
        int iconId = R.drawable.list_icon_fz;
        if ("1".equals(type)) {
            iconId = R.drawable.list_icon_dcwj;
        } else if ("2".equals(type)) {
            iconId = R.drawable.list_icon_tnfb;
        } else if ("3".equals(type)) {
        } else if ("4".equals(type)) {
            iconId = R.drawable.list_icon_stc;
        }
        return iconId;
    }

    public static String getStatusText(String status) {
        int key = 0;
        try {
            key = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Non-numeric input maps to 3, the ended text. A number outside 0 to 3 keeps the
            // not-started default, so "7" gets the end icon in getStatusIcon but the not-started
            // text here.
            key = 3;
        }
        String text = "未开始";
        if (key == 0) {
            text = "未开始";
        } else if (1 == key) {
            text = "进行中";
        } else if (2 == key) {
            text = "评分中";
        } else if (3 == key) {
            text = "已结束";
        }
        return text;
    }

    public static void saveServerGap(String serverTime) {
        // Stores device time minus serverTime in seconds; a server time of 10:00:00 read at device
        // time 10:00:05 stores 5. A serverTime that cannot be parsed stores -1.
        int value = TimeUtils.getSecondsSince(serverTime, new Date());

        AppPreferences.getInstance().saveInt("gap_time_server_and_local", value);
    }

    public static int getServerGap() {
        return AppPreferences.getInstance().getInt("gap_time_server_and_local", 0);
    }


    public static void resumeCountdown(String beginTime, String limitMinute, int viewType, SupportAntiChronometer recordChronometer, String serverTime) {
        // Acts only for a teacher and only when viewType is 1.
        if (PageExtra.isTeacher()) {
            if (viewType == 1) {
                // The chronometer is made visible before the remaining time is known, so it stays
                // visible but stopped when the countdown has already run out.
                recordChronometer.setVisibility(View.VISIBLE);
                LogUtil.i("actionCountTimeResume", "actionCountTimeResume: beginTime : " + beginTime + ", serverTime : " + serverTime);
                try {
                    int remain = getCountdownSeconds(beginTime, limitMinute, serverTime);
                    // Example: 400 seconds left by server time plus a stored gap of 5 gives 405.
                    // The gap is added even when serverTime was empty and the device clock was
                    // used.
                    remain += getServerGap();
                    // 回显时可能问题已经结束
                    if (remain > 0) {
                        recordChronometer.setMMSS("mm : ss");
                        recordChronometer.setBaseSeconds(remain);
                        recordChronometer.start();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
