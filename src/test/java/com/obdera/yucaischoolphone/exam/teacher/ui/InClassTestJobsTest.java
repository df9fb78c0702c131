/*
 * Robolectric tests of a teacher's in-class tests: composing one from the question bank in
 * NewSuitangceActivity, then listing, pushing, deleting and editing it in MySuitangceActivity, and
 * following a pushed test in InTestActivity and StatisticsActivity. openTestList reaches the list
 * from the head teacher's home screen. rows turns each list row into a "name|state|joined" string
 * so that whole rows can be compared, and act opens a row's action dialog and taps one action. The
 * server keeps the tests in a store that restoreWork resets after each test. Each test expects the
 * same two fixture tests at the start.
 */
package com.obdera.yucaischoolphone.exam.teacher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.course.ui.ClassTeacherActivity;
import com.obdera.yucaischoolphone.exam.teacher.view.FilterQuesView;
import com.obdera.yucaischoolphone.exam.ui.InTestActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

/** In-class tests: composed from the bank, pushed to a class, followed live, against the server stand-in's tests. */
@RunWith(RobolectricTestRunner.class)
public class InClassTestJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        // startOnce can return null, and the reset only runs when a server is there.
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The in-class test list as the head teacher's home opens it for Mathematics, loaded. */
    private static MySuitangceActivity openTestList() throws Exception {
        ClassTeacherActivity home = Robolectric.buildActivity(ClassTeacherActivity.class, new Intent()).setup().get();
        // The title turns to "Mathematics" only after the home screen has loaded, and the grid is
        // not usable before that.
        assertTrue(await(() -> "Mathematics".equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString())));
        GridView grid = home.findViewById(R.id.gv_interaction_list);
        // The grid's second item opens the in-class test list, and follow returns the activity it
        // started.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return follow(home);
    }

    /** Rows of the test list: "name|state|joined". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty list instead of an exception, so await can keep polling
        // until data arrives.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (v.findViewById(R.id.tv_test_name) == null) continue; // the list's header and footer
            // For example, a running test gives "Roots quick test|正在进行|1/2人参与".
            out.add(((TextView) v.findViewById(R.id.tv_test_name)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_status_name)).getText()
                    + "|" + ((TextView) v.findViewById(R.id.tv_people_count)).getText());
        }
        return out;
    }

    /** Taps a row's handle and then the named action of the dialog it opens. */
    private static void act(ListView list, String test, String action) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            // Every row whose name matches has its handle tapped, and the dialog it opens is the
            // one read below.
            if (v.findViewById(R.id.tv_test_name) != null && test.equals(((TextView) v.findViewById(R.id.tv_test_name)).getText().toString())) {
                v.findViewById(R.id.iv_test_handle).performClick();
            }
        }
        GridView actions = awaitDialog(null).findViewById(R.id.gv_handle_dialog);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            View item = actions.getAdapter().getView(i, null, actions);
            // Actions are found by their label, not their position, so a change in the dialog's
            // order does not break the helper.
            if (action.equals(((TextView) item.findViewById(R.id.tv_handle_name)).getText().toString())) actions.performItemClick(item, i, i);
        }
    }

    /** Three "Triangles" questions of the bank make a new in-class test, which the teacher's list then shows unpushed. */
    @Test
    public void teacherComposesAnInClassTest() throws Exception {
        loginAs("2001", "teacher1");
        // Stores the course-to-courseware mapping under the current user before the activity is
        // built, so the screen can find courseware 30111 for course 301.
        AppPreferences.getInstance().setCourseData(PageExtra.getUid(), "{\"courseList\":[{\"courseID\":\"301\",\"CwID\":\"30111\"}]}");
        CourseItem course = new CourseItem(); // as the lesson's add-activity dialog passes the course
        // The course id goes into the subject name field, as the add-activity dialog passes it.
        course.setSubjectName("301");
        course.setYearName("");
        ActivityController<NewSuitangceActivity> c = Robolectric.buildActivity(NewSuitangceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSuitangceActivity.class).putExtra("teacherCourseBean", course)).setup();
        NewSuitangceActivity make = c.get();
        // Saving with no question chosen only shows a toast and leaves the screen open.
        make.findViewById(R.id.bar_right).performClick();
        assertEquals("请先选择题目", ShadowToast.getTextOfLatestToast());

        FilterQuesView filter = make.findViewById(R.id.ll_stick);
        ListView conditions = make.findViewById(R.id.lv_list_condition);
        ((ViewGroup) filter.getDscChapter()).getChildAt(0).performClick();
        assertTrue(await(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() == 5)); // header, all, 2 chapters, footer
        conditions.performItemClick(null, 3, 3); // "Triangles"
        assertEquals(R.drawable.list_btn_checkbox_selected, shadowOf(((ImageView) conditions.getAdapter().getView(3, null, conditions)
                .findViewById(R.id.iv_checked)).getDrawable()).getCreatedFromResId()); // the picked chapter shows checked
        filter.getFilerQues().performClick();
        ListView questions = make.findViewById(R.id.lv_list_ques);
        // The question list is read only once it is visible and its adapter holds 10 items.
        assertTrue(await(() -> questions.isShown() && questions.getAdapter() != null && questions.getAdapter().getCount() == 10));
        // Positions 1 to 3 are tapped, three questions, which the counter then shows as "3道".
        for (int i = 1; i <= 3; i++) questions.getAdapter().getView(i, null, questions).findViewById(R.id.iv_select_or_not).performClick();
        assertEquals("3道", ((TextView) filter.findViewById(R.id.tv_ques_count)).getText().toString());
        ((TextView) make.findViewById(R.id.et_stc_name)).setText("Triangles check");
        make.findViewById(R.id.bar_right).performClick();
        // A successful save ends the screen with RESULT_OK and a toast.
        assertTrue(await(make::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());

        ListView list = openTestList().findViewById(R.id.xlv_test_list);
        // The list grows from its two fixture rows to three, and the new test is listed first.
        assertTrue(await(() -> rows(list).size() == 3));
        assertEquals("Triangles check|未推送|--人参与", rows(list).get(0));
    }

    /** The unpushed test is pushed to Class 1, the live screen counts 0 of its 2 students, and its statistics page opens. */
    @Test
    public void teacherPushesATestAndFollowsIt() throws Exception {
        loginAs("2001", "teacher1");
        MySuitangceActivity tests = openTestList();
        ListView list = tests.findViewById(R.id.xlv_test_list);
        assertTrue(await(() -> rows(list).size() == 2));
        // The fixture list holds one running test with 1 of 2 students joined and one unpushed
        // test.
        assertEquals("Roots quick test|正在进行|1/2人参与", rows(list).get(0));
        assertEquals("Vertex form check|未推送|--人参与", rows(list).get(1));

        act(list, "Vertex form check", "推送");
        Dialog classes = awaitDialog(null);
        classes.findViewById(R.id.rl_ok_layout).performClick();
        // Confirming before a class is picked only shows a toast.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        ListView classList = classes.findViewById(R.id.lv_class_list);
        // The first class is picked, then confirmed again.
        classList.performItemClick(classList.getAdapter().getView(0, null, classList), 0, 0);
        classes.findViewById(R.id.rl_ok_layout).performClick();
        // The array lets the lambda keep the intent, because getNextStartedActivity hands out each
        // started intent only once.
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(tests).getNextStartedActivity()) != null));
        Intent live = started[0];
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        // The pushed test runs as scene 601, and the statistics URL below must carry the same id.
        assertEquals("601", live.getStringExtra("sceneTeachID"));

        ActivityController<InTestActivity> c = Robolectric.buildActivity(InTestActivity.class, live).setup();
        InTestActivity follow = c.get();
        // "/2" is the class size; the sign count stays 0 because no student has joined yet.
        assertTrue(await(() -> "/2".equals(((TextView) follow.findViewById(R.id.total_number_tv)).getText().toString())));
        assertEquals("0", ((TextView) follow.findViewById(R.id.sign_number_tv)).getText().toString());
        assertTrue(((TextView) follow.findViewById(R.id.time_tv)).getText().toString().startsWith("09:") ||
                "10:00".equals(((TextView) follow.findViewById(R.id.time_tv)).getText().toString()));
        follow.findViewById(R.id.check_result).performClick();
        StatisticsActivity result = follow(follow);
        // The statistics screen loads its page into a WebView, so the test reads the URL that was
        // loaded.
        String url = shadowOf((WebView) result.findViewById(R.id.wv_statistic)).getLastLoadedUrl();
        assertTrue(url, url.contains("TEST_RESULT_CHECK.shtm") && url.contains("sceneTeachID=601"));
        // The URL is fetched over a real connection to check the server's page, which must show
        // the test's name and 0 of 2 joined.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Vertex form check") && page.contains("参与 0/2"));
        }
        // Destroys the live screen before going back to the list.
        c.destroy();

        // Calling onResume directly makes the list reload, as it would on return from the live
        // screen.
        tests.onResume(); // back on the list: the test runs now
        assertTrue(await(() -> rows(list).contains("Vertex form check|正在进行|0/2人参与")));
    }

    /** An unpushed test is deleted from the list after the teacher confirms. */
    @Test
    public void teacherDeletesATest() throws Exception {
        loginAs("2001", "teacher1");
        ListView list = openTestList().findViewById(R.id.xlv_test_list);
        assertTrue(await(() -> rows(list).size() == 2));
        // The delete action asks for confirmation first, and nothing is removed until the
        // ExitDialog's button is tapped.
        act(list, "Vertex form check", "删除");
        ExitDialog ask = (ExitDialog) awaitDialog(null);
        ask.getContentView().exitButton.performClick();
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // Only the running fixture test is left.
        assertEquals(List.of("Roots quick test|正在进行|1/2人参与"), rows(list));
    }

    /** Editing an unpushed test opens it with its three questions chosen; saved under a new name, the list shows it. */
    @Test
    public void teacherEditsAnUnpushedTest() throws Exception {
        loginAs("2001", "teacher1");
        // Set as in the composing test, so the editor can load the bank for the course.
        AppPreferences.getInstance().setCourseData(PageExtra.getUid(), "{\"courseList\":[{\"courseID\":\"301\",\"CwID\":\"30111\"}]}");
        MySuitangceActivity tests = openTestList();
        ListView list = tests.findViewById(R.id.xlv_test_list);
        assertTrue(await(() -> rows(list).size() == 2));
        act(list, "Vertex form check", "编辑");
        // Editing opens NewSuitangceActivity on the chosen test.
        NewSuitangceActivity edit = follow(tests);
        TextView name = edit.findViewById(R.id.et_stc_name);
        // The name fills in only after the test has loaded, so the await comes before the question
        // count is checked.
        assertTrue(await(() -> "Vertex form check".equals(name.getText().toString())));
        assertEquals("3道", ((TextView) ((FilterQuesView) edit.findViewById(R.id.ll_stick)).findViewById(R.id.tv_ques_count)).getText().toString());
        name.setText("Vertex form quiz");
        edit.findViewById(R.id.bar_right).performClick();
        assertTrue(await(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // As after pushing, onResume reloads the list, which must show the new name still
        // unpushed.
        tests.onResume();
        assertTrue(await(() -> rows(list).contains("Vertex form quiz|未推送|--人参与")));
    }
}
