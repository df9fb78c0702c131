/*
 * Runs as a started service that reads the open clocks from SyllabusDao and registers one daily
 * repeating RTC_WAKEUP alarm per enabled clock; disabled clocks have their alarm cancelled. Each
 * alarm fires a package-local broadcast carrying "cmd"="clock" and the clock's lessonNum as "id".
 * On Android O and later the service moves to the foreground with a notification on its own
 * channel. When destroyed, it cancels the last PendingIntent it built and restarts itself with the
 * last start intent, unless that intent carried "stop"="stop".
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;

import java.util.Calendar;

public class ColockSystemService extends Service {

    AlarmManager alarmManager;
    /**
     * Holds only the PendingIntent from the last clock handled in scheduleClocks.
     */
    PendingIntent alarmIntent;
    /**
     * Kept so that onDestroy can restart the service with the same intent.
     */
    Intent lastIntent;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        /* Android O之后 需要添加设置channel */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A failure to enter the foreground is printed, and creation continues.
                startForeground(557, createNotification());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        LogUtil.d("dmh", "ColockSystemService-onCreate");
        String serviceName = Context.ALARM_SERVICE;
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(serviceName);
        super.onCreate();
    }

    private Notification createNotification () {
        Notification ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reusing the same channel id on later starts refers to the same channel rather than
            // adding another.
            NotificationChannel serviceChannel = new NotificationChannel("com.obdera.yucaischoolphone.phone.ColockSystemService.Channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "com.obdera.yucaischoolphone.phone.ColockSystemService.Channel");
            // The result is null below O, but it is only requested on O and later.
            ret = builder.build();
        }
        return ret;
    }


    public void scheduleClocks() {
        LogUtil.d("dmh", "ColockSystemService-startClock");
        // 设置每天几点闹钟
        for (LessonDetail clock : SyllabusDao.getOpenClocks()) {
            if(clock!=null){
                //发广播开闹钟
                Intent intent = new Intent("com.obdera.yucaischoolphone.syllabus.service.action.PROCESS_ALARM");
                intent.setPackage(getPackageName());
                intent.putExtra("cmd", "clock");
                intent.putExtra("id", clock.getLessonNum());
                // Using lessonNum as the request code gives each clock its own PendingIntent, so
                // the same clock maps to the same one on later runs.
                alarmIntent = PendingIntent.getBroadcast(this.getApplicationContext(),clock.getLessonNum(), intent, 0);
                if (clock.getLessonIndex() == 1) {//开启状态
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // lessonId holds the "HH:mm" string produced by ClockActivity.getRemindTime,
                    // split here into hour and minute.
                    calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(clock.getLessonId().split(":")[0])); //时
                    calendar.set(Calendar.MINUTE, Integer.parseInt(clock.getLessonId().split(":")[1]));      //分
                    calendar.set(Calendar.SECOND, 0);      //秒
                    calendar.set(Calendar.MILLISECOND, 0); //毫秒
                    long showTime;
                    // A time already passed today moves to tomorrow, so at 09:00 a 06:45 clock
                    // first fires at 06:45 the next day.
                    if(calendar.getTimeInMillis()>=System.currentTimeMillis()){//现在的时间比闹钟设置时间早，今天执行该闹钟
                        showTime = calendar.getTimeInMillis();
                    }else {//明天执行该闹钟
                        showTime = calendar.getTimeInMillis()+1000*60*60*24;
                    }
                    //开启闹钟
                    long INTERVAL_DAY = 24 * 60 * 60 * 1000;
                    if(null != alarmManager){
                        // After the first trigger the alarm repeats every 24 hours.
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,showTime, INTERVAL_DAY,alarmIntent);
                    }
                    else{
                        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,showTime, INTERVAL_DAY,alarmIntent);
                    }
                }else {//关闭状态，取消闹钟
                    // Cancelling the matching PendingIntent removes any alarm this clock
                    // registered earlier.
                    alarmManager.cancel(alarmIntent);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.lastIntent = intent;
        // Every start command re-registers all clocks, so starting the service after a save
        // applies the new reminder.
        scheduleClocks();

        return super.onStartCommand(intent,flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Only the alarm behind the last PendingIntent built is cancelled here.
        if (null != alarmManager && null != alarmIntent) {//闹钟取消
            alarmManager.cancel(alarmIntent);
        }

        if (null != lastIntent) {
            String isStop = lastIntent.getStringExtra("stop");
            LogUtil.i("SystemService111", "stop---------------" + isStop);
            // Any value other than "stop", including a missing one, restarts the service: as a
            // foreground service on O and later, otherwise as a plain one.
            if (isStop == null || !isStop.equals("stop")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    startForegroundService(lastIntent);
                }else {
                    startService(lastIntent);
                }
            }
        }


    }
}
