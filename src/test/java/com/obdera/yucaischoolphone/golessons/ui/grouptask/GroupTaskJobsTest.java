/*
 * Robolectric tests that walk the group task through its teacher and student screens, logging in
 * and out against the school server running in this JVM and asserting what each screen shows. The
 * static helpers tap list rows, wait for rows to be laid out, read a fragment screen's title by
 * reflection, open the move dialog and confirm the latest exit dialog. The order within a test
 * matters: the teacher acts on the state "0" page first, then students open the state "1" page to
 * join. Joins, answers, moves and grades change server state, so reseed runs after every test.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openActivity;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.adapter.GTDontSubmitGroupAdapter;
import com.obdera.yucaischoolphone.golessons.entity.GTGroupItem;
import com.obdera.yucaischoolphone.golessons.entity.GTGroupStuItem;
import com.obdera.yucaischoolphone.golessons.view.ChangeGroupDialog;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.NavigationBar;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.simple.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ClassroomRoutes;
import schoolserver.SchoolServer;
import schoolserver.Store;

/** The lesson's group task 7003: three groups of at most two, the class's two students. */
@RunWith(RobolectricTestRunner.class)
public class GroupTaskJobsTest extends AppTestBase {

    /**
     * Runs after every test, so that joins, answers, moves and grades left by one test do not
     * change what the next test's screens show.
     */
    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    /** A finger's tap on row i of a list whose rows take taps through its touch listener. */
    static void tap(RecyclerView list, int i) {
        // The tap is dispatched to the list rather than the row, so it reaches the list's touch
        // listener; performClick on the row would not.
        View row = row(list, i);
        // Centre of the row in the list's coordinates; for a row with left 0, width 400, top 100
        // and height 80 this gives x=200, y=140.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the up comes 50 ms later at the same point, so
        // the two events read as one short tap rather than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Row i of a list, once laid out. */
    public static View row(RecyclerView list, int i) {
        // findViewByPosition returns null for a row that is not attached, so the list is scrolled
        // to it first.
        list.scrollToPosition(i);
        // A one-element array lets the lambda below store the row, since a lambda can only capture
        // effectively final locals.
        View[] rows = new View[1];
        // Retries until the row is laid out; if it never appears, the assertion fails the test.
        assertTrue(await(() -> (rows[0] = list.getLayoutManager().findViewByPosition(i)) != null));
        return rows[0];
    }

    /** The title of a screen on the fragment base. */
    static TextView title(BaseUIFragmentActivity screen) throws Exception {
        // getDeclaredField is called on the base class, where the private field is declared, so
        // this works for any subclass; renaming the field throws NoSuchFieldException.
        Field bar = BaseUIFragmentActivity.class.getDeclaredField("titleBar");
        bar.setAccessible(true);
        return ((NavigationBar) bar.get(screen)).getTitleView();
    }

    /** Opens the move dialog of the one member that the member screen lists. */
    static Dialog moveDialog(GroupStudentListAct members) {
        ViewGroup box = members.findViewById(R.id.container);
        // The list is only in the container after loading, so the wait is for exactly one child
        // holding one row; the cast assumes that child is a RecyclerView.
        assertTrue(await(() -> box.getChildCount() == 1 && ((RecyclerView) box.getChildAt(0)).getAdapter().getItemCount() == 1));
        // Unlike tap, this row takes a plain click.
        row((RecyclerView) box.getChildAt(0), 0).performClick();
        // The dialog opens asynchronously, so the test waits until the latest dialog is a
        // ChangeGroupDialog before returning it.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ChangeGroupDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the exit button of the dialog that awaitDialog(null) returns; if a dialog of another
     * type shows, the cast throws and fails the test.
     */
    static void confirm() {
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
    }

    /** A student joins a group and writes its report; a teacher moves a member, grades and comments on the answer. */
    @Test
    public void groupsJoinedAnsweredMovedGradedAndCommented() throws Exception {
        loginAs("2001", "teacher1");
        // The teacher's tap on the right bar button of the state "0" page comes before any student
        // opens the state "1" page to join.
        bar(openActivity(openLesson(), 2, "0")).getRightView().performClick();

        relogin("1001", "student1");
        GroupTaskSelectGroupAct pick = openActivity(openLesson(), 2, "1");
        RecyclerView groups = pick.findViewById(R.id.rlv_group_list);
        // The task has three groups; the adapter is set only after loading, hence the null check.
        assertTrue(await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
        // Row 0 is group 1; confirm() then accepts the join dialog.
        tap(groups, 0);
        confirm();
        GroupTaskStudentReportAct report = follow(pick);
        EventBus.getDefault().unregister(pick); // finished, it stops
        ((EditText) report.findViewById(R.id.tv_student_idea)).setText("Our poster: y=x^2 through (2,4)");
        report.findViewById(R.id.tv_submit).performClick();
        confirm();
        // The toast is built from a view rather than plain text, so its text is gathered from the
        // view's TextViews.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("提交成功，您可重新编辑提交或者等待活动结束")));

        relogin("1002", "student2");
        GroupTaskSelectGroupAct pick2 = openActivity(openLesson(), 2, "1");
        RecyclerView groups2 = pick2.findViewById(R.id.rlv_group_list);
        assertTrue(await(() -> groups2.getAdapter() != null && groups2.getAdapter().getItemCount() == 3));
        // After student1 joined, group 1 shows one member out of the maximum of two.
        assertEquals("1/2", ((TextView) groups2.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_right_text)).getText().toString());
        tap(groups2, 1);
        confirm();
        // Row 1 is group 2, whose title counts its one member.
        assertEquals("2组 (1)", bar(follow(pick2)).getTitleView().getText().toString());
        EventBus.getDefault().unregister(pick2);

        // the teacher moves Han Mei from group 2 to the empty group 3
        relogin("2001", "teacher1");
        GroupTaskAct run = openActivity(openLesson(), 2, "1");
        LinearLayout answered = run.findViewById(R.id.ll_has_submit), open = run.findViewById(R.id.ll_dont_submit);
        // Group 1 has answered; groups 2 and 3 have not.
        assertTrue(await(() -> answered.getChildCount() == 1 && open.getChildCount() == 2));
        // The first not-submitted row is group 2, which holds student2.
        open.getChildAt(0).performClick();
        GroupStudentListAct members = follow(run);
        Dialog move = moveDialog(members);
        RecyclerView targets = move.findViewById(R.id.rlv_group_list);
        // The dialog offers exactly one target; clicking it and then send moves the member.
        assertEquals(1, targets.getAdapter().getItemCount());
        row(targets, 0).performClick();
        move.findViewById(R.id.send_tv).performClick();
        TextView title = title(members);
        // Group 2's title drops to zero members once the move succeeds.
        assertTrue(await(() -> "2组(0)".equals(title.getText().toString())));

        // scoring: the teacher grades group 1's answer and comments on it
        bar(run).getRightView().performClick();
        confirm(); // groups 2 and 3 did not answer
        confirm();
        TextView action = bar(run).getRightView();
        // The captured bar view is reused at the end of the test: its text changes to "结束评分", and
        // tapping it then ends the scoring.
        assertTrue(await(() -> "结束评分".equals(action.getText().toString())));
        answered.getChildAt(0).performClick();
        GroupAnswerContentAct answer = follow(run);
        assertTrue(await(() -> "Our poster: y=x^2 through (2,4)".equals(((TextView) answer.findViewById(R.id.tv_content)).getText().toString())));
        answer.findViewById(R.id.ll_mark).performClick();
        // A holder array again, so the lambda can hand back the fragment it finds.
        DialogFragment[] grade = new DialogFragment[1];
        // getDialog is null until the fragment is shown, so the wait covers both the fragment
        // being added and its dialog existing.
        assertTrue(await(() -> (grade[0] = (DialogFragment) answer.getSupportFragmentManager().findFragmentByTag("groupTaskGradDialogFragment")) != null
                && grade[0].getDialog() != null));
        ((EditText) grade[0].getDialog().findViewById(R.id.et_mark_edit)).setText("90");
        grade[0].getDialog().findViewById(R.id.tv_sure).performClick();
        // The mark row shows the grade entered above.
        assertTrue(await(() -> "已评分(90)".equals(((TextView) answer.findViewById(R.id.tv_mark)).getText().toString())));
        answer.findViewById(R.id.ll_comment).performClick();
        GroupTaskCommentListAct comments = follow(answer);
        ((EditText) comments.findViewById(R.id.et_comment_edit)).setText("Label the vertex too");
        comments.findViewById(R.id.tv_send).performClick();
        // The count goes from zero to one after the send.
        assertTrue(await(() -> "评论(1)".equals(((TextView) comments.findViewById(R.id.tv_comment_count)).getText().toString())));

        // ended: the group's score
        action.performClick();
        confirm();
        // State "3" reopens the task as ended, where the answered group carries its score.
        GroupTaskAct over = openActivity(openLesson(), 2, "3");
        LinearLayout graded = over.findViewById(R.id.ll_has_submit);
        assertTrue(await(() -> graded.getChildCount() == 1));
        graded.getChildAt(0).performClick();
        GroupAnswerContentAct result = follow(over);
        assertTrue(await(() -> "90分".equals(((TextView) result.findViewById(R.id.tv_user_score)).getText().toString())));
    }

    /** The teacher first moves Han Mei to a full group, which the server refuses; the same dialog then moves her to the empty one. */
    @Test
    public void moveRefusedThenRetriedInTheSameDialog() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        assertNotNull("this JVM's server stand-in, to which the test adds a third student", here);
        // A third student in the class, so that two students can fill group 1 and the third is
        // left to move.
        Map<String, Object> lucy = Store.map("uid", "1003", "username", "student3", "password", "123456", "role", "0", "name", "Lucy",
                "mobile", "13800000004", "schoolID", "1", "classID", "11", "sex", "0");
        here.store.users.add(lucy);
        // The finally block removes the added user whether the test passes or fails.
        try {
            loginAs("2001", "teacher1");
            bar(openActivity(openLesson(), 2, "0")).getRightView().performClick();
            // Each row holds uid, username and the group row to tap; student1 and student3 fill
            // group 1 (row 0), then student2 joins group 2 (row 1).
            String[][] joins = {{"1001", "student1", "0"}, {"1003", "student3", "0"}, {"1002", "student2", "1"}};
            for (String[] j : joins) {
                relogin(j[0], j[1]);
                GroupTaskSelectGroupAct pick = openActivity(openLesson(), 2, "1");
                RecyclerView groups = pick.findViewById(R.id.rlv_group_list);
                assertTrue(await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
                tap(groups, Integer.parseInt(j[2]));
                confirm();
                follow(pick);
                EventBus.getDefault().unregister(pick);
            }

            relogin("2001", "teacher1");
            GroupTaskAct run = openActivity(openLesson(), 2, "1");
            LinearLayout open = run.findViewById(R.id.ll_dont_submit);
            // All three groups are unsubmitted; row 1 is group 2.
            assertTrue(await(() -> open.getChildCount() == 3));
            open.getChildAt(1).performClick();
            GroupStudentListAct members = follow(run);
            Dialog move = moveDialog(members);
            RecyclerView targets = move.findViewById(R.id.rlv_group_list);
            // The first target is group 1, which already has two members.
            assertEquals("1组(2人)", ((TextView) row(targets, 0).findViewById(R.id.name_tv)).getText().toString());
            row(targets, 0).performClick();
            move.findViewById(R.id.send_tv).performClick();
            // No visible change is expected, so await cannot detect the refusal; the sleep gives
            // the server's reply time to arrive, and idling the main looper then runs what it
            // posted.
            Thread.sleep(1000); // the server refuses: group 1 is full
            shadowOf(Looper.getMainLooper()).idle();
            // After the refusal the dialog stays open, so the same dialog can be used for the
            // retry.
            assertTrue(move.isShowing());
            // Row 1 is the other target, group 3, which is empty.
            row(targets, 1).performClick();
            move.findViewById(R.id.send_tv).performClick();
            TextView title = title(members);
            assertTrue(await(() -> "2组(0)".equals(title.getText().toString())));
            // A successful move closes the dialog.
            assertFalse(move.isShowing());
        } finally {
            here.store.users.remove(lucy);
        }
    }

    /** The task flow: in the lesson's group task 7102 a student joins and answers; the teacher's task page shows the group's answer. */
    @Test
    public void taskGroupAnsweredAndShownToTheTeacher() throws Exception {
        loginAs("1001", "student1");
        // Opened directly with the action and daily-task ids instead of through the lesson screen.
        GroupTaskSelectGroupAct pick = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, new Intent().putExtra("actionId", "7003")
                .putExtra("dailyTaskID", "7102")).setup().get();
        RecyclerView groups = pick.findViewById(R.id.rlv_group_list);
        assertTrue(await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
        // Row 1 is group 2.
        tap(groups, 1);
        confirm();
        GroupTaskStudentReportAct report = follow(pick);
        EventBus.getDefault().unregister(pick);
        ((EditText) report.findViewById(R.id.tv_student_idea)).setText("A parabola in the fountain");
        report.findViewById(R.id.tv_submit).performClick();
        confirm();
        TextView handedIn = report.findViewById(R.id.tv_group_content);
        // After submitting, the report screen shows the group's answer.
        assertTrue(await(() -> "A parabola in the fountain".equals(handedIn.getText().toString())));

        // a member who joins later reads the group's answer and cannot change it: it stays its recorder's
        relogin("1002", "student2");
        GroupTaskSelectGroupAct pick2 = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, new Intent().putExtra("actionId", "7003")
                .putExtra("dailyTaskID", "7102")).setup().get();
        RecyclerView groups2 = pick2.findViewById(R.id.rlv_group_list);
        assertTrue(await(() -> groups2.getAdapter() != null && groups2.getAdapter().getItemCount() == 3));
        tap(groups2, 1);
        confirm();
        GroupTaskStudentReportAct report2 = follow(pick2);
        EventBus.getDefault().unregister(pick2);
        TextView shown = report2.findViewById(R.id.tv_group_content);
        assertTrue(await(() -> "A parabola in the fountain".equals(shown.getText().toString())));
        // The later member sees the answer, but the edit area is hidden.
        assertEquals(View.GONE, report2.findViewById(R.id.ll_edit).getVisibility());

        relogin("2001", "teacher1");
        TaskGroupTaskAct task = Robolectric.buildActivity(TaskGroupTaskAct.class, new Intent().putExtra("actionId", "7003").putExtra("taskId", "7102")
                .putExtra("isMarked", false).putExtra("courseId", "301").putExtra("prepareID", "").putExtra("status", 3)).setup().get();
        LinearLayout answered = task.findViewById(R.id.ll_has_submit), open = task.findViewById(R.id.ll_dont_submit);
        // One group (group 2) has answered and the other two have not.
        assertTrue(await(() -> answered.getChildCount() == 1 && open.getChildCount() == 2));
        answered.getChildAt(0).performClick();
        GroupAnswerContentAct answer = follow(task);
        assertTrue(await(() -> "A parabola in the fountain".equals(((TextView) answer.findViewById(R.id.tv_content)).getText().toString())));
        // The title counts group 2's two members.
        assertEquals("2组 (2)", title(answer).getText().toString());
    }

    /** The task flow in progress: the teacher taps a group that a student joined but that has not answered yet, and sees its member. */
    @Test
    public void taskGroupInProgressShowsItsMembers() throws Exception {
        loginAs("1001", "student1");
        GroupTaskSelectGroupAct pick = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, new Intent().putExtra("actionId", "7003")
                .putExtra("dailyTaskID", "7102")).setup().get();
        RecyclerView groups = pick.findViewById(R.id.rlv_group_list);
        assertTrue(await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 3));
        // Student1 joins group 1 and does not answer.
        tap(groups, 0);
        confirm();
        follow(pick);
        EventBus.getDefault().unregister(pick);

        relogin("2001", "teacher1");
        TaskGroupTaskAct task = Robolectric.buildActivity(TaskGroupTaskAct.class, new Intent().putExtra("actionId", "7003").putExtra("taskId", "7102")
                .putExtra("isMarked", false).putExtra("courseId", "301").putExtra("prepareID", "").putExtra("status", 1)).setup().get();
        LinearLayout open = task.findViewById(R.id.ll_dont_submit);
        // No group has answered, so all three are in the not-submitted list.
        assertTrue(await(() -> open.getChildCount() == 3));
        open.getChildAt(0).performClick();
        GroupStudentListAct members = follow(task);
        ViewGroup box = members.findViewById(R.id.container);
        // The member screen lists group 1's single member.
        assertTrue(await(() -> box.getChildCount() == 1 && ((RecyclerView) box.getChildAt(0)).getAdapter().getItemCount() == 1));
    }

    /** The groups yet to hand in: a group's row with its size, then a member's row with the name. */
    @Test
    @SuppressWarnings("unchecked")
    public void groupsNotSubmittedShowGroupAndMember() {
        GTDontSubmitGroupAdapter groups = new GTDontSubmitGroupAdapter() { };
        // Gson's fromJson(String) parses leniently, so the unquoted keys and single-quoted values
        // are accepted; the list mixes a group item and a member item, which get different view
        // types.
        groups.setNewData(Arrays.asList(new Gson().fromJson("{groupName:'Group 1',groupStudentNumber:'2'}", GTGroupItem.class),
                new Gson().fromJson("{username:'Li Lei'}", GTGroupStuItem.class)));
        // The parent only supplies a context and layout params for inflating the rows.
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder group = groups.createViewHolder(parent, groups.getItemViewType(0)), member = groups.createViewHolder(parent, groups.getItemViewType(1));
        groups.bindViewHolder(group, 0);
        groups.bindViewHolder(member, 1);
        // The group row shows groupStudentNumber '2' inside "(…人)".
        assertEquals("(2人)", ((TextView) group.itemView.findViewById(R.id.tv_group_student_nuber)).getText().toString());
        assertEquals("Li Lei", ((TextView) member.itemView.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
