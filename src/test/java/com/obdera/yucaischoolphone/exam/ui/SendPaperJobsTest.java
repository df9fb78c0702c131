/*
 * Publishes a draft paper from the exam centre. The row's more button opens a dialog whose send
 * entry leads to SendPaperActivity; that screen refuses to send with no class chosen, confirms
 * through an ExitDialog, and then finishes. Back in the centre, the paper shows as running. A
 * second test opens the send screen after removing the stored classList preference. The @After
 * method resets the server's teacher exam work so that the published paper does not affect other
 * tests.
 */
package com.obdera.yucaischoolphone.exam.ui;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Publishing a paper to classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SendPaperJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        // The reset runs only when startOnce returns a server.
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The draft paper goes to Class 1 for 30 minutes from now; the exam centre then shows it running. */
    @Test
    public void teacherPublishesAPaperToAClass() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<TeaExamActivity> c = openExamCentre();
        TeaExamActivity centre = c.get();
        ListView list = centre.findViewById(R.id.listview);
        // Each paper row has its own more button; its dialog offers the send entry clicked next.
        row(list, "Quadratic functions test").findViewById(R.id.item_more_btn).performClick();
        awaitDialog(null).findViewById(R.id.linear_send).performClick();
        SendPaperActivity send = follow(centre);
        // The send screen opens with the chosen paper's name already filled in.
        assertEquals("Quadratic functions test", ((EditText) send.findViewById(R.id.tv_buswork)).getText().toString());

        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("30");
        send.findViewById(R.id.tv_send).performClick();
        // A duration alone is not enough: sending with no class picked is refused with this toast.
        assertEquals("请至少选择一个班级发布", ShadowToast.getTextOfLatestToast());
        ViewGroup classes = send.findViewById(R.id.ll_class_list);
        assertEquals("Class 1", ((TextView) classes.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        // Class rows are built from the stored class list, and clicking the first one selects
        // Class 1 to receive the paper.
        classes.getChildAt(0).performClick();
        send.findViewById(R.id.tv_send).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        // After confirming, the screen finishes only once publishing completes, hence the wait.
        assertTrue(await(send::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the centre is what the test relies on for the list to show the new
        // state.
        c.pause().resume();
        // Right after publishing, the paper's join column reads "0/2".
        assertTrue(await(() -> row(list, "Quadratic functions test") != null && "0/2".equals(((TextView) row(list,
                "Quadratic functions test").findViewById(R.id.tv_teacher_join)).getText().toString())));
        // The send button is hidden on the row once the paper has been published.
        assertEquals(View.GONE, row(list, "Quadratic functions test").findViewById(R.id.tv_teacher_send).getVisibility());
    }

    /** A teacher who never chose a course on the home screen has no class list stored; the screen opens without classes. */
    @Test
    public void sendScreenOpensWithoutAStoredClassList() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity centre = openExamCentre().get();
        // The key is removed after the centre is up but before the send screen opens, so the send
        // screen finds no stored classes.
        AppPreferences.getInstance().removeKey("classList");
        row(centre.findViewById(R.id.listview), "Quadratic functions test").findViewById(R.id.item_more_btn).performClick();
        awaitDialog(null).findViewById(R.id.linear_send).performClick();
        SendPaperActivity send = follow(centre);
        assertEquals("Quadratic functions test", ((EditText) send.findViewById(R.id.tv_buswork)).getText().toString());
        // With no classList the screen still opens and shows the paper name, but it builds no
        // class rows.
        assertEquals(0, ((ViewGroup) send.findViewById(R.id.ll_class_list)).getChildCount());
    }
}
