package com.obdera.yucaischoolphone.golessons.ui.randomask;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import schoolserver.ClassroomRoutes;
import schoolserver.SchoolServer;

/** Random ask in the lesson going on (5001), whose class holds Li Lei and Han Mei. */
@RunWith(RobolectricTestRunner.class)
public class RandomAskJobsTest extends AppTestBase {

    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    /** A hand shaking the phone: still, then a jolt 100 ms later (the detector reads the wall clock), as the screen's accelerometer reads it. */
    private static void shake(Context screen) throws InterruptedException {
        ShadowSensorManager sensors = shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE));
        Sensor sensor = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        for (float g : new float[] {0, 60}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {g, g, g}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The teacher shakes the phone for a student and gives coins, then picks Han Mei from the roster and gives
     * her coins, which a pause and resume do not offer again; her phone gets the push and shows the coins.
     */
    @Test
    public void shakeAndRosterPickStudentsWhoGetCoins() throws Exception {
        loginAs("2001", "teacher1");
        LessonsDetailListAct lesson = openLesson();
        lesson.findViewById(R.id.tv_random_ask).performClick();
        ActivityController<RandomAskAct1> screen = Robolectric.buildActivity(RandomAskAct1.class, shadowOf(lesson).getNextStartedActivity()).setup();
        RandomAskAct1 ask = screen.get();
        // the phone's accelerometer, which Robolectric's device lacks until added; the screen listens once resumed
        shadowOf((SensorManager) ask.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        screen.pause().resume();
        shake(ask);
        TextView name = ask.findViewById(R.id.tv_student_name);
        assertTrue(await(() -> List.of("Li Lei", "Han Mei").contains(name.getText().toString())));
        ask.findViewById(R.id.btn_confim).performClick();
        TextView given = ask.findViewById(R.id.tv_putcoins_nums);
        assertTrue(await(() -> "已奖励3个金豆".equals(given.getText().toString())));

        bar(ask).getRightView().performClick();
        RosterStudentListAct roster = follow(ask);
        ViewGroup box = roster.findViewById(R.id.container);
        assertTrue(await(() -> box.getChildCount() == 1 && ((RecyclerView) box.getChildAt(0)).getAdapter().getItemCount() == 2));
        RecyclerView students = (RecyclerView) box.getChildAt(0);
        View hanMei = null;
        for (int i = 0; i < 2; i++) {
            View row = row(students, i);
            if ("Han Mei".equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) hanMei = row;
        }
        hanMei.performClick();
        assertTrue(roster.isFinishing());
        screen.pause().resume();
        assertEquals("Han Mei", name.getText().toString());
        ask.findViewById(R.id.btn_confim).performClick();
        assertTrue(await(() -> "已奖励3个金豆".equals(given.getText().toString()) && given.getVisibility() == View.VISIBLE
                && ClassroomRoutes.PUSHES.stream().anyMatch(p -> "1002".equals(p.get("userID")))));
        screen.pause().resume(); // the phone's screen off and on: Han Mei stays rewarded, with no second reward offered
        assertEquals(View.INVISIBLE, ask.findViewById(R.id.btn_confim).getVisibility());

        // Han Mei's phone: the push service delivers the school server's push
        relogin("1002", "student2");
        Map<String, Object> push = null;
        for (Map<String, Object> p : ClassroomRoutes.PUSHES) if ("1002".equals(p.get("userID"))) push = p;
        Robolectric.buildService(JpushService.class, new Intent(JpushService.ACTION_NOTIFICATION_OPENED)
                .putExtra("cn.jpush.android.ALERT", "老师奖励你金豆").putExtra("cn.jpush.android.EXTRA", (String) push.get("extra"))).create().startCommand(0, 1);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AnswerResultDialogActivity coins = Robolectric.buildActivity(AnswerResultDialogActivity.class, dialog).setup().get();
        assertEquals("老师奖励你3个金豆", ((TextView) coins.findViewById(R.id.tv_coins_num)).getText().toString());
    }

    /** One shake, or one tap on the image, draws one student: the animation's start does not shake again, so the server is asked once. */
    @Test
    public void oneShakeAsksTheServerOnce() throws Exception {
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose draw route the test counts");
        String path = "/mobile/LESSON_RANDOM_ASK_SHAKESTUDENT.shtm";
        AtomicInteger asked = new AtomicInteger();
        SchoolServer.Route draw = routes.get(path);
        routes.put(path, r -> {
            asked.incrementAndGet();
            return draw.handle(r);
        });
        try {
            loginAs("2001", "teacher1");
            LessonsDetailListAct lesson = openLesson();
            lesson.findViewById(R.id.tv_random_ask).performClick();
            ActivityController<RandomAskAct1> screen = Robolectric.buildActivity(RandomAskAct1.class, shadowOf(lesson).getNextStartedActivity()).setup();
            shadowOf((SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            screen.pause().resume();
            shake(screen.get());
            TextView name = screen.get().findViewById(R.id.tv_student_name);
            assertTrue(await(() -> List.of("Li Lei", "Han Mei").contains(name.getText().toString())));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, asked.get());
            // a tap on the image, once the draw is over, asks once more
            screen.get().findViewById(R.id.iv_move).performClick();
            assertTrue(await(() -> asked.get() == 2));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, asked.get());
        } finally {
            routes.put(path, draw);
        }
    }

    /** The older random-ask screen, opened by intent in a lesson, draws a student of its class at a tap. */
    @Test
    public void olderScreenDrawsAStudentAtATap() throws Exception {
        loginAs("2001", "teacher1");
        openLesson();
        RandomAskAct ask = Robolectric.buildActivity(RandomAskAct.class, new Intent()).setup().get();
        ask.findViewById(R.id.iv_move).performClick();
        TextView name = ask.findViewById(R.id.tv_student_name);
        assertTrue(await(() -> List.of("Li Lei", "Han Mei").contains(name.getText().toString())));
        assertEquals("Class 1", ((TextView) ask.findViewById(R.id.tv_student_class_name)).getText().toString());
    }
}
