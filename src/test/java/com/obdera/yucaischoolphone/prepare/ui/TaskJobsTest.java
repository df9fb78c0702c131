/*
 * Drives the task screens in Robolectric against this JVM's school server. Each test logs in,
 * opens course 301's task list, taps rows or buttons, takes the started activity with follow, and
 * polls with await until the server's answer shows. The static helpers openTasks, themes, row, at,
 * tap and task turn a list's adapter data and laid-out rows into values to assert on and views to
 * tap. Tests that make a route fail keep the old handler and put it back in a finally block. After
 * every test, restoreSeeds reseeds the prepare store, so renames, deletions, answers and added
 * tasks do not carry over to the next test.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.ui.PartakeJobsTest;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.CreateTaskParamsBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList.TaskListEntity;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;
import com.obdera.yucaischoolphone.prepare.view.EditTextWithMultiImage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.PrepareRoutes;
import schoolserver.SchoolServer;

/** Task lists of a course, a task's detail edited or deleted by the teacher, answered by a student. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends AppTestBase {

    /**
     * Reseeds the prepare routes' store after each test, so the next test's list starts from the
     * seeded tasks again, for example the four that the rename and scroll tests count on.
     */
    @After
    public void restoreSeeds() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // Only a server started in this JVM has a store to reseed; with null, nothing is restored
        // here.
        if (here != null) PrepareRoutes.seed(here.store);
    }

    /** The course menu's task list of Mathematics. */
    static ActivityController<MyTaskActivity> openTasks() {
        // The extras name course 301, its title and its courseware. setup() runs the activity
        // through create, start and resume, so the list's first request is already under way when
        // this returns.
        Intent it = new Intent(ModelApplication.appContext, MyTaskActivity.class).putExtra("courseID", "301")
                .putExtra("cwName", "Mathematics").putExtra("cwareID", "3011");
        return Robolectric.buildActivity(MyTaskActivity.class, it).setup();
    }

    /** The themes of the tasks the list holds. */
    static List<String> themes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Until the first response arrives the adapter can be unset. Returning an empty list lets
        // await keep polling instead of failing on null.
        if (list.getAdapter() == null) return out;
        // Reads the adapter's data, not the laid-out rows, so tasks scrolled off screen count too.
        // Every item is cast to TaskListEntity.
        for (Object t : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((TaskListEntity) t).getTheme());
        return out;
    }

    /** A finger's tap on the view inside the list. */
    static void tap(RecyclerView list, View target) {
        // Both screen positions are read so the tap can be given in the list's own coordinates.
        // For example, a 20×20 target at screen (40, 300) in a list at (0, 100) gets the screen
        // point (50, 310), offset to (50, 210) for the list.
        int[] at = new int[2], base = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(base);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point, 50 ms apart, make a tap. Sending them through the
        // list, rather than clicking the view, lets the list's own touch handling decide which
        // view was hit.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, action == MotionEvent.ACTION_UP ? t + 50 : t, action, x, y, 0);
            e.offsetLocation(-base[0], -base[1]); // the list gets its own coordinates, the raw ones stay the screen's
            list.dispatchTouchEvent(e);
        }
    }

    /**
     * Finds the row of the task with this theme by its index in the adapter's data. It scrolls
     * there so the row gets laid out, then waits for its view with at(). If the theme is absent,
     * it fails and prints the themes the list does hold.
     */
    static View row(RecyclerView list, String theme) {
        int at = themes(list).indexOf(theme);
        assertTrue(theme + " not in " + themes(list), at >= 0);
        list.scrollToPosition(at);
        return at(list, at);
    }

    @Test
    public void teacherRenamesMovesAndDeletesATask() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        // The seeded course has four tasks. Waiting for all four makes sure the load has finished
        // before any row is looked up.
        assertTrue(await(() -> themes(list).size() == 4));
        // For the teacher, the row's more button opens the task's detail, where it can be edited;
        // follow returns the activity that the list started.
        tap(list, row(list, "Sketch three parabolas").findViewById(R.id.item_more_btn));
        TaskDetailActivity detail = follow(tasks.get());
        TextView name = detail.findViewById(R.id.tv_task_name), end = detail.findViewById(R.id.tv_end_time);
        TextView start = detail.findViewById(R.id.tv_send_time);

        // an end before the start is refused by the screen itself
        end.setText("2000-01-01 08:00");
        // bar_right saves. With an end time before the start time the screen refuses the save, so
        // it must stay open.
        detail.findViewById(R.id.bar_right).performClick();
        assertFalse(detail.isFinishing());
        name.setText("Sketch four parabolas");
        // The end is set to the last minute of the start's year, taken from the first four
        // characters of the shown start, "yyyy-MM-dd HH:mm". A start in some year gives
        // "yyyy-12-31 23:59" of that same year, which is never earlier than the start.
        end.setText(start.getText().toString().substring(0, 4) + "-12-31 23:59");
        detail.findViewById(R.id.bar_right).performClick();
        // The detail finishing is the sign that the server took the save.
        assertTrue(await(detail::isFinishing));
        // Cycling the list through pause, stop, restart and resume makes it load again, as when
        // coming back from the detail, so the renamed theme can show.
        tasks.pause().stop().restart().resume();
        assertTrue(await(() -> themes(list).contains("Sketch four parabolas")));

        tap(list, row(list, "Find a parabola at home").findViewById(R.id.item_more_btn));
        TaskDetailActivity second = follow(tasks.get());
        // Deleting asks for confirmation in an ExitDialog; its exit button confirms.
        second.findViewById(R.id.btn_delete_task).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(second::isFinishing));
        tasks.pause().stop().restart().resume();
        // One of the four seeded tasks was deleted, which leaves three.
        assertTrue(await(() -> themes(list).size() == 3));
    }

    /**
     * A save that fails takes the teacher's spinner away and says why: the task deleted meanwhile (on another screen),
     * then the server failing on the save and on a delete.
     */
    @Test
    public void teacherIsToldWhenATasksSaveFails() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).size() == 4));
        tap(list, row(list, "Sketch three parabolas").findViewById(R.id.item_more_btn));
        // Two detail screens of the same task are opened. The second deletes the task, so the
        // first one's later save reaches a task the server no longer has.
        TaskDetailActivity edited = follow(tasks.get());
        tap(list, row(list, "Sketch three parabolas").findViewById(R.id.item_more_btn));
        TaskDetailActivity deleting = follow(tasks.get());
        deleting.findViewById(R.id.btn_delete_task).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(deleting::isFinishing));
        edited.findViewById(R.id.bar_right).performClick();
        // The server's reason comes back as the toast. The spinner must be gone and the screen
        // still open, so the teacher can act on it.
        assertTrue(await(() -> "no such task".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(LoadingDialog.dialog);
        assertFalse(edited.isFinishing());

        // The map links request paths to the server's handlers; changing an entry changes how this
        // JVM's server answers that path.
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose task routes the test swaps");
        String save = "/mobile/dailyTask/updDailyTask.shtm", delete = "/mobile/dailyTask/delDailyTask.shtm";
        // put returns the handler it replaces, which is kept so it can be restored. The save's put
        // runs first, so routes.get(save) already returns the throwing handler, and the delete
        // path fails the same way.
        SchoolServer.Route saving = routes.put(save, r -> {
            throw new IllegalStateException("database down");
        }), deletion = routes.put(delete, routes.get(save));
        try {
            tap(list, row(list, "Find a parabola at home").findViewById(R.id.item_more_btn));
            TaskDetailActivity other = follow(tasks.get());
            other.findViewById(R.id.bar_right).performClick();
            // With the save handler throwing, the screen must both clear its spinner and show its
            // general server-error toast.
            assertTrue(await(() -> LoadingDialog.dialog == null && "服务器错误，请稍后重试或刷新页面。".equals(ShadowToast.getTextOfLatestToast())));
            // Clears the toasts so that the next wait sees the delete's toast, not the save's one,
            // which has the same text.
            ShadowToast.reset();
            other.findViewById(R.id.btn_delete_task).performClick();
            ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
            assertTrue(await(() -> "服务器错误，请稍后重试或刷新页面。".equals(ShadowToast.getTextOfLatestToast())));
            // A delete that fails must leave the detail open.
            assertFalse(other.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests get the real save and delete
            // handlers back.
            routes.put(save, saving);
            routes.put(delete, deletion);
        }
    }

    /** 22 tasks: the list shows a page of 20, and scrolling to its end brings the other two, each task once. */
    @Test
    @SuppressWarnings("unchecked")
    public void teacherScrollsThroughALongTaskList() throws Exception {
        // This test writes into the server's stored tasks directly, so it needs the server that
        // runs in this JVM.
        SchoolServer here = SchoolServer.startOnce();
        assertNotNull("this JVM's server stand-in, whose tasks the test adds to", here);
        // The private static TASKS list is reached by reflection and appended to; restoreSeeds
        // reseeds it after the test.
        Field held = PrepareRoutes.class.getDeclaredField("TASKS");
        held.setAccessible(true);
        List<Map<String, Object>> stored = (List<Map<String, Object>>) held.get(null);
        // Adds 18 copies of the first stored task, with ids 7101 to 7118 and themes "Parabola task
        // 1" to "Parabola task 18". With the four seeded tasks that makes 22.
        for (int i = 1; i <= 18; i++) {
            Map<String, Object> t = new HashMap<>(stored.get(0));
            t.put("dailyTaskID", String.valueOf(7100 + i));
            t.put("theme", "Parabola task " + i);
            // The HashMap copy is shallow, so each copy gets its own empty answers list instead of
            // sharing the first task's list.
            t.put("answers", new ArrayList<Map<String, Object>>());
            stored.add(t);
        }
        loginAs("2001", "teacher1");
        RecyclerView list = openTasks().get().findViewById(R.id.rlv_list);
        // The first page holds 20 of the 22 tasks.
        assertTrue(await(() -> themes(list).size() == 20));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the list's end: its loading row
        // Loading the next page adds the other two: 20 + 2 = 22.
        assertTrue(await(() -> themes(list).size() == 22));
        // The set of themes having 22 members shows that no task was listed twice, as it would be
        // if a page were appended again.
        assertEquals(22, new HashSet<>(themes(list)).size());
    }

    @Test
    public void teacherClosesTheAddMenuWithItsButton() throws Exception {
        loginAs("2001", "teacher1");
        MyTaskActivity tasks = openTasks().get();
        View add = tasks.findViewById(R.id.bar_right);
        add.performClick();
        // The latest popup window is the add menu that the tap on bar_right just showed.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        add.performClick(); // shown: the tap closes it
        assertFalse(menu.isShowing());
    }

    /** From the course menu's tasks, no lesson opened: no classes are kept, yet the task form opens and works. */
    @Test
    public void teacherAddsATaskWithNoClassesKept() throws Exception {
        loginAs("2001", "teacher1");
        MyTaskActivity tasks = openTasks().get();
        tasks.findViewById(R.id.bar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(R.id.ll_container)).getChildAt(2).performClick(); // 其他任务
        // The menu item's child index 2 is the one the comment above names; follow returns the
        // create form it started.
        CreateTaskActivity create = follow(tasks);
        // Opened from the course menu with no lesson, the form reports at once that it has no
        // classes.
        assertEquals("未获取到班级", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.ll_send_time).performClick();
        // Even without classes, the send-time row still opens the date dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DateSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) create.findViewById(R.id.et_task_coins)).setText("5");
        ((TextView) create.findViewById(R.id.et_task_name)).setText("Bring a ball");
        // A coin count and a name are filled in, yet the save is still refused, because no class
        // is chosen to publish to.
        create.findViewById(R.id.bar_right).performClick();
        assertEquals("请至少选择一个班级发布", ShadowToast.getTextOfLatestToast());
    }

    /** A resource task's category row opens the resource through the media server's address; a failed request says so. */
    @Test
    public void teacherIsToldWhenTheResourceCannotBeOpened() throws Exception {
        loginAs("2001", "teacher1");
        // The form is opened directly with a params bean for course 301, bypassing the list's
        // menu.
        CreateTaskParamsBean bean = new CreateTaskParamsBean("Handout", "301", "1", "9", "1");
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(ModelApplication.appContext, CreateTaskActivity.class).putExtra("paramsBean", bean)).setup().get();
        tapCategoryWithTheAddressDown(create);
    }

    /** A course-file task's category row opens its resource through the media server's address; a failed request says so. */
    @Test
    public void studentIsToldWhenATasksResourceCannotBeOpened() throws Exception {
        loginAs("1001", "student1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Sketch three parabolas")));
        // For a student, a tap on the row itself opens the task's detail.
        tap(list, row(list, "Sketch three parabolas"));
        TaskDetailActivity detail = follow(tasks.get());
        tapCategoryWithTheAddressDown(detail);
    }

    /** Taps the screen's category row while the media server's address cannot be had, and waits for the failure to be told. */
    static void tapCategoryWithTheAddressDown(Activity screen) throws Exception {
        // Only the server-address route is swapped. It throws for the duration of the tap and is
        // restored in finally.
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose address route the test swaps");
        SchoolServer.Route address = routes.put("/mobile/GET_SERVERIP.shtm", r -> {
            throw new IllegalStateException("database down");
        });
        try {
            screen.findViewById(R.id.linear_category).performClick();
            // The failure must clear the spinner and show its data-failure toast.
            assertTrue(await(() -> LoadingDialog.dialog == null && "数据获取失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            routes.put("/mobile/GET_SERVERIP.shtm", address);
        }
    }

    /** The list's row at the position, once laid out. */
    static View at(RecyclerView list, int position) {
        // A one-element array holds the view, because a lambda cannot assign a local variable.
        // findViewByPosition gives null until the row is laid out, so await polls until it is not
        // null.
        View[] row = new View[1];
        assertTrue(await(() -> (row[0] = list.getLayoutManager().findViewByPosition(position)) != null));
        return row[0];
    }

    static TaskListEntity task(RecyclerView list, String theme) {
        // The index from themes matches the adapter's data, since themes walks that data in order.
        // An absent theme gives index -1, and get then fails.
        return (TaskListEntity) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(themes(list).indexOf(theme));
    }

    /** Taps the graph task's row: its answers' screen, once both answers are listed. */
    private static OtherTaskResultActivity graphAnswers(ActivityController<MyTaskActivity> tasks) throws Exception {
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        // For the teacher, a tap on the graph task's row opens its answers screen.
        tap(list, row(list, "Graph y = x² by hand"));
        OtherTaskResultActivity result = follow(tasks.get());
        RecyclerView answers = result.findViewById(R.id.rlv_list);
        // The graph task has two seeded answers; the screen is returned only once both are in the
        // adapter.
        assertTrue(await(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 2));
        return result;
    }

    /** Gives the coins the answers' screen holds, confirming its dialog. */
    private static void submitCoins(OtherTaskResultActivity result) {
        // Submitting asks for confirmation; the success toast is awaited so that callers see the
        // coins stored.
        result.findViewById(R.id.tv_submit_coins).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(() -> "打分成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void teacherReadsTheAnswersAndGivesCoins() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Graph y = x² by hand")));
        OtherTaskResultActivity result = graphAnswers(tasks);
        RecyclerView answers = result.findViewById(R.id.rlv_list);
        // The two counters show the answers handed in and, after the slash, all of the students.
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_submit_num)).getText().toString());
        assertEquals("/2", ((TextView) result.findViewById(R.id.tv_all_num)).getText().toString());
        View first = at(answers, 0);
        assertTrue(texts(first).toString(), texts(first).contains("My graph, by Li Lei"));

        ((TextView) first.findViewById(R.id.coins_et2)).setText("9"); // above the task's 5: held at 5
        assertEquals("5", ((TextView) first.findViewById(R.id.coins_et2)).getText().toString());
        ((TextView) first.findViewById(R.id.coins_et2)).setText("3");
        submitCoins(result);

        tasks.pause().stop().restart().resume();
        // After the reload, the task's isScore of "1" marks it as scored.
        assertTrue(await(() -> "1".equals(task(list, "Graph y = x² by hand").getIsScore())));
        RecyclerView given = graphAnswers(tasks).findViewById(R.id.rlv_list);
        // The given coins show in the read-only coins_tv with a suffix, and the number matches the
        // 3 that was submitted.
        assertEquals("3个", ((TextView) at(given, 0).findViewById(R.id.coins_tv)).getText().toString());
    }

    @Test
    public void teacherGivesTheShownCoinsUnchanged() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Graph y = x² by hand")));
        OtherTaskResultActivity result = graphAnswers(tasks);
        RecyclerView answers = result.findViewById(R.id.rlv_list);
        // Each answer starts out showing the task's 5 coins.
        assertEquals("5", ((TextView) at(answers, 0).findViewById(R.id.coins_et2)).getText().toString()); // the task's 5, shown to each
        submitCoins(result); // nothing edited

        tasks.pause().stop().restart().resume();
        assertTrue(await(() -> "1".equals(task(list, "Graph y = x² by hand").getIsScore())));
        RecyclerView given = graphAnswers(tasks).findViewById(R.id.rlv_list);
        // Submitting without edits still stores the shown 5 for each student.
        assertEquals("5个", ((TextView) at(given, 0).findViewById(R.id.coins_tv)).getText().toString());
        assertEquals("5", ((GsonGetTaskResultList.RecordListEntity) ((BaseQuickAdapter<?, ?>) given.getAdapter()).getData().get(1))
                .getGetCoins()); // the second student, below the screen's edge
    }

    @Test
    public void studentAnswersATaskAndSeesTheAnswer() throws Exception {
        loginAs("1001", "student1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Find a parabola at home")));
        tap(list, row(list, "Find a parabola at home"));
        TaskDetailActivity detail = follow(tasks.get());
        // Before the student answers, bar_right carries this label and opens the answer screen.
        assertEquals("去作答", ((TextView) detail.findViewById(R.id.bar_right)).getText().toString());
        detail.findViewById(R.id.bar_right).performClick();
        TaskSubmitAnswerAndShowAnswerAct answer = follow(detail);
        EditTextWithMultiImage editor = answer.findViewById(R.id.view_student_answer);

        // an empty answer is not sent
        answer.findViewById(R.id.bar_right).performClick();
        // An empty answer is refused before any dialog, so the screen stays open.
        assertFalse(answer.isFinishing());
        editor.setText("The arc of a fountain's jet.");
        answer.findViewById(R.id.bar_right).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(answer::isFinishing));

        tasks.pause().stop().restart().resume();
        // After the reload, the task's isRecord of "1" marks it as answered.
        assertTrue(await(() -> "1".equals(((TaskListEntity) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()
                .get(themes(list).indexOf("Find a parabola at home"))).getIsRecord())));
        tap(list, row(list, "Find a parabola at home"));
        TaskDetailActivity again = follow(tasks.get());
        // Once the task is answered, the label changes and the same button opens the answer for
        // reading.
        assertEquals("答题详情", ((TextView) again.findViewById(R.id.bar_right)).getText().toString());
        again.findViewById(R.id.bar_right).performClick();
        TaskSubmitAnswerAndShowAnswerAct shown = follow(again);
        EditTextWithMultiImage text = shown.findViewById(R.id.view_student_answer);
        // The text sent earlier comes back from the server into the editor.
        assertTrue(await(() -> "The arc of a fountain's jet.".equals(text.getEditText())));
    }
    /** For a task: after Han Mei answers "Find a parabola at home", its results' participation lists her as joined and Li Lei not. */
    @Test
    public void teacherSeesWhoAnsweredATask() throws Exception {
        loginAs("1002", "student2");
        RecyclerView mine = openTasks().get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(mine).contains("Find a parabola at home")));
        // The answer screen is opened directly with type 0 and the task entity from student2's own
        // list, instead of through the detail.
        TaskSubmitAnswerAndShowAnswerAct answer = Robolectric.buildActivity(TaskSubmitAnswerAndShowAnswerAct.class, new Intent(ModelApplication.appContext,
                TaskSubmitAnswerAndShowAnswerAct.class).putExtra("type", 0).putExtra("taskListEntity", task(mine, "Find a parabola at home"))).setup().get();
        ((EditTextWithMultiImage) answer.findViewById(R.id.view_student_answer)).setText("A satellite dish on the roof.");
        answer.findViewById(R.id.bar_right).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(answer::isFinishing));

        // relogin switches to the teacher, so the list is loaded again for the teacher's view.
        relogin("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Find a parabola at home")));
        tap(list, row(list, "Find a parabola at home"));
        OtherTaskResultActivity result = follow(tasks.get());
        // On the results screen, bar_right opens the participation screen.
        result.findViewById(R.id.bar_right).performClick();
        LessonActionPartakeStudentAct partake = follow(result);
        // The two fragments list the students who took part and those who did not. The first names
        // the student who answered here; the second names the one who did not.
        assertTrue(await(() -> partake.getSupportFragmentManager().getFragments().size() == 2));
        assertEquals("Han Mei;", PartakeJobsTest.names(partake, 0));
        assertEquals("Li Lei;", PartakeJobsTest.names(partake, 1));
        assertTrue(texts(partake).contains("Class 1"));
    }

    /** The course label lists the student's courses, kept by the records' course screen, and a pick labels the filter with it. */
    @Test
    public void studentFiltersTasksByCourse() throws Exception {
        loginAs("1001", "student1");
        // Opening the records' course screen stores the student's courses in AppPreferences, which
        // is where the label's menu gets its rows.
        Robolectric.buildActivity(LearnRecordActivity.class).setup();
        assertTrue(await(() -> !AppPreferences.getInstance().getCourseData("1001").isEmpty()));
        MyTaskActivity tasks = openTasks().get();
        TextView label = tasks.findViewById(R.id.tv_course_class);
        label.performClick();
        ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        List<String> courses = texts(rows);
        assertTrue(courses.toString(), courses.containsAll(List.of("全部课程", "Mathematics", "Physics")));
        // The rows' texts are taken in child order, so the index of "Physics" among the texts is
        // also the index of its row.
        rows.getChildAt(courses.indexOf("Physics")).performClick();
        // The picked name is shortened on the label: "Physics" shows as "Physi...".
        assertEquals("Physi...", label.getText().toString());
    }

    @Test
    public void studentShowsATasksContentAsAQrCode() throws Exception {
        loginAs("1001", "student1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Weigh three fruits")));
        tap(list, row(list, "Weigh three fruits"));
        TaskDetailActivity detail = follow(tasks.get());
        // A real-object task shows its category on the detail. Its content box opens the QR
        // screen.
        assertEquals("实物任务-称重", ((TextView) detail.findViewById(R.id.tv_category)).getText().toString());
        detail.findViewById(R.id.real_content_ibox).performClick();
        IBoxScanActivity qr = follow(detail);
        // The QR bitmap's pixels are read into an int array, turned into a luminance source and
        // binarized, then decoded. This checks that the code shown really holds the expected text.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("ibox:7004", new QRCodeReader().decode(scanned).getText()); // what the box's scanner reads
    }
    @Test
    public void teacherSearchesAStudentsAnswer() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<MyTaskActivity> tasks = openTasks();
        RecyclerView list = tasks.get().findViewById(R.id.rlv_list);
        assertTrue(await(() -> themes(list).contains("Graph y = x² by hand")));
        // The results screen is opened directly with the task entity under "taskDetail".
        Intent it = new Intent(ModelApplication.appContext, ResourceTaskResultActivity.class).putExtra("taskDetail", task(list, "Graph y = x² by hand"));
        ResourceTaskResultActivity result = Robolectric.buildActivity(ResourceTaskResultActivity.class, it).setup().get();
        result.findViewById(R.id.fl_search).performClick();
        TaskSearchStudentResultActivity search = follow(result);
        RecyclerView joined = search.findViewById(R.id.rlv_submit_student);
        assertTrue(await(() -> joined.getAdapter() != null && joined.getAdapter().getItemCount() == 2)); // both students answered
        // Searching with no name typed is refused with a toast.
        search.findViewById(R.id.tv_search).performClick(); // no name typed
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.et_search_content)).setText("Han");
        search.findViewById(R.id.tv_search).performClick();
        // The result list may only appear after the search, so it is looked up again on each poll
        // until it holds exactly one answer.
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(await(() -> (found[0] = search.findViewById(R.id.rlv_list)) != null && found[0].getAdapter() != null
                && found[0].getAdapter().getItemCount() == 1));
        // Searching for "Han" narrows the list to the one matching student's answer.
        assertTrue(texts(at(found[0], 0)).contains("My graph, by Han Mei"));
    }
}
