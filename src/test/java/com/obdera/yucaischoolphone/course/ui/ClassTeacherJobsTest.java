/*
 * Drives the head teacher's home screen under Robolectric. openAndPick builds the screen from an
 * empty intent, waits for the first course title, then opens the title's popup and taps one row of
 * its course list. One test checks which screens the interaction grid starts, and what they carry,
 * for the picked course. The other removes the picked course from the shared server store,
 * advances the main looper past a list refresh, and checks that neither grid entry then starts
 * anything. The removed course is put back in a finally block, so later tests see the store's
 * three courses again.
 */
package com.obdera.yucaischoolphone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.ui.MySuitangceActivity;
import com.obdera.yucaischoolphone.sign.SignRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import schoolserver.SchoolServer;

/** The head teacher's home (an orphan), opened by an intent; its course picker and sign/test entries. */
@RunWith(RobolectricTestRunner.class)
public class ClassTeacherJobsTest extends AppTestBase {

    /** The screen, opened by an intent once its first course shows, with the teacher's course at that row picked. */
    private static ClassTeacherActivity openAndPick(int row) {
        // The course list loads asynchronously, so the title is polled rather than read at once.
        ClassTeacherActivity a = Robolectric.buildActivity(ClassTeacherActivity.class, new Intent()).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        assertTrue(await(() -> "Mathematics".equals(title.getText().toString())));
        a.findViewById(R.id.ll_text_title).performClick();
        // The picker is taken from the latest popup window recorded by the application shadow, so
        // this lookup must follow the title click that shows it.
        ListView courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
        assertEquals(3, courses.getAdapter().getCount());
        // The row index is passed as both position and id.
        courses.performItemClick(courses.getAdapter().getView(row, null, courses), row, row);
        return a;
    }

    @Test
    public void pickCourseThenSignRecordsAndInClassTests() throws Exception {
        loginAs("2001", "teacher1");
        ClassTeacherActivity a = openAndPick(1);
        assertEquals("English", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        GridView grid = a.findViewById(R.id.gv_interaction_list);
        // Grid position 0 starts the sign records; courseID "302" shows that the intent carries
        // the course picked at row 1, English.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent signs = shadowOf(a).getNextStartedActivity();
        assertEquals(SignRecordActivity.class.getName(), signs.getComponent().getClassName());
        assertEquals("302", signs.getStringExtra("courseID"));

        // Position 1 starts the in-class tests with the whole course object serialized, including
        // its class list.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent tests = shadowOf(a).getNextStartedActivity();
        assertEquals(MySuitangceActivity.class.getName(), tests.getComponent().getClassName());
        CourseItem course = (CourseItem) tests.getSerializableExtra("teacherCourseBean");
        assertEquals("English", course.getTitle());
        assertEquals("Class 2", course.getClassBeans().get(0).getClassName());
    }

    /** The picked course is dropped from the teacher's list; the refresh keeps the screen and its entries say there is none. */
    @Test
    public void refreshWithFewerCoursesKeepsTheScreen() throws Exception {
        loginAs("2001", "teacher1");
        ClassTeacherActivity a = openAndPick(2);
        assertEquals("Physics", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // Index 2 is Physics, the course picked above; the removed map is kept so the finally
        // block can restore it.
        Map<String, Object> physics = here.store.courses.remove(2);
        try {
            // Thirty-one seconds of virtual main-looper time lets the 30 s refresh fire once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the list refreshes every 30 s
            // The popup is reopened and dismissed on each poll, so every check reads the adapter
            // as it stands after the refresh.
            assertTrue(await(() -> { // the picker lists two courses now
                a.findViewById(R.id.ll_text_title).performClick();
                PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                boolean two = ((ListView) picker.getContentView().findViewById(R.id.lvGroup)).getAdapter().getCount() == 2;
                picker.dismiss();
                return two;
            }));
            GridView grid = a.findViewById(R.id.gv_interaction_list);
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            // With the picked course gone, both entries show the same toast and start no activity.
            assertEquals("暂无课程", ShadowToast.getTextOfLatestToast());
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            assertEquals("暂无课程", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            // Reinserting at index 2 restores the original order for the next test.
            here.store.courses.add(2, physics);
        }
    }
}
