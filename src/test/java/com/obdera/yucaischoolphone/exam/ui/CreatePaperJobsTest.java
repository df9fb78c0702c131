/*
 * Takes a teacher through composing a paper. From the exam centre's "+" button it goes to
 * CreatePaperActivity, past its check that a count is set and its score spec, then through the
 * knowledge-point picker, whose result is handed back, and the confirm dialog, ending in the
 * editor and the centre's list. openExamCentre, field and row come from TeacherExamJobsTest. The
 * @After method resets the server's teacher exam work so that the new paper does not show up in
 * other tests.
 */
package com.obdera.yucaischoolphone.exam.ui;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.field;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Composing a paper by knowledge point and question type, against the server stand-in's question bank. */
@RunWith(RobolectricTestRunner.class)
public class CreatePaperJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        // The reset happens only when startOnce hands back a server; if it returns null there is
        // nothing to restore.
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** Two single-choice questions of 5 points on "Roots"; the bank's questions make the new paper, opened in the editor. */
    @Test
    public void teacherComposesAPaperFromKnowledgePoints() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<TeaExamActivity> centre = openExamCentre();
        // titleBar is a declared field of BaseUIFragmentActivity, read by reflection because the
        // test has no other way to reach the navigation bar whose right view is the "+" button.
        java.lang.reflect.Field bar = com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity.class.getDeclaredField("titleBar");
        bar.setAccessible(true);
        ((com.obdera.yucaischoolphone.phone.ui.widget.NavigationBar) bar.get(centre.get())).getRightView().performClick(); // the "+" button
        CreatePaperActivity create = follow(centre.get());
        ViewGroup groups = create.findViewById(R.id.line_createpaper);
        // The form rows appear only after an answer arrives, so the test waits for all three; row
        // 0 is the single-choice group used below.
        assertTrue(await(() -> groups.getChildCount() == 3));
        ((EditText) create.findViewById(R.id.et_create_name)).setText("Roots check");
        create.findViewById(R.id.rightButton).performClick();
        // Saving with a name but no question counts set is refused with this toast, before
        // anything is sent.
        assertEquals("请设置题目数量", ShadowToast.getTextOfLatestToast());

        ViewGroup single = (ViewGroup) groups.getChildAt(0);
        ((EditText) single.findViewById(R.id.et_mark_number)).setText("3"); // 3 questions at 3.3: each is sent as 3.3
        ((EditText) single.findViewById(R.id.et_mark_number_score)).setText("3.3");
        create.findViewById(R.id.rightButton).performClick();
        // The group's entry in typeScoreSpec ends in underscore, count, underscore, score and a
        // comma separator; with 3 and 3.3 that is "_3_3.3,", so the decimal score is kept as
        // typed.
        assertTrue(String.valueOf(field(create, "typeScoreSpec")).endsWith("_3_3.3,"));
        ((EditText) single.findViewById(R.id.et_mark_number)).setText("2");
        ((EditText) single.findViewById(R.id.et_mark_number_score)).setText("5");
        single.findViewById(R.id.tv_mark_choose).performClick();
        // The choose button starts KnowledgePointActivity for a result, and its intent is kept so
        // that the result can be fed back by hand later.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        ActivityController<KnowledgePointActivity> kc = org.robolectric.Robolectric.buildActivity(KnowledgePointActivity.class, pick.intent).setup();
        ExpandableListView points = kc.get().findViewById(R.id.lv_knowledgepoint);
        // The picker's tree is filled asynchronously, so the test waits for the adapter and its
        // two groups.
        assertTrue(await(() -> points.getExpandableListAdapter() != null && points.getExpandableListAdapter().getGroupCount() == 2));
        points.expandGroup(0);
        // populateItems lays out the expanded rows, so getChildAt can return a view for the child
        // row.
        shadowOf(points).populateItems();
        // With group 0 expanded at the top, its header is flat position 0 and its children are 1
        // and 2, so child 1 of group 0 maps to flat position 2.
        int flat = points.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        points.performItemClick(points.getChildAt(flat), flat, 0);
        kc.get().findViewById(R.id.rightButton).performClick();
        assertTrue(kc.get().isFinishing());
        // Results do not pass between separately built activities here, so the picker's result
        // intent goes back to the create screen with RESULT_OK.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(kc.get()).getResultIntent());

        create.findViewById(R.id.rightButton).performClick();
        // With counts, a score and a knowledge point set, the save now passes its checks and asks
        // for confirmation; tv_confim confirms it.
        awaitDialog(null).findViewById(R.id.tv_confim).performClick();
        assertTrue(await(create::isFinishing));
        // Creating the paper both finishes this screen and starts the editor, and the started
        // intent is what gets checked.
        Intent edit = shadowOf(create).getNextStartedActivity();
        assertEquals(EditHomeworkAndExamAct.class.getName(), edit.getComponent().getClassName());

        // Pausing and resuming the centre is what the test relies on for the list to show the new
        // paper.
        centre.pause().resume();
        ListView list = centre.get().findViewById(R.id.listview);
        assertTrue(await(() -> row(list, "Roots check") != null));
    }
}
