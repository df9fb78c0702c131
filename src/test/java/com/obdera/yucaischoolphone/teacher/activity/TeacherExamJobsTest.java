/*
 * Drives the teacher's exam-centre screen for one course through Robolectric and checks its rows,
 * dialogs, toasts and filter against the papers the local school server seeds. Each test logs in
 * and calls openExamCentre, which builds the screen from mathsMenuIntent and waits for the two
 * seeded papers. The tests then act on rows found by name through row and options. These public
 * static helpers are also used by the homework test, so their list handling has to suit both
 * centres. Copies and deletes change the server's stored work, and restoreWork resets it after
 * every test so that later tests see the seeded set again.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** The teacher's exam centre of a course, against the server stand-in's seeded papers. */
@RunWith(RobolectricTestRunner.class)
public class TeacherExamJobsTest extends AppTestBase {

    /** Puts the seeded papers and homework back for other tests. */
    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        // When startOnce returns null, the reset is skipped instead of failing the test.
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** What the course list stores when a teacher opens Mathematics (its class), and the course menu's extras. */
    public static Intent mathsMenuIntent(Class<?> screen) {
        // This is written to preferences before the intent is built, so the screen finds one
        // class, ID 11, when it is created. Callers must therefore build the activity after this
        // call.
        AppPreferences.getInstance().saveString("classList", "[{\"classID\":11,\"className\":\"Class 1\"}]");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cwName", "Mathematics").putExtra("courseID", "301")
                .putExtra("cwID", "30111").putExtra("cwareID", "3011");
    }

    /**
     * Reads a field by reflection from the object's own runtime class only, so a field declared in
     * a superclass throws NoSuchFieldException. setAccessible lets private fields such as
     * filterPopup be read.
     */
    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The list's row of the named exam, drawn by the screen's adapter; null when absent. */
    public static View row(ListView list, String name) {
        // Unwrapping a HeaderViewListAdapter makes index i count data rows only, so the load-more
        // footer is never inflated and cast as a row.
        ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is drawn fresh with no convertView, yet it still carries the adapter's
            // click listeners. The first row whose resourceName text matches is returned.
            View v = a.getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(R.id.resourceName)).getText().toString())) return v;
        }
        return null;
    }

    /** Taps the named row's options button: the options dialog that opens. */
    public static android.app.Dialog options(ListView list, String name) {
        // The latest dialog before the tap is handed to awaitDialog so that the dialog this tap
        // opens can be told apart. A missing row makes the lookup below throw a
        // NullPointerException.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(list, name).findViewById(R.id.item_more_btn).performClick();
        return awaitDialog(before);
    }

    public static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Returns -1 while the screen has no adapter yet, so await keeps polling. Unlike row, this
        // always casts to HeaderViewListAdapter, and the footer is left out of the count.
        return a == null ? -1 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
    }

    public static ActivityController<TeaExamActivity> openExamCentre() {
        // setup takes the activity through create, start and resume. Two rows means the seeded
        // papers have loaded, and the controller is returned so callers can drive the lifecycle
        // further.
        ActivityController<TeaExamActivity> c = Robolectric.buildActivity(TeaExamActivity.class, mathsMenuIntent(TeaExamActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.listview);
        assertTrue(await(() -> rows(list) == 2));
        return c;
    }

    /** The course's papers with their state; copy one, delete the copy, filter by state. */
    @Test
    public void examCentreListsCopiesDeletesAndFilters() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity a = openExamCentre().get();
        ListView list = a.findViewById(R.id.listview);
        View draft = row(list, "Quadratic functions test");
        // The draft shows the unpublished status text, and the summary line counts the same 2
        // rows.
        assertEquals("未发布", ((TextView) draft.findViewById(R.id.tv_teacher_send)).getText().toString());
        assertEquals("1/2", ((TextView) row(list, "Unit 1 quiz").findViewById(R.id.tv_teacher_join)).getText().toString());
        assertEquals("共有2条试卷记录", ((TextView) a.findViewById(R.id.tv_desc_list)).getText().toString());

        draft.findViewById(R.id.item_more_btn).performClick();
        awaitDialog(null).findViewById(R.id.linear_copy).performClick();
        assertTrue(await(() -> rows(list) == 3));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // delete the copy (the newest, first row): the dialog asks first
        ListAdapter rowsOf = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Open status 0 shows that row 0 is the fresh copy of the draft, not the published quiz.
        assertEquals(0, ((ExamTeaObj) rowsOf.getItem(0)).getOpenStatus());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        rowsOf.getView(0, null, list).findViewById(R.id.item_more_btn).performClick();
        awaitDialog(before).findViewById(R.id.linear_delete).performClick();
        ExitDialog ask = (ExitDialog) awaitDialog(null);
        // In this confirmation the cancelButton is what carries out the delete; the list then
        // drops from 3 rows back to 2.
        ask.getContentView().cancelButton.performClick();
        assertTrue(await(() -> rows(list) == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // only the running ones
        a.findViewById(R.id.course_tv).performClick();
        // The popup is private, so it is read by reflection after course_tv opens it. Child 3 of
        // its container is the entry picked, which leaves 1 row.
        CommonListPopup popup = (CommonListPopup) field(a, "filterPopup");
        ((ViewGroup) popup.getContentView().findViewById(R.id.ll_container)).getChildAt(3).performClick();
        assertTrue(await(() -> rows(list) == 1));
        assertNull(row(list, "Quadratic functions test"));
    }

    /** "查看更多" finds no more papers; a delete after it lists the paper left from the first range. */
    @Test
    public void deleteAfterAnEmptyLoadMoreListsTheRest() throws Exception {
        loginAs("2001", "teacher1");
        ListView list = openExamCentre().get().findViewById(R.id.listview);
        // On the outer adapter, getCount includes the footer, so its last position is the
        // load-more footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer
        // LoadingDialog.dialog is static, so null means the load-more request has finished before
        // the delete starts.
        assertTrue(await(() -> LoadingDialog.dialog == null));
        options(list, "Quadratic functions test").findViewById(R.id.linear_delete).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().cancelButton.performClick();
        // The delete must reload the first range, leaving the quiz as the one row, rather than
        // keep the empty second range on screen.
        assertTrue(await(() -> rows(list) == 1 && row(list, "Unit 1 quiz") != null));
    }
}
