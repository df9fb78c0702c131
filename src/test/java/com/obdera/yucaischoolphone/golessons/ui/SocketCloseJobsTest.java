package com.obdera.yucaischoolphone.golessons.ui;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.joinSocket;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.phone.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.ClassroomRoutes;

@RunWith(RobolectricTestRunner.class)
public class SocketCloseJobsTest extends AppTestBase {

    /** A student in a lesson whose classroom socket goes down: the prompt screen the phone starts once reconnects fail. */
    private static Intent promptAfterADrop() throws Exception {
        loginAs("1001", "student1");
        LessonsDetailListAct lesson = openLesson();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the lesson on top, as the phone reports it
        task.topActivity = new ComponentName(lesson, LessonsDetailListAct.class);
        shadowOf((ActivityManager) lesson.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        joinSocket();
        ClassroomRoutes.dropSocket();
        Intent[] prompt = new Intent[1];
        assertTrue(await(() -> (prompt[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && SocketCloseAct.class.getName().equals(prompt[0].getComponent().getClassName())));
        return prompt[0];
    }

    /** The classroom socket goes down under a lesson; after its reconnects fail the phone asks to enter the lesson again. */
    @Test
    public void droppedSocketAsksToEnterTheLessonAgain() throws Exception {
        SocketCloseAct a = Robolectric.buildActivity(SocketCloseAct.class, promptAfterADrop()).setup().get();
        ExitDialog dialog = (ExitDialog) awaitDialog(null);
        assertEquals("信息未同步，请重新进入“上课”模块", dialog.getContentView().messageView.getText().toString());
        dialog.getContentView().exitButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The prompt left (home key) and come back to: still the one prompt, which its button closes. */
    @Test
    public void promptLeftAndReturnedToStaysOne() throws Exception {
        ActivityController<SocketCloseAct> screen = Robolectric.buildActivity(SocketCloseAct.class, promptAfterADrop()).setup();
        ExitDialog dialog = (ExitDialog) awaitDialog(null);
        screen.pause().stop().restart().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.getContentView().exitButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
