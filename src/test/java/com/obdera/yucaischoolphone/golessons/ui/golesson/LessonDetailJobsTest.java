package com.obdera.yucaischoolphone.golessons.ui.golesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.NavigationBar;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.sign.TeacherSignInActivity;
import com.obdera.yucaischoolphone.websocket.WebSocketServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import schoolserver.ClassroomRoutes;

/** The lesson going on (5001, prepared as 6101: a questionnaire, a brainstorm, a group task, a test; two tasks, homework). */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailJobsTest extends AppTestBase {

    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    /** The lesson detail as today's lesson list opens the lesson going on. */
    public static LessonsDetailListAct openLesson() {
        Lesson lesson = new Lesson();
        lesson.setPrepareID("6101");
        lesson.setLessonID("5001");
        lesson.setLessonTitle("Mathematics");
        lesson.setIsOver("1");
        return Robolectric.buildActivity(LessonsDetailListAct.class, new Intent().putExtra("sklb", true)
                .putExtra("classList", "[{\"classID\":\"11\",\"className\":\"Class 1\"}]").putExtra("cwareID", "3011")
                .putExtra("prepareID", "6101").putExtra("syllabusID", "5001").putExtra("courseID", "301")
                .putExtra("cwName", "Mathematics").putExtra("cwID", "30111").putExtra("lesson", lesson)).setup().get();
    }

    /** Starts the classroom socket service that the screen asked for, as the system would, until it has logged in. */
    public static WebSocketServer joinSocket() throws Exception {
        Intent[] asked = new Intent[1];
        assertTrue(await(() -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && asked[0].getComponent().getClassName().equals(WebSocketServer.class.getName())));
        WebSocketServer service = Robolectric.buildService(WebSocketServer.class, asked[0]).create().get();
        Field in = WebSocketServer.class.getDeclaredField("loggedIn");
        in.setAccessible(true);
        assertTrue("logged into the classroom", await(() -> {
            try {
                return in.getBoolean(service);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        return service;
    }

    public static GsonLesson.ActivityListEntity item(ListView list, int i) {
        return (GsonLesson.ActivityListEntity) list.getAdapter().getItem(i);
    }

    /** The activities, tasks and homework; the socket joined; a questionnaire started and resumed; the sign-in. */
    @Test
    public void teacherStartsAndResumesAnActivityAndOpensTheSignIn() throws Exception {
        loginAs("2001", "teacher1");
        LessonsDetailListAct a = openLesson();
        ListView list = a.findViewById(R.id.lessons_action_list);
        assertTrue(await(() -> list.getAdapter().getCount() == 4));
        assertEquals("Quadratic or not", item(list, 0).getTheme());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_list1)).getAdapter().getCount());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_list3)).getAdapter().getCount());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_list4)).getAdapter().getCount());
        joinSocket();

        // not started: the questionnaire's screen, where the teacher starts it
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteAskMainAct.class.getName(), open.getComponent().getClassName());
        VoteAskMainAct vote = Robolectric.buildActivity(VoteAskMainAct.class, open).setup().get();
        TextView start = bar(vote).getRightView();
        assertTrue(await(() -> "开始".equals(start.getText().toString())));
        start.performClick();
        assertEquals(ActionDoingAct.class.getName(), shadowOf(vote).getNextStartedActivity().getComponent().getClassName());

        // the list again: going on, and a tap resumes it
        assertTrue(reloadUntil(a, () -> "1".equals(item(list, 0).getCurState())));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent resume = shadowOf(a).getNextStartedActivity();
        assertEquals(ActionDoingAct.class.getName(), resume.getComponent().getClassName());
        ActionDoingAct doing = Robolectric.buildActivity(ActionDoingAct.class, resume).setup().get();
        assertTrue(await(() -> "0/2".equals(((TextView) doing.findViewById(R.id.tv_submit_student_number)).getText().toString())));

        bar(a).rightImageView1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(TeacherSignInActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("[\"5001\"]", sign.getStringExtra("syllabusID"));
    }

    /** Back on a running questionnaire after a while away: its countdown goes by the server's time now, not the first load's. */
    @Test
    public void countdownAfterAWhileAwayFollowsTheServerClock() throws Exception {
        loginAs("2001", "teacher1");
        LessonsDetailListAct a = openLesson();
        TextView start = bar(openActivity(a, 0, "0")).getRightView();
        assertTrue(await(() -> "开始".equals(start.getText().toString())));
        start.performClick();
        ListView list = a.findViewById(R.id.lessons_action_list);
        assertTrue(reloadUntil(a, () -> "1".equals(item(list, 0).getCurState())));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<ActionDoingAct> doing = Robolectric.buildActivity(ActionDoingAct.class, shadowOf(a).getNextStartedActivity()).setup();
        SupportAntiChronometer clock = doing.get().findViewById(R.id.view_anti_time);
        assertTrue(await(() -> clock.getCountDownRemainTime() > 0));
        long left = clock.getCountDownRemainTime() + clock.getSpendTime(); // the seconds left at the load
        Thread.sleep(3500); // away from the screen
        doing.pause().stop().restart().resume();
        assertTrue(await(() -> clock.getCountDownRemainTime() + clock.getSpendTime() <= left - 2));
    }

    /** The start that the teacher sends into the classroom goes to this app's socket service, not to any app listening. */
    @Test
    public void startSentIntoTheClassroomStaysInTheApp() throws Exception {
        loginAs("2001", "teacher1");
        TextView start = bar(openActivity(openLesson(), 0, "0")).getRightView();
        assertTrue(await(() -> "开始".equals(start.getText().toString())));
        start.performClick();
        Intent[] sent = new Intent[1];
        assertTrue(await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.app.websocketReceive".equals(i.getAction())).findFirst().orElse(null)) != null));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent[0].getPackage());
    }

    /** Loads the lesson again every two seconds until the condition holds (the start is posted in the background). */
    public static boolean reloadUntil(LessonsDetailListAct a, BooleanSupplier done) {
        long[] next = {0};
        return await(() -> {
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 2000;
                a.loadLessonsDetail();
            }
            return false;
        });
    }

    /** The next user on this phone: the last one logged out, the screens it started gone. */
    public static void relogin(String uid, String name) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        AppPreferences.getInstance().setLogout(true);
        loginAs(uid, name);
    }

    /** The screen that a tap on the lesson's activity i, once in the given state, opens. */
    public static <T extends Activity> T openActivity(LessonsDetailListAct lesson, int i, String state) throws Exception {
        ListView list = lesson.findViewById(R.id.lessons_action_list);
        assertTrue(reloadUntil(lesson, () -> list.getAdapter().getCount() == 4 && state.equals(item(list, i).getCurState())));
        list.performItemClick(list.getChildAt(i), i, 0);
        return follow(lesson);
    }

    public static NavigationBar bar(Activity a) throws Exception {
        Field f = BaseUIActivity.class.getDeclaredField("titleBar");
        f.setAccessible(true);
        return (NavigationBar) f.get(a);
    }
}
