/*
 * Handles an alarm broadcast for a stored clock entry. When the cmd extra is "clock", it loads the
 * entry by id and checks that getRoomName() equals today's date as DateUtils formats it and that
 * the lesson index is 1. It vibrates only if the current time also equals getLessonId(). Any
 * exception is caught and printed, so nothing escapes onReceive.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.format.Time;

import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;

import java.util.Date;

public class ProcessAlarmReceiver extends BroadcastReceiver {

    private Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String cmd = intent.getStringExtra("cmd");
            if ("clock".equals(cmd)) {
                // A missing id extra falls back to 0, which is looked up like any other id.
                int id = intent.getIntExtra("id", 0);
                LessonDetail clock = SyllabusDao.getClockById(id);
                if (clock == null)
                    return;
                if (DateUtils.format(new Date()).equals(clock.getRoomName())
                        && clock.getLessonIndex() == 1) {
                    Time t = new Time();
                    t.setToNow(); // 取得系统时间。
                    int hour = t.hour; // 0-23
                    int minute = t.minute;
                    // Both parts are zero-padded, so 9:05 becomes "09:05", the form compared with
                    // getLessonId().
                    String time = (hour < 10 ? "0" + hour : "" + hour) + ":"
                            + (minute < 10 ? "0" + minute : "" + minute);
                    if (time.equals(clock.getLessonId())) {
                        vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = {100, 200, 100, 200}; // OFF/ON/OFF/ON...
                        vibrator.vibrate(pattern, 1);
                        vibrator.vibrate(5000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
