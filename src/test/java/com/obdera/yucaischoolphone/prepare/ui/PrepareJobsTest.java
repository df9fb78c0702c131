/*
 * Drives the teacher's and the student's lesson-preparation screens under Robolectric against the
 * local school server, starting each screen with the intent extras and preferences its caller
 * would supply, then asserting on the rows, toasts and dialogs it draws. The helpers adapter and
 * rows read a list's drawn text past any header wrapper. openCourse and openLesson build the
 * course's lesson list and one lesson's detail. add, follow and returnTo chain the screens a tap
 * starts and hand results back by hand. Tests delete, rename, share and reset server data, so
 * restoreSeeds reseeds the store after each one, and every check on loaded data goes through await
 * because the requests answer asynchronously.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.view.ClassSelectDialog;
import com.obdera.yucaischoolphone.prepare.view.ConfirmDialog;
import com.obdera.yucaischoolphone.prepare.view.LessonImportDialog;
import com.obdera.yucaischoolphone.prepare.view.LessonResetDialog;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.yucaischoolphone.ts.activity.TeaPrepareCourseListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.PrepareRoutes;
import schoolserver.SchoolServer;

/** Lesson preparation: the course's lessons, a lesson's preparation edited by the teacher and read by a student. */
@RunWith(RobolectricTestRunner.class)
public class PrepareJobsTest extends AppTestBase {

    /**
     * Runs after every test so a deleted vote, a new title or a shared or reset lesson cannot leak
     * into the next test; when startOnce gives null the store lives in another process and is left
     * as it is.
     */
    @After
    public void restoreSeeds() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) PrepareRoutes.seed(here.store);
    }

    /**
     * XListView can wrap its adapter in a HeaderViewListAdapter, which counts header rows;
     * unwrapping makes positions and counts cover data rows only, so a list with a header and one
     * lesson reports 1, not 2.
     */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of a list's rows, as its adapter draws them. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Before the first response the list has no adapter, so this yields an empty list and the
        // caller's await keeps polling instead of throwing.
        ListAdapter a = list.getAdapter() == null ? null : adapter(list);
        // Each row is inflated fresh and its texts are joined with "|", so a lesson row reads like
        // "Parabolas|...|环节：2个"; callers split on "|" to get one field.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.join("|", texts(a.getView(i, null, list))));
        return out;
    }

    /** The course's lesson list as the course menu opens it, the course hub having kept the course's classes. */
    private static TeaPrepareCourseListActivity openCourse() {
        // The saved class list has to be in place before setup(), because setup() runs the
        // activity's creation at once.
        AppPreferences.getInstance().saveString("classList", "[{\"classID\":\"11\",\"className\":\"Class 1\",\"studentNum\":\"2\"}]");
        Intent it = new Intent(ModelApplication.appContext, TeaPrepareCourseListActivity.class).putExtra("cwName", "Mathematics")
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111");
        // setup() takes the activity through create, start and resume; its lesson request is still
        // pending when this returns, hence the awaits in callers.
        return Robolectric.buildActivity(TeaPrepareCourseListActivity.class, it).setup().get();
    }

    @Test
    public void teacherRenamesAndTrimsALessonsPreparation() throws Exception {
        loginAs("2001", "teacher1");
        TeaPrepareCourseListActivity course = openCourse();
        XListView lessons = course.findViewById(R.id.class_listview);
        // Two lessons are seeded for course 301, and only the first is prepared.
        assertTrue(await(() -> rows(lessons).size() == 2));
        assertTrue(rows(lessons).get(0), rows(lessons).get(0).contains("Parabolas") && rows(lessons).get(0).contains("环节：2个"));
        // The click listener is bound in getView, so a freshly inflated row still reaches the
        // activity when its lesson_swp child is clicked.
        adapter(lessons).getView(0, null, lessons).findViewById(R.id.lesson_swp).performClick();
        PrepareDetailListActivity detail = follow(course);
        ListView activities = detail.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(activities).size() == 2));
        assertTrue(rows(activities).get(0).contains("[投票]Which graph is a parabola?"));
        // The first row of lv_list1 is cut at the first "|" so only its title is compared.
        assertEquals(Arrays.asList("Sketch three parabolas"), rows(detail.findViewById(R.id.lv_list1)).subList(0, 1).stream()
                .map(r -> r.split("\\|")[0]).toList());
        // Shown for a teacher; the student test checks the same view is GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.add_tv).getVisibility());

        // delete the vote: the row goes, and the server's preparation loses it
        adapter(activities).getView(0, null, activities).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation first; nothing is removed until confirmButton is pressed.
        ConfirmDialog confirm = (ConfirmDialog) awaitDialog(null);
        confirm.confirmButton.performClick();
        // Waits for both the dialog closing and the adapter dropping from 2 rows to 1, so the
        // assertion does not run between the two.
        assertTrue(await(() -> !confirm.isShowing() && adapter(activities).getCount() == 1));

        // rename the lesson and leave: the list shows the new title and one step
        ((TextView) detail.findViewById(R.id.tv_class_title)).setText("Parabolas and their vertex");
        // Leaving through the left button is what carries the edited title back; the relisted
        // check below proves it reached the server.
        detail.findViewById(R.id.leftButton).performClick();
        // A new list activity reloads from the server, so the new title and the count of 1 come
        // from stored data, not from the old screen's memory.
        TeaPrepareCourseListActivity again = openCourse();
        XListView relisted = again.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(relisted).size() == 2 && rows(relisted).get(0).contains("Parabolas and their vertex")));
        assertTrue(rows(relisted).get(0).contains("环节：1个"));
    }

    @Test
    public void teacherTapsAnUnpreparedLessonRow() throws Exception {
        loginAs("2001", "teacher1");
        TeaPrepareCourseListActivity course = openCourse();
        XListView lessons = course.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(lessons).size() == 2));
        View row = adapter(lessons).getView(1, null, lessons); // the second lesson, unprepared: only the row has a click
        // A detached row has zero size; measuring and laying it out 1080 wide gives it bounds that
        // contain the touch at x 300, y 20.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        long at = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart form a tap, sent through the row's own touch handling
        // rather than performClick.
        row.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 300, 20, 0));
        assertTrue(follow(course) instanceof PrepareDetailListActivity);
    }

    @Test
    public void teacherSharesAPreparationAndResetsIt() throws Exception {
        loginAs("2001", "teacher1");
        TeaPrepareCourseListActivity course = openCourse();
        XListView lessons = course.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(lessons).size() == 2));
        adapter(lessons).getView(0, null, lessons).findViewById(R.id.send_tv).performClick(); // apply "Parabolas" to ...
        // Several dialogs can be on record during a test, so the share dialog is picked out by its
        // type.
        LessonImportDialog share = (LessonImportDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LessonImportDialog).findFirst().get();
        ListView targets = share.findViewById(R.id.class_listview);
        // The target list fills asynchronously with both lessons of the course.
        assertTrue(await(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 2));
        targets.performItemClick(null, 0, 0); // the lesson itself can't be picked
        assertEquals("不可选择当前节次！", ShadowToast.getTextOfLatestToast());
        // Position 1 is the unprepared lesson, which is a valid target.
        targets.performItemClick(null, 1, 1); // ... the second lesson, unprepared so far
        share.findViewById(R.id.send_tv).performClick();
        // Success is only counted once the toast has shown and the dialog has closed.
        assertTrue(await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && !share.isShowing()));
        // the refetched lessons replace the list: each lesson once, the second now with the shared steps
        assertTrue(await(() -> rows(lessons).size() == 2 && rows(lessons).get(1).contains("环节：2个")));

        // A fresh screen confirms the shared steps were stored rather than only drawn.
        TeaPrepareCourseListActivity again = openCourse();
        XListView relisted = again.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(relisted).size() == 2 && rows(relisted).get(1).contains("环节：2个")));
        // Resetting the second lesson empties its steps while both lessons stay listed.
        adapter(relisted).getView(1, null, relisted).findViewById(R.id.reset).performClick();
        assertTrue(await(() -> "课程重置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(() -> rows(relisted).size() == 2 && rows(relisted).get(1).contains("环节：0个")));
    }

    /** A lesson's preparation as the teacher's lesson list opens it. */
    static PrepareDetailListActivity openLesson(String prepareID) {
        // The lesson parcel and extras mirror what the teacher's lesson list passes; only the
        // prepare ID varies between callers, choosing which preparation loads.
        Lesson lesson = new Lesson();
        lesson.setLessonID("905");
        lesson.setPrepareID(prepareID);
        lesson.setIsOver("0");
        Intent it = new Intent(ModelApplication.appContext, PrepareDetailListActivity.class).putExtra("lesson", lesson)
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwName", "Mathematics").putExtra("type", 1);
        return Robolectric.buildActivity(PrepareDetailListActivity.class, it).setup().get();
    }

    /** Picks an entry of the lesson's add menu and opens the screen it starts. */
    static <T extends Activity> T add(PrepareDetailListActivity detail, int entry) throws Exception {
        // The add entry opens a menu dialog; clicking the given entry starts that screen, which
        // follow returns.
        detail.findViewById(R.id.add_tv).performClick();
        awaitDialog(null).findViewById(entry).performClick();
        return follow(detail);
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    static void returnTo(Activity caller, Activity done) {
        // Waits for finishing so that the result code and intent are final before they are handed
        // over.
        assertTrue(await(done::isFinishing));
        // receiveResult matches the finished screen's intent to the request that started it and
        // delivers onActivityResult to the caller.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void teacherAddsABrainstormAndAQuestionnaire() throws Exception {
        loginAs("2001", "teacher1");
        PrepareDetailListActivity detail = openLesson("6001");
        ListView activities = detail.findViewById(R.id.class_listview);
        // Lesson 6001 starts with two steps, so each new step is appended at the next index.
        assertTrue(await(() -> rows(activities).size() == 2));

        AddBrainStromActivity storm = add(detail, R.id.brainstorm_tv);
        ((EditText) storm.findViewById(R.id.et_stc_name)).setText("");
        storm.findViewById(R.id.rightButton).performClick(); // no title: stays
        assertFalse(storm.isFinishing());
        ((EditText) storm.findViewById(R.id.et_stc_name)).setText("Parabolas in sport");
        storm.findViewById(R.id.rightButton).performClick();
        returnTo(detail, storm);
        // The brainstorm arrives as the third row, index 2.
        assertTrue(await(() -> rows(activities).size() == 3));
        assertTrue(rows(activities).toString(), rows(activities).get(2).contains("[头脑风暴]Parabolas in sport"));

        AddVoteActivity vote = add(detail, R.id.vote_tv);
        ((EditText) vote.findViewById(R.id.et_stc_name)).setText("Which curve do you like?");
        vote.findViewById(R.id.rightButton).performClick(); // no question yet: stays
        assertFalse(vote.isFinishing());
        vote.findViewById(R.id.add_question).performClick();
        // The question screen opens from the vote screen, not from the lesson.
        AddQuestionActivity question = follow(vote);
        ((EditText) question.findViewById(R.id.question_title)).setText("Pick one");
        // The options layout starts with at least two option rows, filled here by child index.
        LinearLayout options = question.findViewById(R.id.option_layout);
        ((EditText) options.getChildAt(0).findViewById(R.id.question_option)).setText("Parabola");
        ((EditText) options.getChildAt(1).findViewById(R.id.question_option)).setText("Circle");
        question.findViewById(R.id.rightButton).performClick();
        // Results go back in order: the question to the vote, then the vote to the lesson; the
        // vote cannot save until it holds the question.
        returnTo(vote, question);
        vote.findViewById(R.id.rightButton).performClick();
        returnTo(detail, vote);
        assertTrue(await(() -> rows(activities).size() == 4));
        assertTrue(rows(activities).get(3).contains("[投票]Which curve do you like?"));
    }

    @Test
    public void teacherCannotRepeatAnOption() throws Exception {
        loginAs("2001", "teacher1");
        PrepareDetailListActivity detail = openLesson("6001");
        assertTrue(await(() -> rows(detail.findViewById(R.id.class_listview)).size() == 2));
        AddVoteActivity vote = add(detail, R.id.vote_tv);
        vote.findViewById(R.id.add_question).performClick();
        AddQuestionActivity question = follow(vote);
        ((EditText) question.findViewById(R.id.question_title)).setText("Pick one");
        LinearLayout options = question.findViewById(R.id.option_layout);
        ((EditText) options.getChildAt(0).findViewById(R.id.question_option)).setText("Parabola");
        ((EditText) options.getChildAt(1).findViewById(R.id.question_option)).setText("Parabola");
        question.findViewById(R.id.rightButton).performClick();
        // Two equal options are refused with a toast and the question screen stays open.
        assertEquals("选项内容重复", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
    }

    @Test
    public void teacherSetsATaskForAfterTheLesson() throws Exception {
        loginAs("2001", "teacher1");
        // Task creation reads the classes from this preference.
        AppPreferences.getInstance().saveString("classList", "[{\"classID\":\"11\",\"className\":\"Class 1\",\"studentNum\":\"2\"}]");
        PrepareDetailListActivity detail = openLesson("6001");
        // lv_list3 lists the after-class tasks; one is seeded.
        ListView after = detail.findViewById(R.id.lv_list3);
        assertTrue(await(() -> rows(after).size() == 1));
        detail.findViewById(R.id.iv_khrw).performClick();
        awaitDialog(null).findViewById(R.id.test_tv).performClick();
        CreateTaskActivity create = follow(detail);
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Measure a parabola");
        create.findViewById(R.id.bar_right).performClick(); // no coins set: nothing is sent
        assertEquals("请设置金豆数量", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_task_coins)).setText("5");
        create.findViewById(R.id.bar_right).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        detail.loadPrepareDetail(); // back on the lesson, which reloads
        assertTrue(await(() -> rows(after).size() == 2));
        assertTrue(rows(after).get(1), rows(after).get(1).startsWith("Measure a parabola"));
    }

    @Test
    public void teacherSetsTheGroupCountAtOnce() throws Exception {
        loginAs("2001", "teacher1");
        PrepareDetailListActivity detail = openLesson("6001");
        assertTrue(await(() -> rows(detail.findViewById(R.id.class_listview)).size() == 2));
        AddGroupActivity group = add(detail, R.id.group_tv);
        group.findViewById(R.id.tv_group_count).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the input dialog shows; its keyboard comes 500 ms later
        // The input dialog is a DialogFragment found by its tag, and its Dialog holds the field
        // and the confirm button.
        Dialog input = ((DialogFragment) group.getSupportFragmentManager().findFragmentByTag("addGroupDialog")).getDialog();
        ((EditText) input.findViewById(R.id.et_mark_edit)).setText("3");
        input.findViewById(R.id.tv_sure).performClick(); // confirmed before the keyboard came
        // The rule label updates at once with the entered count.
        assertEquals("共3组", ((TextView) group.findViewById(R.id.tv_group_rule)).getText().toString());
    }

    @Test
    public void studentReadsAPreparationWithoutEditing() throws Exception {
        loginAs("1001", "student1");
        Lesson lesson = new Lesson();
        lesson.setLessonID("905");
        lesson.setPrepareID("6001");
        lesson.setIsOver("0");
        Intent it = new Intent(ModelApplication.appContext, PrepareDetailListActivity.class).putExtra("lesson", lesson)
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwName", "Mathematics").putExtra("type", 1);
        // Built like openLesson, but after logging in as a student.
        PrepareDetailListActivity detail = Robolectric.buildActivity(PrepareDetailListActivity.class, it).setup().get();
        ListView activities = detail.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(activities).size() == 2));
        assertEquals("Parabolas", ((TextView) detail.findViewById(R.id.tv_class_title)).getText().toString());
        // Both edit entry points are hidden for a student.
        assertEquals(View.GONE, detail.findViewById(R.id.add_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_khrw).getVisibility());
    }
    /** The dialog of the type that shows now. */
    static <T extends Dialog> T shown(Class<T> type) {
        // A one-element array lets the lambda keep its match, since captured locals must be
        // effectively final.
        Dialog[] d = new Dialog[1];
        // reduce keeps the last matching dialog still showing, which is the newest of that type;
        // await polls until one appears.
        assertTrue(await(() -> (d[0] = ShadowDialog.getShownDialogs().stream().filter(x -> type.isInstance(x) && x.isShowing())
                .reduce((a, b) -> b).orElse(null)) != null));
        return type.cast(d[0]);
    }

    @Test
    public void teacherAppliesAPreparationToAnotherTimetableLesson() throws Exception {
        loginAs("2001", "teacher1");
        PrepareCourseActivity courses = Robolectric.buildActivity(PrepareCourseActivity.class).setup().get();
        ExpandableListView tree = courses.findViewById(R.id.courseListView);
        // Position 1 only points at a child once group 0 is expanded, since flat position 0 is the
        // group itself.
        assertTrue(await(() -> tree.getExpandableListAdapter() != null && tree.isGroupExpanded(0)));
        // Flat position 1 is the first child of group 0.
        tree.performItemClick(tree.getAdapter().getView(1, null, tree), 1, 1); // Mathematics, Class 1
        PrepareLessonsActivity lessons = follow(courses);
        XListView list = lessons.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(list).size() == 2 && rows(list).get(0).contains("Parabolas")));
        adapter(list).getView(0, null, list).findViewById(R.id.send_tv).performClick();
        ClassSelectDialog share = shown(ClassSelectDialog.class);
        ListView targets = share.findViewById(R.id.class_listview);
        // Position 1 is the timetable's second lesson.
        targets.performItemClick(null, 1, 1); // the timetable's second lesson, unprepared
        share.findViewById(R.id.send_tv).performClick();
        assertTrue(await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && !share.isShowing()));
        assertTrue(await(() -> rows(list).stream().anyMatch(r -> r.contains("Linear functions") && r.contains("环节：2个"))));
        assertEquals(1, rows(list).stream().filter(r -> r.contains("Parabolas")).count()); // reloaded, not appended

        // Rebuilding from the same intent reloads the timetable lessons from the server.
        PrepareLessonsActivity again = Robolectric.buildActivity(PrepareLessonsActivity.class, lessons.getIntent()).setup().get();
        XListView relisted = again.findViewById(R.id.class_listview);
        assertTrue(await(() -> rows(relisted).stream().anyMatch(r -> r.contains("Linear functions") && r.contains("环节：2个"))));
        adapter(relisted).getView(0, null, relisted).findViewById(R.id.send_tv).performClick();
        ClassSelectDialog twice = shown(ClassSelectDialog.class);
        ((ListView) twice.findViewById(R.id.class_listview)).performItemClick(null, 1, 1);
        twice.findViewById(R.id.send_tv).performClick(); // prepared now: asked whether to cover it
        // The reset dialog's reset entry confirms covering the prepared lesson.
        shown(LessonResetDialog.class).findViewById(R.id.reset_tv).performClick();
        assertTrue(await(() -> "覆盖备课成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void teacherRenamesAPreparationOnItsOwnPage() throws Exception {
        loginAs("2001", "teacher1");
        AppPreferences.getInstance().saveString("xjbk", "{\"LessonID\":\"905\",\"prepareID\":\"6001\"}"); // the lesson being prepared
        // Type "3" opens the page for the lesson saved in "xjbk".
        Intent it = new Intent(ModelApplication.appContext, NewNrepareLessonsActivity.class).putExtra("type", "3");
        NewNrepareLessonsActivity page = Robolectric.buildActivity(NewNrepareLessonsActivity.class, it).setup().get();
        TextView title = page.findViewById(R.id.tv_class_title);
        assertTrue(await(() -> "Parabolas".equals(title.getText().toString())));
        assertEquals(2, adapter(page.findViewById(R.id.lv_list2)).getCount()); // the vote and the brainstorm
        title.setText("Parabolas, revised");
        // The back button saves the changed title and closes the page.
        page.findViewById(R.id.head_back).performClick();
        assertTrue(await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && page.isFinishing()));
        // Reopening with the same intent shows the title read back from the server.
        NewNrepareLessonsActivity reopened = Robolectric.buildActivity(NewNrepareLessonsActivity.class, it).setup().get();
        TextView renamed = reopened.findViewById(R.id.tv_class_title);
        assertTrue(await(() -> "Parabolas, revised".equals(renamed.getText().toString())));
    }
}
