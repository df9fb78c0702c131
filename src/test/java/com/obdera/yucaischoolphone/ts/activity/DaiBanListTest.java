/*
 * Opens the full to-do list screen as a student and as a teacher. It checks that the type and
 * course filters narrow the rows and that each kind of row starts the right screen with the right
 * extras. openList builds the activity and waits for the fragment's adapter to fill, pick drives
 * the filter popups, and open taps a row by title and takes the next started intent from the
 * activity's shadow. That queue hands out one intent per call, so each open call sees only the
 * screen its own tap started. The last test follows the weekly report row into its web page and
 * fetches that page to check the lessons it lists for the current week.
 */
package com.obdera.yucaischoolphone.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.faq.ui.FaqTeaDetailActivity;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.OtherTaskResultActivity;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.yucaischoolphone.student.activity.DuCuActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCourseProgressX5Activity;
import com.obdera.yucaischoolphone.webcast.ui.LiveJobsTest;
import com.obdera.yucaischoolphone.webcast.ui.WebCastDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full to-do list, filtered by course and type; each kind of row opens its screen with its extras. */
@RunWith(RobolectricTestRunner.class)
public class DaiBanListTest extends AppTestBase {

    private static DaiBanListFragment openList() {
        DaiBanListActivity a = Robolectric.buildActivity(DaiBanListActivity.class).setup().get();
        // The fragment is found by its container ID in the activity layout. Its adapter is read
        // directly, and a count above zero means the first load is done.
        DaiBanListFragment f = (DaiBanListFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt);
        assertTrue(await(() -> f.adapter.getCount() > 0));
        return f;
    }

    private static List<String> titles(DaiBanListFragment list) {
        List<String> out = new ArrayList<>();
        // Titles come from the adapter's items in display order, so the filter checks and open
        // both work on the list as shown.
        for (PendItem i : list.adapter.items) out.add(i.getTitle());
        return out;
    }

    /**
     * Inflates each popup row and clicks its inner ll_item view, which holds the click handler,
     * rather than the row itself. A missing text fails with its name.
     */
    private static void pick(ListView popupList, String text) {
        for (int i = 0; i < popupList.getAdapter().getCount(); i++) {
            View v = popupList.getAdapter().getView(i, null, popupList);
            if (text.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                v.findViewById(R.id.ll_item).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the row with the title and returns the screen it starts, passing the exam dialog if one comes. */
    private static Intent open(DaiBanListFragment list, String title, boolean exam) {
        // For an unknown title indexOf gives -1, so getView fails instead of tapping some other
        // row.
        int at = titles(list).indexOf(title);
        list.adapter.getView(at, null, null).findViewById(R.id.ll_item).performClick();
        // A student's exam row shows a confirmation dialog before anything starts, and its sure_tv
        // has to be pressed first.
        if (exam) awaitDialog(null).findViewById(R.id.sure_tv).performClick();
        Intent[] it = new Intent[1];
        // The array lets the lambda hand the intent out. getNextStartedActivity removes the intent
        // from the queue, so a later call does not see it again.
        assertTrue(await(() -> (it[0] = shadowOf(list.getActivity()).getNextStartedActivity()) != null));
        return it[0];
    }

    private static void assertScreen(Class<?> type, Intent it) {
        assertEquals(type.getName(), it.getComponent().getClassName());
    }

    @Test
    public void studentFiltersTheListAndOpensEachKind() throws Exception {
        loginAs("1001", "student1");
        DaiBanListFragment list = openList();
        assertEquals(Arrays.asList("Mid-term exam on Friday", "Homework: quadratic functions", "Live: motion graphs",
                "Task: plot y = x²", "Exam: forces and motion"), titles(list));

        list.typeText.performClick();
        // The type popup stays usable after a pick, so the all-types entry is picked from it again
        // without reopening it.
        pick(list.typePopup.getContentView().findViewById(R.id.lv_list), "考试");
        assertTrue(await(() -> titles(list).equals(Arrays.asList("Exam: forces and motion"))));
        pick(list.typePopup.getContentView().findViewById(R.id.lv_list), "全部类型");
        list.courseLayout.performClick();
        ListView courses = list.coursePopup.getContentView().findViewById(R.id.lv_list);
        // The course entries load after the popup opens, so more than one entry is awaited before
        // Physics can be picked.
        assertTrue(await(() -> courses.getAdapter().getCount() > 1));
        pick(courses, "Physics");
        assertTrue(await(() -> titles(list).equals(Arrays.asList("Live: motion graphs", "Task: plot y = x²", "Exam: forces and motion"))));
        list.courseLayout.performClick();
        pick(courses, "全部课程");
        assertTrue(await(() -> list.adapter.getCount() == 5));

        Intent homework = open(list, "Homework: quadratic functions", false);
        assertScreen(GBDoQuestionActivity.class, homework);
        // The homework row starts the question screen with cmd 5 and the exam row starts it with
        // cmd 9, each with its own serialized entity.
        assertEquals(5, homework.getIntExtra("cmd", 0));
        assertEquals("Homework: quadratic functions", ((Homework) homework.getSerializableExtra("homework")).getWorkName());
        Intent exam = open(list, "Exam: forces and motion", true);
        assertScreen(GBDoQuestionActivity.class, exam);
        assertEquals(9, exam.getIntExtra("cmd", 0));
        assertEquals(((Paper) exam.getSerializableExtra("paper")).getPaperViewName(), "Exam: forces and motion");
        assertTrue(exam.getLongExtra("lastTime", 0) > 86400);
        Intent task = open(list, "Task: plot y = x²", false);
        assertScreen(TaskDetailActivity.class, task);
        assertEquals("Draw it on squared paper.", ((GsonMyTaskList.TaskListEntity) task.getSerializableExtra("detail")).getInstructions());
        // Task rows pass their cwareID alongside the serialized detail.
        assertEquals("3031", task.getStringExtra("cwareID"));
        Intent urge = open(list, "Mid-term exam on Friday", false);
        assertScreen(DuCuActivity.class, urge);
        assertEquals("Bring a calculator.", urge.getStringExtra("content"));
        assertEquals("701", urge.getStringExtra("bizID"));
        Intent live = open(list, "Live: motion graphs", false);
        assertScreen(WebCastDetailActivity.class, live);
        assertEquals("502", live.getStringExtra("liveRankID"));
    }

    @Test
    public void teacherOpensEachKind() throws Exception {
        loginAs("2001", "teacher1");
        DaiBanListFragment list = openList();
        // The teacher gets six rows, a different set from the student's five.
        assertEquals(6, list.adapter.getCount());
        Intent faq = open(list, "Question: why is the vertex at -b/2a?", false);
        assertScreen(FaqTeaDetailActivity.class, faq);
        assertEquals("1001", faq.getStringExtra("personID"));
        assertEquals("30111", faq.getStringExtra("boardID"));
        assertScreen(PrepareDetailListActivity.class, open(list, "Prepare: parabolas", false));
        Intent task = open(list, "Task: measure a slope", false);
        assertScreen(OtherTaskResultActivity.class, task);
        // The teacher's task row opens a results screen and passes the entity under taskDetail,
        // not the student's detail key.
        assertEquals("Mark every answer.", ((GsonMyTaskList.TaskListEntity) task.getSerializableExtra("taskDetail")).getInstructions());
        // For a teacher the exam row opens the editor directly, with no confirmation dialog, hence
        // false.
        Intent exam = open(list, "Exam: forces and motion", false);
        assertScreen(EditHomeworkAndExamAct.class, exam);
        assertEquals("3031", exam.getStringExtra("cwareID"));
        assertEquals("zhoubao", open(list, "Weekly report", false).getStringExtra("pagetype"));
        Intent live = open(list, "Live: quadratic functions", false);
        assertScreen(WebCastDetailActivity.class, live);
        assertEquals("501", live.getStringExtra("liveRankID"));
    }

    /** The weekly report row opens its page, served from the week of Physics' lessons in Class 1's timetable. */
    @Test
    public void teacherOpensTheWeeklyReport() throws Exception {
        loginAs("2001", "teacher1");
        Intent it = open(openList(), "Weekly report", false);
        assertScreen(TeaCourseProgressX5Activity.class, it);
        // The captured intent is used to build the real report screen, so that its WebView loads
        // the page.
        Activity report = Robolectric.buildActivity(TeaCourseProgressX5Activity.class, it).setup().get();
        // LiveJobsTest.find locates the WebView under the decor view, and the WebView's shadow
        // records the last URL given to it.
        String url = shadowOf(LiveJobsTest.find(report.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/mobile/gaiban/pendItems/getWeekInfoByPend.shtm?"));
        String page;
        // The page is fetched over HTTP from the URL the WebView was given and is read whole as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // with(DayOfWeek.MONDAY) stays within the ISO week, so on a Sunday it goes back six days
        // rather than forward one.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY); // Physics meets on Tuesdays and Thursdays, lesson 3
        // Counts Tuesday (offset 1) and Thursday (offset 3) only when they fall strictly before
        // today. On Thursday this gives 1, on Friday 2, and on Monday or Tuesday 0.
        long given = Stream.of(1, 3).filter(d -> monday.plusDays(d).isBefore(LocalDate.now())).count();
        assertTrue(page, page.contains("<h3>Physics, week of " + monday + "</h3>") && page.contains(monday.plusDays(1) + ", lesson 3 10:10-10:55")
                && page.contains(monday.plusDays(3) + ", lesson 3") && page.contains(given + " of 2 lessons given"));
    }
}
