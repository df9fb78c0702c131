package com.obdera.yucaischoolphone.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.course.ui.CoursewareJobsTest;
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

import java.time.Duration;

import schoolserver.SchoolServer;

/** J33: the player, opened from a student's video list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends AppTestBase {

    /** Forgets the study records this test uploaded, so other tests see none. */
    @After
    public void forgetStudy() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) here.store.studies.clear();
    }

    @Test
    public void playRecordsStudyTimeAndProgressShowsIt() throws Exception {
        loginAs("1001", "student1");
        CoursewareJobsTest.onWifi();
        StudentCourseActivity course = StudentCourseJobsTest.openMathematics();
        ListView list = course.findViewById(R.id.videoListView);
        assertTrue(await(() -> list.getAdapter() != null && StudentCourseJobsTest.videoNames(list).size() == 3));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // Lesson 1 Introduction
        Intent play = shadowOf(course).getNextStartedActivity();
        ActivityController<PlayerController> c = Robolectric.buildActivity(PlayerController.class, play).setup();
        PlayerController player = c.get();
        // the window gives the player its surface: playback starts
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(texts(player).contains("00:00:39/00:05:00"));
        // leaving the player records the span played; the sync service it starts uploads it
        c.pause();
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncService.class.getName().equals(sync.getComponent().getClassName()));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        StudentCourseActivity again = StudentCourseJobsTest.openMathematics();
        TextView progress = again.findViewById(R.id.tv_progress);
        assertTrue(await(() -> progress.getText().toString().matches("已完成：[1-9][0-9.]*%")));
    }
}
