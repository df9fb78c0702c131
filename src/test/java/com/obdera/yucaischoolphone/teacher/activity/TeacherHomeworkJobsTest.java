/*
 * Drives the teacher's homework centre for the Mathematics course through Robolectric, reusing the
 * exam test's intent, row and dialog helpers against the three homework items the local school
 * server seeds. The tests copy and delete a draft, change a running item's deadline through the
 * edit dialog and open the editor. They also publish a draft to a class through
 * SendAssignmentActivity. Each action changes the server's stored work, which restoreWork resets
 * after every test. The ampersand test also renames a seeded item in place, and that same reset
 * has to undo it.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.mathsMenuIntent;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.options;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** The teacher's homework centre and publishing homework, against the server stand-in's seeded homework. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkJobsTest extends AppTestBase {

    /**
     * Runs after each test, so the copies, deletes, new deadlines, publications and renames made
     * here do not carry into the next test.
     */
    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /**
     * Uses the same course extras and class list as the exam centre; three rows means the seeded
     * homework has loaded.
     */
    public static ActivityController<TeacherHomeworkActNew> openHomeworkCentre() {
        ActivityController<TeacherHomeworkActNew> c = Robolectric.buildActivity(TeacherHomeworkActNew.class,
                mathsMenuIntent(TeacherHomeworkActNew.class)).setup();
        ListView list = c.get().findViewById(R.id.listview);
        assertTrue(await(() -> rows(list) == 3));
        return c;
    }

    /** The course's homework with its state; copy, delete the copy, change the times, open the editor. */
    @Test
    public void homeworkCentreCopiesDeletesRetimesAndOpensTheEditor() throws Exception {
        loginAs("2001", "teacher1");
        TeacherHomeworkActNew a = openHomeworkCentre().get();
        ListView list = a.findViewById(R.id.listview);
        // The join column reads 0/2 and 1/2 for the two running items, while the draft shows the
        // unpublished status text instead.
        assertEquals("0/2", ((TextView) row(list, "Quadratic functions practice").findViewById(R.id.tv_teacher_join)).getText().toString());
        assertEquals("1/2", ((TextView) row(list, "Triangles review").findViewById(R.id.tv_teacher_join)).getText().toString());
        assertEquals("未发布", ((TextView) row(list, "Roots drill").findViewById(R.id.tv_teacher_send)).getText().toString());

        // The copy lands at row 0, which is why the delete below targets position 0 rather than a
        // name shared with the original.
        options(list, "Roots drill").findViewById(R.id.linear_copy).performClick();
        assertTrue(await(() -> rows(list) == 4));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        Dialog before = ShadowDialog.getLatestDialog();
        ((android.widget.ListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getView(0, null, list).findViewById(R.id.item_more_btn).performClick();
        // Recording the latest dialog first lets awaitDialog tell row 0's options dialog apart
        // from the one used for the copy.
        awaitDialog(before).findViewById(R.id.linear_delete).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().cancelButton.performClick();
        assertTrue(await(() -> rows(list) == 3));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // a new deadline for the running homework
        options(list, "Quadratic functions practice").findViewById(R.id.linear_edit).performClick();
        // On a running item, the edit option opens a dialog, not a screen. Its end-time text is
        // set directly, without any picker.
        Dialog send = awaitDialog(null);
        ((TextView) send.findViewById(R.id.homework_end_time)).setText("2031-06-30 18:00");
        send.findViewById(R.id.sure_tv).performClick();
        // The minute-precision time typed in comes back in the row with seconds appended, once the
        // server has stored it and the list has been redrawn.
        assertTrue(await(() -> "2031-06-30 18:00:00".equals(((TextView) row(list, "Quadratic functions practice")
                .findViewById(R.id.tv_teacher_time)).getText().toString())));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A tap on the draft row itself, not on its options button, starts the editor; position 2
        // is passed along with the row view.
        list.performItemClick(row(list, "Roots drill"), 2, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditHomeworkAndExamAct.class.getName(), edit.getComponent().getClassName());
    }

    /** "查看更多" finds no more homework; a delete after it lists all that is left from the first. */
    @Test
    public void deleteAfterAnEmptyLoadMoreListsAllTheRest() throws Exception {
        loginAs("2001", "teacher1");
        ListView list = openHomeworkCentre().get().findViewById(R.id.listview);
        // The outer adapter's last position is the load-more footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer
        assertTrue(await(() -> LoadingDialog.dialog == null));
        options(list, "Roots drill").findViewById(R.id.linear_delete).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().cancelButton.performClick();
        // Both the toast and the loading dialog are awaited, so the rows are counted only after
        // the reload that follows the delete.
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && LoadingDialog.dialog == null));
        // Two rows left from the first range, with the running item among them, shows the delete
        // did not leave the empty load-more result on screen.
        assertTrue(await(() -> rows(list) == 2 && row(list, "Quadratic functions practice") != null));
    }

    /** The draft homework goes to Class 1 from now until tomorrow; the list then shows it running. */
    @Test
    public void teacherPublishesHomeworkToAClass() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<TeacherHomeworkActNew> c = openHomeworkCentre();
        ListView list = c.get().findViewById(R.id.listview);
        // The send option starts SendAssignmentActivity, which follow returns for the steps below.
        options(list, "Roots drill").findViewById(R.id.linear_send).performClick();
        SendAssignmentActivity send = follow(c.get());
        // Sending with no class chosen is refused with a toast, so the first class row has to be
        // clicked before sending again.
        send.findViewById(R.id.tv_send).performClick();
        assertEquals("请至少选择一个班级发布", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) send.findViewById(R.id.ll_class_list)).getChildAt(0).performClick();
        send.findViewById(R.id.tv_send).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(send::isFinishing));
        assertEquals("作业发布成功", ShadowToast.getTextOfLatestToast());

        // The test pauses and resumes the centre to get a fresh list, in which the draft now shows
        // 0/2 like the other running item.
        c.pause().resume();
        assertTrue(await(() -> row(list, "Roots drill") != null && "0/2".equals(((TextView) row(list, "Roots drill")
                .findViewById(R.id.tv_teacher_join)).getText().toString())));
    }

    /** Homework named "Roots & powers" is published under its whole name. */
    @Test
    public void homeworkWithAnAmpersandInItsNameIsPublishedWhole() throws Exception {
        // Finds the seeded draft by name in the server's homework list. If it were missing, draft
        // would stay null and the put below would throw.
        Map<String, Object> draft = null;
        for (Map<String, Object> w : TeacherExamRoutes.work(SchoolServer.startOnce().store).homework) {
            if ("Roots drill".equals(w.get("workName"))) draft = w;
        }
        // The map is renamed in place before login, so the centre lists the new name on its first
        // load.
        draft.put("workName", "Roots & powers");
        loginAs("2001", "teacher1");
        ActivityController<TeacherHomeworkActNew> c = openHomeworkCentre();
        ListView list = c.get().findViewById(R.id.listview);
        options(list, "Roots & powers").findViewById(R.id.linear_send).performClick();
        SendAssignmentActivity send = follow(c.get());
        ((ViewGroup) send.findViewById(R.id.ll_class_list)).getChildAt(0).performClick();
        send.findViewById(R.id.tv_send).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(send::isFinishing));
        // The same map object is read back after the send, so it holds whatever name the server
        // keeps for this item once publishing is done.
        assertEquals("Roots & powers", draft.get("workName"));
    }
}
