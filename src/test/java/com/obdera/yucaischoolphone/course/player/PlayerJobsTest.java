package com.obdera.yucaischoolphone.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.paper.PaperPlayerView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.HistoryDao;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.player.service.HistoryStore;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.course.ui.CoursewareJobsTest;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import schoolserver.CourseRoutes;
import schoolserver.SchoolServer;

/** The player, opened from a student's Mathematics video list on Lesson 1 (5 minutes, a point test at 0:30). */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends AppTestBase {

    /** Forgets the study records this test uploaded, so other tests see none. */
    @After
    public void forgetStudy() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) here.store.studies.clear();
        CourseRoutes.NOTES.clear();
        CourseRoutes.POINT_TESTS.clear();
    }

    /** A student taps Lesson 1 in the Mathematics list; the window gives the player its surface and playback starts. */
    private static ActivityController<PlayerController> play() throws Exception {
        return play(StudentCourseJobsTest.openMathematics());
    }

    private static ActivityController<PlayerController> play(StudentCourseActivity course) throws Exception {
        ListView list = course.findViewById(R.id.videoListView);
        assertTrue(await(() -> list.getAdapter() != null && StudentCourseJobsTest.videoNames(list).size() == 3));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // Lesson 1 Introduction
        Intent play = shadowOf(course).getNextStartedActivity();
        ActivityController<PlayerController> c = Robolectric.buildActivity(PlayerController.class, play).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) c.get().findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        return c;
    }

    private static ActivityController<PlayerController> loginAndPlay() throws Exception {
        loginAs("1001", "student1");
        CoursewareJobsTest.onWifi();
        return play();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static PaperPlayerView notes(PlayerController player) {
        return (PaperPlayerView) ((LinearLayout) player.findViewById(R.id.paperView)).getChildAt(0);
    }

    /** The play's position that the player shows, in seconds. */
    private static int seconds(PlayerController player) {
        String shown = ((TextView) player.findViewById(R.id.progressTextView)).getText().toString();
        assertTrue(shown, shown.endsWith("/00:05:00"));
        return Integer.parseInt(shown.substring(3, 5)) * 60 + Integer.parseInt(shown.substring(6, 8));
    }

    /** The player's open popup (speed or font size) that the named field holds. */
    private static View popup(PlayerController player, String field) throws Exception {
        Field f = PlayerController.class.getDeclaredField(field);
        f.setAccessible(true);
        PopupWindow window = (PopupWindow) f.get(player);
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    @Test
    public void notesFollowThePlayAtTheChosenSpeedAndFont() throws Exception {
        ActivityController<PlayerController> first = loginAndPlay();
        PlayerController player = first.get();
        idle(20);
        PaperPlayerView notes = notes(player);
        assertTrue(await(() -> notes.getHtml() != null && notes.getHtml().contains("Lesson 1 Introduction, part 5")));
        idle(1);
        assertEquals("jy301101_1", notes.getDivID());

        // the system player plays at one speed; the player's settings turn it off and the lesson opens again
        player.findViewById(R.id.speed_btn).performClick();
        assertEquals("当前播放器不支持变速播放", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.video_setting).performClick();
        PlayerSettingActivity settings = follow(player);
        settings.findViewById(R.id.player_setting_system).performClick();
        settings.finish();
        first.pause().stop().destroy();
        player = play().get();
        PaperPlayerView again = notes(player);
        Button speed = player.findViewById(R.id.speed_btn);
        assertTrue(await(() -> again.getDivID().equals("jy301101_1")));
        assertEquals("1.0X", speed.getText().toString());

        // at 1.5x, thirty seconds move the play on by forty-five, from where the first play stopped into the second minute's section
        speed.performClick();
        popup(player, "speedPopup").findViewById(R.id.speed_btn_four).performClick();
        assertEquals("1.5x", speed.getText().toString());
        int from = seconds(player);
        assertTrue(from >= 21 && from < 30);
        idle(30);
        assertEquals(from + 45, seconds(player), 1); // the shown seconds are whole
        assertEquals("jy301101_2", again.getDivID());

        player.findViewById(R.id.zihao_setting).performClick();
        popup(player, "fontSizePopup").findViewById(R.id.player_txt_biger).performClick();
        assertEquals("大", ((TextView) player.findViewById(R.id.zihao_setting)).getText().toString());
        assertEquals(130, again.getFontSize());
    }

    /** Student1 plays Lesson 1 until its point test opens at 0:30, answers it (B right, A wrong) and hands it in. */
    public static void answerPointTest() throws Exception {
        loginAndPlay();
        idle(29);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle(2);
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(6, test.getIntExtra("cmd", 0));
        GBDoQuestionActivity questions = Robolectric.buildActivity(GBDoQuestionActivity.class, test).setup().get();
        // two of the bank's questions of Mathematics' first chapter, as Lesson 1 stands in the first chapter; one answered right
        assertTrue(await(() -> texts(questions).contains("1/2")));
        ViewPager pages = questions.findViewById(R.id.question_viewpager);
        StuExamJobsTest.pick(questions, "Vertex form: 3 + 2 = ?", "B");
        long picked = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - picked > 1000); // the screen keeps an answer a moment after the tap
        pages.setCurrentItem(1);
        assertTrue(await(() -> texts(questions.findViewById(R.id.qib_show_item)).contains("2/2")));
        StuExamJobsTest.pick(questions, "Vertex form: 4 + 3 = ?", "A");
        await(() -> System.currentTimeMillis() - picked > 2000);
        StuExamJobsTest.tapBound(questions.findViewById(R.id.tv_submit)); // a point test asks no confirmation
    }

    @Test
    public void pointTestOpensAtItsTimeAndItsAnswersAreScored() throws Exception {
        answerPointTest();
        assertTrue(await(() -> CourseRoutes.POINT_TESTS.stream().anyMatch(t -> "1001".equals(t.get("userID"))
                && "3011019".equals(t.get("testID")) && Integer.valueOf(5).equals(t.get("score")))));
    }

    @Test
    public void playRecordsStudyTimeAndProgressShowsIt() throws Exception {
        ActivityController<PlayerController> c = loginAndPlay();
        idle(40);
        assertTrue(texts(c.get()).contains("00:00:39/00:05:00"));
        HistoryDao.insertHistory("301102", "1002", "3011"); // another student's play on this phone, not yet handed in
        // leaving the player records the span played and the time on the notes; the sync service it starts uploads them
        c.pause();
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncService.class.getName().equals(sync.getComponent().getClassName()));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        StudentCourseActivity again = StudentCourseJobsTest.openMathematics();
        TextView progress = again.findViewById(R.id.tv_progress);
        assertTrue(await(() -> progress.getText().toString().matches("已完成：[1-9][0-9.]*%")));
        assertTrue(await(() -> CourseRoutes.NOTES.stream().anyMatch(n -> "1001".equals(n.get("userID"))
                && String.valueOf(n.get("records")).contains("jy301101_1"))));
        // it hands in too where the student left the lesson, as the player keeps it (0:39), and marks that synced alone
        SchoolServer here = SchoolServer.startOnce();
        assertTrue(await(() -> here.store.studies.stream().anyMatch(x -> "301101".equals(x.get("videoID")) && Integer.valueOf(39).equals(x.get("position")))));
        assertTrue(await(() -> HistoryStore.getUnsyncedHistory("1001").isEmpty()));
        assertEquals(1, HistoryStore.getUnsyncedHistory("1002").size());

        // played again, the lesson offers what is left to hear: the span recorded (0:00 to 0:44, with the app's margins) is heard
        c.stop().destroy();
        ListView list = again.findViewById(R.id.videoListView);
        assertTrue(await(() -> "[0,44]".equals(((VideoInfo) list.getAdapter().getItem(2)).getTimebaseTrack())));
        PlayerController replay = play(again).get();
        TextView shown = replay.findViewById(R.id.progressTextView);
        assertTrue(await(() -> shown.getText().toString().endsWith("/00:05:00"))); // prepared
        View listen = replay.findViewById(R.id.linsten_tview);
        assertEquals(View.VISIBLE, listen.getVisibility());
        listen.performClick();
        ListView left = replay.findViewById(R.id.timetrackview);
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("00:00:44至00:05:00", texts(left.getAdapter().getView(0, null, left)).get(0));
    }
}
