/*
 * Exercises the lesson-detail screen, its reminder clock and alarm service, the weekly timetable
 * and several screens opened only by intent, all as logged-in users. Two helpers build the intent
 * a lesson row would send and add a reminder the way a user taps through the clock screen; the
 * lesson tests chain them. The alarm test waits for the early part of a minute, creates a lesson
 * starting ten minutes ahead, starts the clock service by hand and fires its scheduled alarms
 * directly to see the vibrator run. The remaining tests check data loaded after setup by waiting
 * on the rendered text or on the local syllabus cache.
 */
package com.obdera.yucaischoolphone.syllabus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.SyllabusPluger;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.model.ClassInfo;
import com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Lesson detail and its reminder clock, the reminder's alarm, the timetable; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusJobsTest extends AppTestBase {

    /** The extras today's lesson list (GoLessonAdapter) gives the lesson detail, for a lesson starting at start. */
    static Intent todaysLesson(String start) {
        // The lesson date is the day the test runs, so the detail screen treats the lesson as
        // today's.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Session extras come from PageExtra after login so the screen calls the server as the
        // logged-in user; startTime becomes a range ending at 23:59, for example "10:10" gives
        // "10:10-23:59".
        return new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("uid", PageExtra.getUid())
                .putExtra("schoolID", PageExtra.getSchoolId()).putExtra("classID", PageExtra.getClassId())
                .putExtra("token", PageExtra.getToken()).putExtra("ltime", PageExtra.getLongTime())
                .putExtra("schoolCourseID", "301").putExtra("schoolCourseName", "Mathematics")
                .putExtra("lessonDate", today).putExtra("roomName", "Room 101").putExtra("teachName", "Wang Fang")
                .putExtra("className", "Class 1 ").putExtra("startTime", start + "-23:59")
                .putExtra("courseTime", "第1节").putExtra("location", "Room 101");
    }

    /** Adds the reminder clock of the lesson (ten minutes ahead, the screen's default) as a user does. */
    static ClockActivity addClock(CourseActivity course) throws Exception {
        // The clock button opens the reminder screen for this lesson.
        course.findViewById(R.id.clockButton).performClick();
        // Follows the activity the lesson screen started to the reminder screen.
        ClockActivity clock = follow(course);
        // Confirms with the screen's preset lead time without changing it.
        clock.findViewById(R.id.bar_right).performClick();
        // Callers check the toast and finishing state on the returned screen.
        return clock;
    }

    @Test
    public void lessonDetailShowsItsWeeksAndKeepsAReminder() throws Exception {
        // Lesson weeks and reminders are tied to user 1001.
        loginAs("1001", "student1");
        // setup() runs create, start and resume, so the screen has already asked for the lesson's
        // weeks.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, todaysLesson("10:10")).setup().get();
        TextView weeks = course.findViewById(R.id.weekTextView);
        // The weeks line arrives asynchronously; the seeded lesson runs in weeks 1 to 18.
        assertTrue(await(() -> "1-18周".equals(weeks.getText().toString())));
        assertEquals("Wang Fang", ((TextView) course.findViewById(R.id.teacherNameTextView)).getText().toString());

        // Adding the reminder saves it; the second screen below reads it back.
        ClockActivity clock = addClock(course);
        // The toast confirms the clock was added.
        assertEquals("添加闹钟成功", ShadowToast.getTextOfLatestToast());
        // The reminder screen closes itself after saving.
        assertTrue(clock.isFinishing());
        // A fresh detail screen for the same lesson must list the reminder saved by the first one.
        CourseActivity again = Robolectric.buildActivity(CourseActivity.class, todaysLesson("10:10")).setup().get();
        ListView clocks = again.findViewById(R.id.clockListView);
        // Exactly one reminder, so adding it once did not store duplicates.
        assertEquals(1, clocks.getAdapter().getCount());
        // Builds the single row directly from the adapter and checks its ten-minutes-before text.
        assertTrue(texts(clocks.getAdapter().getView(0, null, clocks)).contains("上课前10分钟提醒"));
    }

    @Test
    public void reminderAlarmVibratesAtItsTime() throws Exception {
        // Logs in before building the lesson intent, which reads the session from PageExtra.
        loginAs("1001", "student1");
        while (new Date().getSeconds() > 45) Thread.sleep(500); // the reminder is checked to the minute
        // The lesson starts ten minutes from now, to the minute; at 14:32:20 it gives "14:42", so
        // the ten-minute reminder falls in the current minute.
        String start = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 10 * 60_000L));
        // Building this screen also records today's lesson with that start time.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, todaysLesson(start)).setup().get();
        // Saving the reminder should start the alarm service.
        ClockActivity clock = addClock(course);
        Intent service = null;
        // Scans every service the application asked to start and keeps the last one aimed at
        // ColockSystemService.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (ColockSystemService.class.getName().equals(started.getComponent().getClassName())) service = started;
        }
        // Without this intent the service could not be built below.
        assertNotNull("the clock screen starts the alarm service", service);

        // Builds the service from the very intent the clock screen sent and delivers one start
        // command with flags 0 and start id 1.
        ServiceController<ColockSystemService> running = Robolectric.buildService(ColockSystemService.class, service)
                .create().startCommand(0, 1);
        // The service puts itself in the foreground with a notification when started.
        assertNotNull(shadowOf(running.get()).getLastForegroundNotification());
        // The alarms the service scheduled are read back from the shadow AlarmManager.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock reads the time of day
        // Fires every scheduled alarm instead of waiting for its time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Each alarm repeats daily: 24 × 3,600,000 ms = 86,400,000 ms.
            assertEquals(24 * 3600_000L, alarm.getIntervalMs());
            // Sending the alarm's PendingIntent runs its receiver now; the reminder then compares
            // against the current minute, which the wait at the top keeps inside the reminder's
            // minute.
            alarm.operation.send();
        }
        // The vibrator starts asynchronously after the alarm, so the test waits for it.
        assertTrue(await(() -> shadowOf(vibrator).isVibrating()));
    }

    @Test
    public void timetableShowsTheWeeksLessons() throws Exception {
        // The timetable plugin starts from the home activity that login returns.
        YCMainActivity home = loginAs("1001", "student1");
        // Starting the plugin launches the timetable screen from home.
        new SyllabusPluger("课表", "").start(home);
        SyllabusActivity table = follow(home);
        // Each timetable cell shows the course name and the room on two lines.
        assertTrue(await(() -> texts(table).contains("Mathematics\nRoom 101")));
        assertTrue(texts(table).contains("Physics\nRoom 102"));
        // The title shows the current teaching week, 3 in the seeded term.
        assertEquals("第3学周", ((TextView) table.findViewById(R.id.bar_title)).getText().toString());
    }

    @Test
    public void monthFilterAndPictureOrphansOpenByIntent() throws Exception {
        // These screens read their session from extras, so one base intent carries it and is
        // copied for each.
        loginAs("1001", "student1");
        // The month calendar, result list and picture viewer are started here only by explicit
        // intent.
        Intent session = new Intent().putExtra("uid", PageExtra.getUid()).putExtra("classID", PageExtra.getClassId())
                .putExtra("schoolID", PageExtra.getSchoolId()).putExtra("token", PageExtra.getToken())
                .putExtra("ltime", PageExtra.getLongTime());
        // Creating the month screen loads the weeks that have lessons into the local cache.
        Robolectric.buildActivity(MonthActivity.class, new Intent(session).setClass(RuntimeEnvironment.getApplication(),
                MonthActivity.class)).setup();
        // Monday of last week as ISO text; on a Wednesday it is the Monday nine days earlier.
        String lastWeeksMonday = LocalDate.now().minusWeeks(1).with(DayOfWeek.MONDAY).toString();
        // The cache under the user's uid must hold that Monday once the load finishes.
        assertTrue(await(() -> SyllabusDao.getWeekStatusDates(PageExtra.getUid()).contains(lastWeeksMonday)));

        // The result screen filters lessons by the course name and the class passed in as a
        // ClassInfo.
        ResultActivity filter = Robolectric.buildActivity(ResultActivity.class, new Intent(session)
                .setClass(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("coursename", "Physics")
                .putExtra("info", new Gson().fromJson("{courseId: '303', classId: '11', className: 'Class 1'}", ClassInfo.class))).setup().get();
        // The filtered list shows the course's lessons once loaded.
        assertTrue(await(() -> texts(filter).contains("Physics 1")));
        assertTrue(texts(filter).contains("Physics  Class 1"));

        // A picture file in the app's cache directory gives the viewer a real path to load.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 40 by 30 PNG at quality 100; PNG is lossless so the size survives the round
            // trip.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The viewer takes only the file path in its "path" extra.
        TouchActivity zoom = Robolectric.buildActivity(TouchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TouchActivity.class).putExtra("path", picture.getPath())).setup().get();
        // A width of 40 shows the viewer decoded this very file at its own size.
        assertEquals(40, ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imag)).getDrawable()).getBitmap().getWidth());
    }

    /** The month calendar ended by the system (as on rotation), not by back: its floating window goes with it. */
    @Test
    public void monthCalendarEndedBySystemTakesItsFloatingWindow() throws Exception {
        loginAs("1001", "student1");
        // This intent carries the session without the ltime extra the other month screen is given.
        ActivityController<MonthActivity> month = Robolectric.buildActivity(MonthActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MonthActivity.class).putExtra("uid", PageExtra.getUid()).putExtra("classID", PageExtra.getClassId())
                .putExtra("schoolID", PageExtra.getSchoolId()).putExtra("token", PageExtra.getToken())).setup();
        // The floating window is a private field of the activity, read here by name.
        View floating = (View) TeacherExamJobsTest.field(month.get(), "floatView");
        // Attachment to the window manager happens after setup, so the test waits for it.
        assertTrue(await(floating::isAttachedToWindow));
        // Ends the activity through its lifecycle, as the system does, without a back press.
        month.pause().stop().destroy();
        // Destroying the activity must detach the floating view from the window.
        assertTrue(await(() -> !floating.isAttachedToWindow()));
    }
}
