/*
 * Tests the two screens that build homework from a course's knowledge points and question counts,
 * checking their refusals by toast and the homework they create. Each creating test first opens
 * the homework centre, makes the homework, checks the editor is started next and then pauses and
 * resumes the centre to see a fourth row for the new work. One test feeds counts too large for an
 * int into a point's field and the batch field and expects the same refusals as for a missing
 * count. The @After method resets the teacher's work on the server so each test starts from the
 * same three rows.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.mathsMenuIntent;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkJobsTest.openHomeworkCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.yucaischoolphone.second.homework.teacher.make.MakeHomeworkAct;
import com.obdera.yucaischoolphone.second.homework.teacher.make.MakeHomeworkArgs;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Assigning homework by knowledge points and counts, against the server stand-in's question bank. */
@RunWith(RobolectricTestRunner.class)
public class CreateHomeworkJobsTest extends AppTestBase {

    /**
     * Only the JVM that started the server holds its store; when startOnce returns null there is
     * no store here to reset.
     */
    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** Three questions on "Roots" make new homework, which opens in the editor and joins the homework centre. */
    @Test
    public void teacherAssignsHomeworkByKnowledgePoint() throws Exception {
        // Homework creation runs as teacher 2001.
        loginAs("2001", "teacher1");
        // The centre is opened first so it can be resumed later to show the new homework.
        ActivityController<TeacherHomeworkActNew> centre = openHomeworkCentre();
        // Starts from the maths menu intent and adds the courseware ids the creation screen needs.
        Intent plus = mathsMenuIntent(TeaCreateHomeworkActivity.class);
        TeaCreateHomeworkActivity make = Robolectric.buildActivity(TeaCreateHomeworkActivity.class, plus.putExtra("cwId", "30111")
                .putExtra("cwareId", "3011")).setup().get();
        ExpandableListView points = make.findViewById(R.id.lv_knowledgepoint);
        // The adapter is set once the points load; the seeded courseware has two chapter groups.
        assertTrue(await(() -> points.getExpandableListAdapter() != null && points.getExpandableListAdapter().getGroupCount() == 2));
        // Pressing next with nothing ticked is refused with a toast and nothing is sent.
        make.findViewById(R.id.tv_next).performClick();
        assertEquals("未选择知识点", ShadowToast.getTextOfLatestToast());

        // Builds group 0's second child view straight from the adapter, so the test holds that
        // row's own checkbox and count field.
        View roots = points.getExpandableListAdapter().getChildView(0, 1, false, null, points);
        assertEquals("Roots", ((TextView) roots.findViewById(R.id.tv_knowpoint_item_child)).getText().toString());
        // Ticking the point without a count is refused when next is pressed.
        roots.findViewById(R.id.cb_knowpoint_item_child).performClick();
        make.findViewById(R.id.tv_next).performClick();
        // The toast names the point whose count is missing.
        assertEquals("请输入知识点：Roots的题目数量", ShadowToast.getTextOfLatestToast());
        ((EditText) roots.findViewById(R.id.et_mark_number)).setText("3");
        // With one point ticked and a count of 3, the homework can be generated.
        make.findViewById(R.id.tv_next).performClick();
        // The screen finishes once the server has created the homework.
        assertTrue(await(make::isFinishing));
        assertEquals("生成作业成功", ShadowToast.getTextOfLatestToast());
        // The next screen started is the homework editor.
        assertEquals(EditHomeworkAndExamAct.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());

        // Pause then resume makes the centre reload its list.
        centre.pause().resume();
        ListView list = centre.get().findViewById(R.id.listview);
        // Three seeded rows plus the new one.
        assertTrue(await(() -> TeacherExamJobsTest.rows(list) == 4));
        // The new homework is expected at list position 1.
        TeacherHomeworkBean.Work made = (TeacherHomeworkBean.Work) list.getAdapter().getItem(1);
        assertTrue(made.workName.startsWith("作业"));
        // Its question count equals the 3 typed for "Roots".
        assertEquals(3, made.quesNum);
        // Flag 0 is what a just-created homework carries here.
        assertEquals(0, made.flag);
    }

    /** A count typed past an int's range, in the batch field or a point's, is not taken and crashes nothing. */
    @Test
    public void aCountTooLongForAnIntIsNotTaken() throws Exception {
        // Same teacher and courseware as the creating test, but nothing reaches the server.
        loginAs("2001", "teacher1");
        TeaCreateHomeworkActivity make = Robolectric.buildActivity(TeaCreateHomeworkActivity.class,
                mathsMenuIntent(TeaCreateHomeworkActivity.class).putExtra("cwId", "30111").putExtra("cwareId", "3011")).setup().get();
        ExpandableListView points = make.findViewById(R.id.lv_knowledgepoint);
        assertTrue(await(() -> points.getExpandableListAdapter() != null && points.getExpandableListAdapter().getGroupCount() == 2));
        View roots = points.getExpandableListAdapter().getChildView(0, 1, false, null, points);
        roots.findViewById(R.id.cb_knowpoint_item_child).performClick();
        ((EditText) roots.findViewById(R.id.et_mark_number)).setText("99999999999");
        make.findViewById(R.id.tv_next).performClick();
        // The oversized count gets the same refusal as an empty one, and the screen keeps running.
        assertEquals("请输入知识点：Roots的题目数量", ShadowToast.getTextOfLatestToast());
        ((CheckBox) make.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) make.findViewById(R.id.et_mark_number)).setText("99999999999");
        // With the batch box ticked, the batch field's count is what the screen checks.
        make.findViewById(R.id.tv_next).performClick();
        // The oversized batch count is refused like an empty batch count.
        assertEquals("请输入批量题目数量", ShadowToast.getTextOfLatestToast());
    }

    /** By intent: the newer screen takes two questions on "Roots" of the chapter's points; the homework lands in the centre. */
    @Test
    public void teacherAssignsHomeworkThroughTheNewerScreen() throws Exception {
        loginAs("2001", "teacher1");
        // The centre is opened first so its reload can be checked at the end.
        ActivityController<TeacherHomeworkActNew> centre = openHomeworkCentre();
        // The newer screen takes all its arguments through MakeHomeworkArgs built into an intent.
        MakeHomeworkAct make = Robolectric.buildActivity(MakeHomeworkAct.class, new MakeHomeworkArgs("30111", "3011", "11", "3011",
                "3011", "Quadratic functions", "Class 1").toIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView points = make.findViewById(R.id.recycler_view);
        // The chapter's two points show as two rows of the recycler view.
        assertTrue(await(() -> points.getChildCount() == 2));
        // The bar's right button submits; with nothing chosen it is refused.
        make.findViewById(R.id.bar_right).performClick();
        assertEquals("请选择作业知识点", ShadowToast.getTextOfLatestToast());

        // Row 1 holds the "Roots" point.
        View roots = points.getChildAt(1);
        assertEquals("Roots", ((TextView) roots.findViewById(R.id.item_tv)).getText().toString());
        // Selecting the point without a count is refused on submit.
        roots.findViewById(R.id.item_select_icon).performClick();
        make.findViewById(R.id.bar_right).performClick();
        assertEquals("请输入知识点：Roots的题目数量", ShadowToast.getTextOfLatestToast());
        View[] count = new View[1]; // the row is bound again with its count picker shown
        // Looks up row 1 again on each poll, because rebinding replaces the view, and waits until
        // its count picker is shown.
        assertTrue(await(() -> (count[0] = points.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_num)).isShown()));
        ((EditText) count[0].findViewById(R.id.et_mark_number)).setText("2");
        // A count of 2 lets the homework be generated.
        make.findViewById(R.id.bar_right).performClick();
        // The screen closes once the homework is created.
        assertTrue(await(make::isFinishing));
        assertEquals("生成作业成功", ShadowToast.getTextOfLatestToast());
        // Like the older screen, this one opens the homework editor next.
        assertEquals(EditHomeworkAndExamAct.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());

        // Resuming makes the centre reload and show the new homework.
        centre.pause().resume();
        ListView list = centre.get().findViewById(R.id.listview);
        // Three seeded rows plus the new one.
        assertTrue(await(() -> TeacherExamJobsTest.rows(list) == 4));
        // The new homework at position 1 carries the two questions asked for.
        assertEquals(2, ((TeacherHomeworkBean.Work) list.getAdapter().getItem(1)).quesNum);
    }
}
