/*
 * Runs the teacher's side of the extracurricular module under Robolectric against the local
 * SchoolServer and its seeded data. Each test logs in, builds a screen, taps its views, and
 * follows every started Intent into the next screen through nextStarted and open. It then checks
 * what the screens show once the server has answered. A screen that starts another is paused first
 * and resumed when control comes back, much as the back stack would do; results reach the caller
 * only through receiveResult. The tests change server data, so EducateRoutes is reset after each
 * one, and the test that swaps a route puts it back in a finally block.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.bean.EducationActivityListInfo;
import com.obdera.yucaischoolphone.education.widget.ChangeAgreeStatusDialog;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.EducateRoutes;
import schoolserver.SchoolServer;

/** The teacher's extracurricular activity jobs against the stand-in's seeded activities 801 and 802 and templates 601, 602. */
@RunWith(RobolectricTestRunner.class)
public class TeacherActivityJobsTest extends AppTestBase {

    /** Leaves the stand-in's activities, templates and tasks as seeded. */
    @After
    public void restoreSeeds() throws Exception {
        // Runs after every test, whatever JUnit's order, so the next test again sees two
        // activities, two templates and the seeded tasks; the reset is skipped when startOnce
        // gives null.
        if (SchoolServer.startOnce() != null) EducateRoutes.current.reset();
    }

    /** Opens a screen as the app would, resumed, as the one in front. */
    static <T extends Activity> ActivityController<T> open(Intent next) throws ClassNotFoundException {
        // The screen class comes from the intent's explicit component. An implicit intent has a
        // null component and throws here, and a class that is not an Activity fails in asSubclass.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast cannot be checked: the caller's T must match the class named in the intent, or
        // the first use of get() throws ClassCastException. setup() takes the screen through
        // create, start, resume and visible.
        @SuppressWarnings("unchecked")
        ActivityController<T> c = (ActivityController<T>) Robolectric.buildActivity(type, next).setup();
        return c;
    }

    /** A tap, then the main looper runs (ButterKnife takes one click per frame). */
    static void tap(View v) {
        // performClick runs the listener at once; idling the main looper then runs whatever it
        // posted, so a second tap right after is not dropped.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the intent the given screen started, waiting for it. A one-slot array carries the
     * value out of the lambda, which may only capture effectively final locals.
     */
    static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once and a second call for the same tap fails with this message.
        assertTrue("no screen started", await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The teacher's activities with their classes; the five entries open their screens. */
    @Test
    public void activityHomeListsActivitiesAndOpensEachPart() throws Exception {
        // Teacher 2001 sees activities 801 and 802.
        loginAs("2001", "teacher1");
        ExtracurricularActivity a = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_show_item);
        // Waits both for the adapter's count and for laid-out children, because texts(list) reads
        // only the child views that exist.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        // Each row gives its name and then its classes joined by a comma, in the server's order.
        assertEquals(List.of("Tree planting", "Class 1,Class 2", "Reading club", "Class 1"), texts(list));

        // The arrays are parallel: entry i pairs an entry view with the screen it should start.
        int[] ids = {R.id.tv_me_items, R.id.tv_task_library, R.id.tv_manage, R.id.tv_statistics};
        Class<?>[] screens = {ToDoActivity.class, YRTaskListActivity.class, StudentManageActivity.class, TeacherDataStatisticsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // The home screen is never paused in this loop, and each nextStarted call removes its
            // intent, so each pass sees only its own start.
            tap(a.findViewById(ids[i]));
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
        // The title bar's right button starts the creation screen.
        tap(a.getRightButton());
        assertEquals(NewEducateActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Name, class and one task from the library; the new activity is listed with its task on today's calendar. */
    @Test
    public void createActivityWithClassAndTask() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<NewEducateActivity> create = Robolectric.buildActivity(NewEducateActivity.class).setup();
        NewEducateActivity n = create.get();
        RecyclerView classes = n.findViewById(R.id.rv_recycler_view);
        // The two rows are the teacher's classes; the first has index 0 and the second index 1.
        assertTrue(await(() -> classes.getChildCount() == 2));
        // The checks run in order, so with no name the name toast shows even though no class is
        // chosen either.
        tap(n.getRightButton());
        assertEquals("请输入活动名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) n.findViewById(R.id.et_task_name)).setText("Chess club");
        tap(n.getRightButton());
        assertEquals("请选择班级！", ShadowToast.getTextOfLatestToast());
        // Picks the second class, which the home screen later lists as the new activity's class.
        tap(classes.getChildAt(1));
        tap(n.getRightButton());
        // Pausing the creation screen before the next one opens mirrors the stack, so it can
        // finish later.
        create.pause();

        ActivityController<CreateActivityActivity> tasksC = open(nextStarted(n));
        CreateActivityActivity tasks = tasksC.get();
        // Finishing stays disabled until at least one task has been added.
        assertFalse(tasks.findViewById(R.id.tv_btn_over).isEnabled());
        tap(tasks.findViewById(R.id.iv_task_add));
        tasksC.pause();
        ActivityController<AddTaskActivity> addC = open(nextStarted(tasks));
        AddTaskActivity add = addC.get();
        // With no template chosen the add screen refuses and stays open.
        tap(add.findViewById(R.id.btn_add_task_over));
        assertEquals("请从任务库选择任务", ShadowToast.getTextOfLatestToast());
        tap(add.findViewById(R.id.rl_task_choose));
        addC.pause();
        // The explicit type argument is needed because open's T cannot be inferred through the
        // chained get().
        YRTaskListActivity library = TeacherActivityJobsTest.<YRTaskListActivity>open(nextStarted(add)).get();
        ListView templates = library.findViewById(R.id.lv_tasklist);
        assertTrue(await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2));
        // Builds the second row straight from the adapter instead of waiting for the list to lay
        // it out.
        View row = templates.getAdapter().getView(1, null, templates);
        assertTrue(texts(row).containsAll(List.of("Reading notes", "Write one page of notes.", "20分")));
        // A tap on the row's icon, not the row, picks the template, and the library screen
        // finishes.
        tap(row.findViewById(R.id.iv_yuren_taskitem_icon));
        assertTrue(library.isFinishing());

        // Once resumed, the add screen shows the chosen template's name.
        addC.resume();
        assertEquals("Reading notes", ((TextView) add.findViewById(R.id.tv_task_choose_name)).getText().toString());
        // Single run; test templateDetailShowsWhenItsTasksRun takes the repeat branch instead.
        tap(add.findViewById(R.id.rb_task_once));
        tap(add.findViewById(R.id.btn_add_task_over));
        assertTrue(add.isFinishing());
        tasksC.resume();
        assertTrue(tasks.findViewById(R.id.tv_btn_over).isEnabled());
        tap(tasks.findViewById(R.id.tv_btn_over));
        // awaitDialog(null) yields the latest dialog, here a confirmation whose exit button sends
        // the new activity.
        tap(((ExitDialog) awaitDialog(null)).getContentView().exitButton);
        // On failure the latest toast becomes the assertion message, so a server refusal shows in
        // the report.
        boolean done = await(tasks::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), done);
        // Finishing the task screen also ends the creation screen that started it.
        assertTrue(n.isFinishing());

        // A fresh home screen loads again from the server and so shows the third activity.
        ExtracurricularActivity home = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_show_item);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3));
        // getData index 2 is the row appended after the two seeded ones.
        EducationActivityListInfo.ActivitiesListInfo made = (EducationActivityListInfo.ActivitiesListInfo)
                ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(2);
        assertEquals("Chess club", made.getActName());
        assertEquals("Class 2", made.getActClassList().get(0).getClassName());
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calls the item listener directly with a null view and position 2, as a tap on that row
        // would.
        rows.getOnItemClickListener().onItemClick(rows, null, 2); // the row of the new activity, as a tap reports it
        ExtracurricularDetailActivity cal = TeacherActivityJobsTest.<ExtracurricularDetailActivity>open(nextStarted(home)).get();
        ListView today = cal.findViewById(R.id.lv_activity_list);
        // Only the single-run task falls on today's calendar.
        assertTrue(await(() -> today.getAdapter().getCount() == 1));
        assertTrue(texts(today.getAdapter().getView(0, null, today)).contains("Reading notes"));
    }

    /** The calendar lists today's task of activity 801, which is stopped; then the activity is pinned, renamed and ended. */
    @Test
    public void calendarTaskStopThenActivityPinEditEnd() throws Exception {
        loginAs("2001", "teacher1");
        ExtracurricularActivity home = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView acts = home.findViewById(R.id.rv_show_item);
        assertTrue(await(() -> acts.getChildCount() == 2));
        // The first row is activity 801.
        tap(acts.getChildAt(0));
        ActivityController<ExtracurricularDetailActivity> calC = open(nextStarted(home));
        ExtracurricularDetailActivity cal = calC.get();
        ListView today = cal.findViewById(R.id.lv_activity_list);
        assertTrue(await(() -> today.getAdapter().getCount() == 1));
        assertEquals("Tree planting", ((TextView) cal.findViewById(R.id.tv_mid_title)).getText().toString());
        assertTrue(texts(today.getAdapter().getView(0, null, today)).contains("Morning run"));

        // performItemClick goes through the list's item listener with row 0's view, position 0 and
        // id 0.
        today.performItemClick(today.getAdapter().getView(0, null, today), 0, 0);
        ActivityController<CalendarTaskDetailActivity> taskC = open(nextStarted(cal));
        CalendarTaskDetailActivity task = taskC.get();
        TextView taskName = task.findViewById(R.id.tv_task_name);
        assertTrue(await(() -> "Morning run".equals(taskName.getText().toString())));
        // The task detail shows the single-run type label.
        assertEquals("单次任务", ((TextView) task.findViewById(R.id.tv_task_type)).getText().toString());
        // Stopping the task finishes its detail screen.
        tap(task.findViewById(R.id.btn_task_stop));
        assertTrue(await(task::isFinishing));
        // Pausing the detail and resuming the calendar makes the calendar reload, and the stopped
        // task then carries the ended label.
        taskC.pause();
        calC.resume();
        // the calendar empties its list while it reloads
        assertTrue(await(() -> today.getAdapter().getCount() == 1 && texts(today.getAdapter().getView(0, null, today)).contains("已结束")));

        // The detail button starts the activity's own page, passing its ID as an extra.
        tap(cal.findViewById(R.id.btn_activity_detail));
        calC.pause();
        Intent detailIntent = nextStarted(cal);
        assertEquals("801", detailIntent.getStringExtra("actID"));
        ActivityController<ActivityDetailActivity> detailC = open(detailIntent);
        ActivityDetailActivity detail = detailC.get();
        TextView name = detail.findViewById(R.id.tv_task_name), stick = detail.findViewById(R.id.btn_activity_stick);
        assertTrue(await(() -> "Tree planting".equals(name.getText().toString())));
        // Pinning changes the button's label once the server has answered.
        tap(stick);
        assertTrue(await(() -> "已置顶".equals(stick.getText().toString())));

        tap(detail.findViewById(R.id.btn_activity_edit));
        detailC.pause();
        ActivityEditActivity edit = TeacherActivityJobsTest.<ActivityEditActivity>open(nextStarted(detail)).get();
        EditText editName = edit.findViewById(R.id.et_activity_name);
        assertEquals("Tree planting", editName.getText().toString());
        editName.setText("Tree planting by the river");
        // The right button saves the new name and finishes the edit screen.
        tap(edit.getRightButton());
        assertTrue(await(edit::isFinishing));
        // Opening the same intent again builds a fresh detail that loads from the server, so both
        // the rename and the pin must have been stored.
        ActivityController<ActivityDetailActivity> again = open(detailIntent);
        TextView name2 = again.get().findViewById(R.id.tv_task_name);
        Button stop = again.get().findViewById(R.id.btn_activity_stop);
        assertTrue(await(() -> "Tree planting by the river".equals(name2.getText().toString())));
        assertEquals("已置顶", ((TextView) again.get().findViewById(R.id.btn_activity_stick)).getText().toString());
        // Ending asks for confirmation first; after it, the button shows the ended label and is
        // disabled.
        tap(stop);
        tap(((ExitDialog) awaitDialog(null)).getContentView().exitButton);
        assertTrue(await(() -> "已结束".equals(stop.getText().toString()) && !stop.isEnabled()));

    }

    /** Class 1 has Group A (Li Lei) and Han Mei ungrouped; a new Group B takes her as its leader. */
    @Test
    public void groupTheUngroupedStudent() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<StudentManageActivity> manageC = Robolectric.buildActivity(StudentManageActivity.class).setup();
        StudentManageActivity manage = manageC.get();
        ExpandableListView groups = manage.findViewById(R.id.lv_task_list);
        // Two groups: Group A and, second, the ungrouped bucket.
        assertTrue(await(() -> groups.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals("Group A", texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)).get(0));
        assertEquals("未分组", texts(groups.getExpandableListAdapter().getGroupView(1, false, null, groups)).get(0));
        // The right button, shown while a student is ungrouped, starts the grouping screen for the
        // current class.
        tap(manage.findViewById(R.id.tv_right_btn));
        manageC.pause();
        Intent addIntent = nextStarted(manage);
        // Class 1 travels as classID "11".
        assertEquals("11", addIntent.getStringExtra("classID"));
        ActivityController<StudentAddGroupActivity> addC = open(addIntent);
        StudentAddGroupActivity add = addC.get();
        // The add button opens a name dialog; confirming adds the group to this screen's list.
        tap(add.findViewById(R.id.iv_group_add));
        Dialog name = awaitDialog(null);
        ((EditText) name.findViewById(R.id.et_input_group_name)).setText("Group B");
        tap(name.findViewById(R.id.tv_add_group_sure));
        ExpandableListView newGroups = add.findViewById(R.id.lv_task_list);
        // The new screen lists only groups made here, so Group B is the only one.
        assertEquals(1, newGroups.getExpandableListAdapter().getGroupCount());
        // Each group row has its own add button, which starts the member picker for a result.
        tap(newGroups.getExpandableListAdapter().getGroupView(0, false, null, newGroups).findViewById(R.id.iv_group_add));
        // Holds both the intent and its request code, so the result can be delivered back to the
        // matching request.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        addC.pause();
        AddGroupMembersActivity members = TeacherActivityJobsTest.<AddGroupMembersActivity>open(pick.intent).get();
        RecyclerView free = members.findViewById(R.id.rv_recycler_view);
        // Only students without a group are offered, so one row.
        assertTrue(await(() -> free.getChildCount() == 1));
        assertTrue(texts(free).contains("Han Mei"));
        tap(free.getChildAt(0));
        tap(members.findViewById(R.id.btn_save));
        // Saving sets result code 201 on the picker.
        assertEquals(201, shadowOf(members).getResultCode());
        addC.resume();
        // receiveResult finds the request code recorded for this intent and calls onActivityResult
        // with the picker's result intent.
        shadowOf(add).receiveResult(pick.intent, 201, shadowOf(members).getResultIntent());

        // A group without a leader blocks saving and names that group in the toast.
        tap(add.findViewById(R.id.tv_right_btn));
        assertEquals("Group B组未设置组长", ShadowToast.getTextOfLatestToast());
        View child = newGroups.getExpandableListAdapter().getChildView(0, 0, true, null, newGroups);
        tap(child.findViewById(R.id.iv_student_more));
        // The row's more button shows a popup window; the newest one is taken from the
        // application's shadow.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.tv_set_leader));
        // With a leader set, saving succeeds and the screen finishes.
        tap(add.findViewById(R.id.tv_right_btn));
        assertTrue(ShadowToast.getTextOfLatestToast(), await(add::isFinishing));
        assertEquals("分组成功", ShadowToast.getTextOfLatestToast());

        StudentManageActivity again = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        ExpandableListView after = again.findViewById(R.id.lv_task_list);
        assertTrue(await(() -> after.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals("Group B", texts(after.getExpandableListAdapter().getGroupView(1, false, null, after)).get(0));
        // The right button is gone because no student is left ungrouped.
        assertEquals(View.GONE, again.findViewById(R.id.tv_right_btn).getVisibility());
        // Groups start collapsed, so no child row shows the student yet.
        assertFalse(texts(after).contains("Han Mei"));
        // Clicking group position 1 expands Group B, which is the second visible row.
        after.performItemClick(after.getChildAt(1), 1, after.getExpandableListAdapter().getGroupId(1)); // a tap on Group B
        // Once expanded, the group's child row shows the student and the class.
        assertTrue(await(() -> texts(after).containsAll(List.of("Group B", "Han Mei", "Class 1"))));
    }

    /** The answer lists the ungrouped Han Mei before Group A: the add-group button still shows. */
    @Test
    public void ungroupedListedFirstStillOffersANewGroup() throws Exception {
        // The returned map is the live route table, so a put replaces what later requests reach.
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose group list route the test swaps");
        String path = "/mobile/eduActivity/studentmanagement/getStuManageList.shtm";
        SchoolServer.Route list = routes.get(path);
        // The wrapper calls the seeded handler and then reverses its groupList in place, so the
        // ungrouped entry comes first.
        routes.put(path, r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) list.handle(r);
            Collections.reverse((List<?>) answer.get("groupList"));
            return answer;
        });
        // The finally block restores the seeded route even when an assertion fails, so later tests
        // in this JVM get the usual order.
        try {
            loginAs("2001", "teacher1");
            StudentManageActivity manage = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
            ExpandableListView groups = manage.findViewById(R.id.lv_task_list);
            assertTrue(await(() -> groups.getExpandableListAdapter().getGroupCount() == 2));
            // Index 0 is now the ungrouped bucket.
            assertEquals("未分组", texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)).get(0));
            // The button still shows, so its visibility does not depend on where the ungrouped
            // entry sits.
            assertEquals(View.VISIBLE, manage.findViewById(R.id.tv_right_btn).getVisibility());
        } finally {
            routes.put(path, list);
        }
    }

    /** The rows an XListView shows, without its header and footer. */
    static int rowCount(ListView list) {
        // Returns -1 while there is no adapter, so a wait for a count stays false until the list
        // is set. For example, an adapter count of 7 with one header and one footer gives 5 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * My matters hold 5 tasks to do and 1 done; a search finds three morning runs; the first one's attendance the teacher opens
     * from its task module: Han Mei's leave is approved, and ending the sign marks Li Lei absent.
     */
    @Test
    public void myMattersThenAttendanceOfATask() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<ToDoActivity> todoC = Robolectric.buildActivity(ToDoActivity.class).setup();
        ToDoActivity todo = todoC.get();
        ListView matters = todo.findViewById(R.id.lv_yuren_todo);
        // Five tasks are still to do.
        assertTrue(await(() -> rowCount(matters) == 5));
        // The done tab reloads the same list with one row.
        tap(todo.findViewById(R.id.rela_yuren_todo_yiban));
        assertTrue(await(() -> rowCount(matters) == 1));
        // Position 1 is read because, with a header, the adapter the list returns puts the header
        // views ahead of the rows.
        assertTrue(texts(matters.getAdapter().getView(1, null, matters)).contains("Reading notes"));
        tap(todo.findViewById(R.id.rela_yuren_todo_daiban));
        assertTrue(await(() -> rowCount(matters) == 5));

        // The search screen gets the open tab as isOver; "0" is the to-do tab.
        tap(todo.findViewById(R.id.rightButton));
        Intent searchIntent = nextStarted(todo);
        assertEquals("0", searchIntent.getStringExtra("isOver"));
        todoC.pause();
        ActivityController<ToDoSearchActivity> searchC = open(searchIntent);
        ToDoSearchActivity search = searchC.get();
        EditText box = search.findViewById(R.id.et_yuren_todosearch);
        box.setText("Morning");
        // The search runs from the keyboard's send action rather than from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = search.findViewById(R.id.lv_yuren_todosearch);
        // Three rows match "Morning".
        assertTrue(await(() -> rowCount(found) == 3)); // the morning run of activity 801, two of 802
        // Position 1 is the first match, past the header.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        searchC.pause();
        ActivityController<YRTaskModuleActivity> moduleC = open(nextStarted(search));
        YRTaskModuleActivity module = moduleC.get();
        // The module grid has no ID here, so it is found by type within the window's view tree.
        GridView parts = StudentActivityJobsTest.find(module.getWindow().getDecorView(), GridView.class);
        // This task has attendance as its only module.
        assertTrue(await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 1));
        assertTrue(texts(parts.getAdapter().getView(0, null, parts)).contains("考勤"));
        parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
        moduleC.pause();

        ActivityController<SignAndLeaveActivity> signC = open(nextStarted(module));
        SignAndLeaveActivity sign = signC.get();
        RecyclerView students = sign.findViewById(R.id.rv_show_item);
        TextView startEnd = sign.findViewById(R.id.tv_start_sign);
        // Two students, and the label offers to end signing, so signing is already running.
        assertTrue(await(() -> students.getChildCount() == 2 && "结束签到".equals(startEnd.getText().toString())));
        View hanMei = students.getChildAt(1);
        assertTrue(texts(hanMei).containsAll(List.of("Han Mei", "批复")));
        // The second student's reply link opens the leave dialog.
        tap(hanMei.findViewById(R.id.tv_sign_agree));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ChangeAgreeStatusDialog));
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(texts(reply.getWindow().getDecorView()).containsAll(List.of("请假类型：事假", "Family visit")));
        // Approving and confirming sends the reply; the row then shows the leave type and the
        // approved status.
        tap(reply.findViewById(R.id.rb_change_agree));
        tap(reply.findViewById(R.id.tv_status_sure));
        assertTrue(await(() -> students.getChildCount() == 2 && texts(students.getChildAt(1)).containsAll(List.of("事假", "已同意"))));

        // Ending signing marks every student who did not sign in, so the first student becomes
        // absent.
        tap(startEnd);
        assertTrue(await(() -> "已结束".equals(startEnd.getText().toString())));
        // A fresh screen reloads the statuses from the server.
        SignAndLeaveActivity after = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        RecyclerView rows = after.findViewById(R.id.rv_show_item);
        // The expected text ends in a space, so the whole label must match, space included.
        assertTrue(await(() -> rows.getChildCount() == 2 && texts(rows.getChildAt(0)).contains("缺勤 ")));
        // Li Lei is set late; Han Mei's status dialog, confirmed with nothing chosen, sends nothing
        tap(rows.getChildAt(0).findViewById(R.id.tv_sign_status));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_change_late));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_status_sure));
        assertTrue(await(() -> rows.getChildCount() == 2 && texts(rows.getChildAt(0)).contains("迟到 ")));
        tap(rows.getChildAt(1).findViewById(R.id.tv_sign_status));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_status_sure));
        // Confirming with no status chosen only toasts.
        assertEquals("请选择考勤状态", ShadowToast.getTextOfLatestToast());
    }

    /** In the reading notes task the teacher marks both students, then grades Li Lei's handed-in notes. */
    @Test
    public void teacherMarksAndGradesWork() throws Exception {
        loginAs("2001", "teacher1");
        // The static fields pick activity 802 and task 8021 without passing through my matters.
        ModelApplication.accountDomain = "802"; // what a tap on the task in my matters sets
        ModelApplication.siteCode = "8021";
        ActivityController<YRTaskModuleActivity> moduleC = Robolectric.buildActivity(YRTaskModuleActivity.class).setup();
        YRTaskModuleActivity module = moduleC.get();
        GridView parts = StudentActivityJobsTest.find(module.getWindow().getDecorView(), GridView.class);
        // Two modules; the teacher's scoring part is second.
        assertTrue(await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2));
        assertTrue(texts(parts.getAdapter().getView(1, null, parts)).contains("老师打分"));
        parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 1);
        moduleC.pause();
        PingFenList2Activity marks = TeacherActivityJobsTest.<PingFenList2Activity>open(nextStarted(module)).get();
        ListView students = marks.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(await(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2));
        ((EditText) students.getAdapter().getView(0, null, students).findViewById(R.id.et_yuren_pointitem_point)).setText("10000000000");
        assertEquals("请输入0-100之间的分数", ShadowToast.getTextOfLatestToast()); // past int, refused without a crash
        ((EditText) students.getAdapter().getView(0, null, students).findViewById(R.id.et_yuren_pointitem_point)).setText("9");
        tap(marks.findViewById(R.id.tv_yuren_pointlist_submit));
        // One mark is not enough: submitting needs a mark for every student.
        assertEquals("请给所有学生都打分后才可以提交", ShadowToast.getTextOfLatestToast());
        ((EditText) students.getAdapter().getView(1, null, students).findViewById(R.id.et_yuren_pointitem_point)).setText("7");
        tap(marks.findViewById(R.id.tv_yuren_pointlist_submit));
        // Submitting asks for confirmation; after it the marks screen finishes with a success
        // toast.
        tap(((ExitDialog) awaitDialog(null)).getContentView().exitButton);
        assertTrue(await(marks::isFinishing));
        assertEquals("评分成功", ShadowToast.getTextOfLatestToast());

        moduleC.resume();
        // Module 0 lists the handed-in work.
        parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
        moduleC.pause();
        HomeworkPointListActivity works = TeacherActivityJobsTest.<HomeworkPointListActivity>open(nextStarted(module)).get();
        ListView handedIn = works.findViewById(R.id.lv_yuren_homeworkpointlist);
        assertTrue(await(() -> handedIn.getAdapter() != null && handedIn.getAdapter().getCount() == 2));
        handedIn.performItemClick(handedIn.getAdapter().getView(0, null, handedIn), 0, 0);
        Intent gradeIntent = nextStarted(works);
        // The first handed-in work travels as workID "861".
        assertEquals("861", gradeIntent.getStringExtra("workID"));
        GivePointActivity grade = TeacherActivityJobsTest.<GivePointActivity>open(gradeIntent).get();
        TextView content = grade.findViewById(R.id.tv_yuren_givepoint_content);
        assertTrue(await(() -> "Notes on chapter one.".equals(content.getText().toString())));
        ((EditText) grade.findViewById(R.id.et_yuren_givepoint_point)).setText("8.5");
        tap(grade.findViewById(R.id.tv_yuren_givepoint_ok));
        // 8.5 is refused for its format, so only whole numbers pass.
        assertEquals("评分格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) grade.findViewById(R.id.et_yuren_givepoint_point)).setText("12");
        tap(grade.findViewById(R.id.tv_yuren_givepoint_ok));
        // 12 passes the format check but is above the limit of 10.
        assertEquals("评分不能大于10", ShadowToast.getTextOfLatestToast());
        ((EditText) grade.findViewById(R.id.et_yuren_givepoint_point)).setText("8");
        tap(grade.findViewById(R.id.tv_yuren_givepoint_ok));
        // 8 is in range, so the grade is saved and the screen finishes.
        assertTrue(await(grade::isFinishing));

        HomeworkPointListActivity after = Robolectric.buildActivity(HomeworkPointListActivity.class).setup().get();
        ListView graded = after.findViewById(R.id.lv_yuren_homeworkpointlist);
        assertTrue(await(() -> graded.getAdapter() != null && graded.getAdapter().getCount() == 2));
        // A fresh list shows the saved grade on the first row.
        assertTrue(await(() -> texts(graded.getAdapter().getView(0, null, graded)).contains("8分")));
    }

    /** The teacher starts the number sign of task 8025, then gives the groups of class 1 bonus points. */
    @Test
    public void startSignThenGroupBonus() throws Exception {
        loginAs("2001", "teacher1");
        ModelApplication.accountDomain = "802"; // what a tap on the task in my matters sets
        // Task 8025 is one whose signing has not started.
        ModelApplication.siteCode = "8025";
        ActivityController<YRTaskModuleActivity> moduleC = Robolectric.buildActivity(YRTaskModuleActivity.class).setup();
        YRTaskModuleActivity module = moduleC.get();
        GridView parts = StudentActivityJobsTest.find(module.getWindow().getDecorView(), GridView.class);
        assertTrue(await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 1));
        parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
        moduleC.pause();
        ActivityController<SignAndLeaveActivity> signC = open(nextStarted(module));
        SignAndLeaveActivity sign = signC.get();
        TextView startEnd = sign.findViewById(R.id.tv_start_sign);
        // The label offers to start signing.
        assertTrue(await(() -> "开始签到".equals(startEnd.getText().toString())));
        // Starting opens the sign-type screen for the number to sign with.
        tap(startEnd);
        signC.pause();
        YRSignTypeActivity type = TeacherActivityJobsTest.<YRSignTypeActivity>open(nextStarted(sign)).get();
        ((EditText) type.findViewById(R.id.et_signtype_num)).setText("135");
        tap(type.findViewById(R.id.tv_signtype_btn_right));
        // Three digits are refused: the number needs four.
        assertEquals("请设置4位签到数字", ShadowToast.getTextOfLatestToast());
        ((EditText) type.findViewById(R.id.et_signtype_num)).setText("1357");
        tap(type.findViewById(R.id.tv_signtype_btn_right));
        assertTrue(await(type::isFinishing));
        // A fresh sign screen shows the end label, so signing was started on the server.
        TextView again = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get().findViewById(R.id.tv_start_sign);
        assertTrue(await(() -> "结束签到".equals(again.getText().toString())));

        moduleC.resume();
        // The module's right button opens the group bonus screen.
        tap(module.findViewById(R.id.rightButton));
        moduleC.pause();
        ActivityController<AwardActivity> awardC = open(nextStarted(module));
        AwardActivity award = awardC.get();
        ExpandableListView groups = award.findViewById(R.id.lv_task_list);
        assertTrue(await(() -> groups.getExpandableListAdapter().getGroupCount() == 2));
        ((EditText) groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.et_input_score)).setText("5");
        tap(award.findViewById(R.id.tv_right_btn));
        // Group 0 has a score but the ungrouped bucket has none, so saving is refused and names
        // that bucket.
        assertEquals("第未分组组还未评分", ShadowToast.getTextOfLatestToast());
        ((EditText) groups.getExpandableListAdapter().getGroupView(1, false, null, groups).findViewById(R.id.et_input_score)).setText("0");
        tap(award.findViewById(R.id.tv_right_btn));
        assertTrue(await(award::isFinishing));
        AwardActivity given = Robolectric.buildActivity(AwardActivity.class).setup().get();
        ExpandableListView scored = given.findViewById(R.id.lv_task_list);
        assertTrue(await(() -> scored.getExpandableListAdapter().getGroupCount() == 2));
        // A fresh screen shows the stored score.
        assertEquals("5", ((EditText) scored.getExpandableListAdapter().getGroupView(0, false, null, scored).findViewById(R.id.et_input_score)).getText().toString());
        // Once scores are stored, the save button is hidden.
        assertEquals(View.GONE, given.findViewById(R.id.tv_right_btn).getVisibility());
    }

    /** A template with attendance points joins the library, is renamed through its detail, then deleted. */
    @Test
    public void taskLibraryCreateRenameDelete() throws Exception {
        loginAs("2001", "teacher1");
        ExtracurricularActivity home = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        tap(home.findViewById(R.id.tv_task_library));
        Intent libraryIntent = nextStarted(home);
        ActivityController<YRTaskListActivity> libraryC = open(libraryIntent);
        YRTaskListActivity library = libraryC.get();
        ListView templates = library.findViewById(R.id.lv_tasklist);
        assertTrue(await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2));
        tap(library.findViewById(R.id.rightButton));
        // The library is paused before the create screen opens, so it can be reopened from the
        // saved intent later.
        libraryC.pause();
        YRCreateTaskActivity create = TeacherActivityJobsTest.<YRCreateTaskActivity>open(nextStarted(library)).get();
        tap(create.findViewById(R.id.rightButton));
        // The name is checked first.
        assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_yuren_createtask_name)).setText("Litter pick");
        ((EditText) create.findViewById(R.id.et_yuren_createtask_content)).setText("Pick up litter in the park.");
        tap(create.findViewById(R.id.rightButton));
        // With a name and content but no requirement ticked, saving is still refused.
        assertEquals("请至少选择一项任务要求", ShadowToast.getTextOfLatestToast());
        // Ticking attendance enables its points field, which gets 8.
        tap(create.findViewById(R.id.cb_createtask_xuyaokaoqin));
        ((EditText) create.findViewById(R.id.et_yuren_createtask_zhengchangchuqin)).setText("8");
        tap(create.findViewById(R.id.rightButton));
        assertTrue(await(create::isFinishing));

        // Reopening the library intent reloads it, so the new template is listed third.
        ActivityController<YRTaskListActivity> againC = open(libraryIntent);
        ListView again = againC.get().findViewById(R.id.lv_tasklist);
        assertTrue(await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3));
        assertTrue(texts(again.getAdapter().getView(2, null, again)).containsAll(List.of("Litter pick", "8分")));
        // A tap on the row itself, not on its icon, opens the template's detail.
        again.performItemClick(again.getAdapter().getView(2, null, again), 2, 2);
        againC.pause();
        Intent detailIntent = nextStarted(againC.get());
        ActivityController<YRTaskDetailActivity> detailC = open(detailIntent);
        YRTaskDetailActivity detail = detailC.get();
        TextView name = detail.findViewById(R.id.tv_yuren_taskdetail_name);
        assertTrue(await(() -> "Litter pick".equals(name.getText().toString())));
        // Modify reuses the create screen, filled with the template's values.
        tap(detail.findViewById(R.id.tv_yuren_taskdetail_modify));
        detailC.pause();
        YRCreateTaskActivity edit = TeacherActivityJobsTest.<YRCreateTaskActivity>open(nextStarted(detail)).get();
        EditText editName = edit.findViewById(R.id.et_yuren_createtask_name);
        assertTrue(await(() -> "Litter pick".equals(editName.getText().toString())));
        editName.setText("Litter pick-up");
        tap(edit.findViewById(R.id.rightButton));
        assertTrue(await(edit::isFinishing));

        // A fresh detail loads the stored name.
        YRTaskDetailActivity renamed = TeacherActivityJobsTest.<YRTaskDetailActivity>open(detailIntent).get();
        TextView name2 = renamed.findViewById(R.id.tv_yuren_taskdetail_name);
        assertTrue(await(() -> "Litter pick-up".equals(name2.getText().toString())));
        // Deleting asks for confirmation; afterwards the detail finishes and the library is back
        // to two templates.
        tap(renamed.findViewById(R.id.tv_yuren_taskdetail_delete));
        tap(((ExitDialog) awaitDialog(null)).getContentView().exitButton);
        assertTrue(await(renamed::isFinishing));
        ListView last = TeacherActivityJobsTest.<YRTaskListActivity>open(libraryIntent).get().findViewById(R.id.lv_tasklist);
        assertTrue(await(() -> last.getAdapter() != null && last.getAdapter().getCount() == 2));
    }

    /** A template's detail shows when the tasks that run it start and end; running it monthly in activity 801 moves its end. */
    @Test
    public void templateDetailShowsWhenItsTasksRun() throws Exception {
        loginAs("2001", "teacher1");
        ExtracurricularActivity home = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView acts = home.findViewById(R.id.rv_show_item);
        assertTrue(await(() -> acts.getChildCount() == 2));
        tap(acts.getChildAt(0));
        ExtracurricularDetailActivity cal = TeacherActivityJobsTest.<ExtracurricularDetailActivity>open(nextStarted(home)).get();
        // The calendar's right button starts adding a task to activity 801.
        tap(cal.findViewById(R.id.tv_right_btn));
        ActivityController<AddTaskActivity> addC = open(nextStarted(cal));
        AddTaskActivity add = addC.get();
        tap(add.findViewById(R.id.rl_task_choose));
        addC.pause();
        ActivityController<YRTaskListActivity> libraryC = open(nextStarted(add));
        ListView templates = libraryC.get().findViewById(R.id.lv_tasklist);
        assertTrue(await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2));
        // Clicking the row opens the detail, from which the template can still be added.
        templates.performItemClick(templates.getAdapter().getView(1, null, templates), 1, 1); // Reading notes
        libraryC.pause();
        Intent detailIntent = nextStarted(libraryC.get());
        YRTaskDetailActivity detail = TeacherActivityJobsTest.<YRTaskDetailActivity>open(detailIntent).get();
        TextView start = detail.findViewById(R.id.tv_yuren_createtask_starttime), end = detail.findViewById(R.id.tv_yuren_createtask_endtime);
        // its seeded tasks: the first began three days ago, the last daily one ends in nine days
        assertTrue(await(() -> ("任务结束时间：" + LocalDate.now().plusDays(9) + " 23:59").equals(end.getText().toString())));
        // The start time is followed by a clock time that the test does not fix, so only the date
        // prefix is checked; on failure the text shown is the message.
        assertTrue(start.getText().toString(), start.getText().toString().startsWith("任务开始时间：" + LocalDate.now().minusDays(3) + " "));
        // Adding from the detail hands the template to the add screen, which is then resumed.
        tap(detail.findViewById(R.id.tv_yuren_taskdetail_add));
        addC.resume();
        tap(add.findViewById(R.id.rb_task_repeat));
        tap(add.findViewById(R.id.rb_task_execute_month));
        // Each pair holds a day field's view ID and the day to pick.
        int[][] days = {{R.id.tv_everymonth_start, 5}, {R.id.tv_everymonth_end, 10}};
        for (int[] day : days) {
            tap(add.findViewById(day[0]));
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // The picker's value is the day minus one, so day 5 sets 4 and day 10 sets 9.
            StudentActivityJobsTest.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(day[1] - 1); // the day's row
            tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // Saving finishes the add screen; on failure the latest toast is the message.
        tap(add.findViewById(R.id.btn_add_task_over));
        assertTrue(ShadowToast.getTextOfLatestToast(), await(add::isFinishing));
        // The new task is the last in the server's list, and the chosen days are stored as
        // strings.
        Map<String, Object> monthly = EducateRoutes.current.actTasks.get(EducateRoutes.current.actTasks.size() - 1);
        assertEquals(List.of("5", "10"), List.of(monthly.get("startDay"), monthly.get("endDay")));

        TextView end2 = TeacherActivityJobsTest.<YRTaskDetailActivity>open(detailIntent).get().findViewById(R.id.tv_yuren_createtask_endtime);
        // With a monthly task added, the template's latest end becomes one month from today.
        assertTrue(await(() -> ("任务结束时间：" + LocalDate.now().plusMonths(1) + " 23:59").equals(end2.getText().toString())));
    }

    /** The teacher's statistics page lists each student's points; the orphan work list and group setting open by intent. */
    @Test
    public void teacherStatisticsAndWorkListByIntent() throws Exception {
        loginAs("2001", "teacher1");
        TeacherDataStatisticsActivity stats = Robolectric.buildActivity(TeacherDataStatisticsActivity.class).setup().get();
        // The page is read from the WebView's shadow, which keeps the last URL passed to it.
        String url = shadowOf((android.webkit.WebView) stats.findViewById(R.id.wv_rule_txt)).getLastLoadedUrl();
        // The URL must point at the teacher statistics page and carry the teacher's user ID.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/mobile/TEACHER_STATISTIC.shtm?") && url.contains("userID=2001"));
        // The HTML is fetched directly, because the WebView under Robolectric does not render it.
        String page = StudentActivityJobsTest.fetch(url);
        // Each row pairs an activity with a student and that student's points.
        assertTrue(page, page.contains("<td>Reading club</td><td>Han Mei</td><td>0</td>"));

        // Picks task 8021 of activity 802, as in teacherMarksAndGradesWork.
        ModelApplication.accountDomain = "802";
        ModelApplication.siteCode = "8021";
        JiaoZuoYeTeaActivity works = Robolectric.buildActivity(JiaoZuoYeTeaActivity.class).setup().get();
        ListView list = works.findViewById(R.id.lv_yuren_jiaozuoye);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The first of the two handed-in works is shown with its student's name.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Li Lei"));

        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.rl_add_group));
        // The add button opens the same name dialog as in the grouping screen.
        Dialog name = awaitDialog(null);
        ((EditText) name.findViewById(R.id.et_input_group_name)).setText("Group C");
        tap(name.findViewById(R.id.tv_add_group_sure));
        // The toast repeats the name just entered.
        assertEquals("Group C", ShadowToast.getTextOfLatestToast());
        // The setting screen's group list is not empty after the add.
        assertTrue(((RecyclerView) setting.findViewById(R.id.rv_recycler_view)).getAdapter().getItemCount() > 0);
    }

    /** The group setting's class picker lists three different classes, a tap picks the one tapped; an added group lists five. */
    @Test
    public void groupSettingListsEachClassAndGroup() throws Exception {
        // Runs without a login.
        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.tv_class_name));
        // The class name opens a popup whose list gives the classes.
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) names.addAll(texts(classes.getAdapter().getView(i, null, classes)));
        // The three rows' texts are all distinct.
        assertEquals(3, new java.util.HashSet<>(names).size());
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 0);
        // The toast is the second class's name followed by 1, the tapped position. For example, a
        // name "X" gives "X1".
        assertEquals(names.get(1) + 1, ShadowToast.getTextOfLatestToast());
        tap(setting.findViewById(R.id.rl_add_group));
        // Confirming the name dialog untouched still adds a group.
        tap(awaitDialog(null).findViewById(R.id.tv_add_group_sure));
        // The list then holds five numbered group names, starting from 0.
        assertEquals(List.of("小组0", "小组1", "小组2", "小组3", "小组4"), texts(setting.findViewById(R.id.rv_recycler_view)));
    }

    /** The orphan group points and task content screens ask after the teacher's sign setting. */
    @Test
    public void groupPointsByIntentChecksTheSignSetting() throws Exception {
        loginAs("2001", "teacher1");
        // Only the screen's loading is checked, with no tap.
        Robolectric.buildActivity(GroupPointActivity.class).setup();
        // The loading dialog is cleared once the sign setting has been fetched.
        assertTrue(await(() -> LoadingDialog.dialog == null));
        // No toast means the fetch raised no error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Built under a student login, the task content screen shows the server's refusal as a toast
     * and clears the loading dialog.
     */
    @Test
    public void taskContentRefusesAStudentTheSignSetting() throws Exception {
        loginAs("1001", "student1");
        Robolectric.buildActivity(YRCreateTaskContentActivity.class).setup();
        assertTrue(await(() -> "no such teacher".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, LoadingDialog.dialog);
    }
}
