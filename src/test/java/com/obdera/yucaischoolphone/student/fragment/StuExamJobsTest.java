/*
 * Drives a student's exam flows end to end under Robolectric against the SchoolServer routes. Each
 * test logs in, opens a course tab through openCourseTab and waits for the list's adapter. It then
 * taps rows, follows the activities they start, and checks both the screens and what the server
 * kept: paper records through paper and recordOf, and ExamRoutes.MARKS. Tests change shared server
 * data (handed-in records, marks, a published paper, a swapped route), so restoreExams resets it
 * after each test and the route swap is undone in a finally block.
 */
package com.obdera.yucaischoolphone.student.fragment;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.dialog.StartExamDialog;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionItem;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.exam.ui.SendPaperActivity;
import com.obdera.yucaischoolphone.faq.ui.FaqTopicActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ExamRoutes;
import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** A student's exams of the seeded course Physics (papers 7001 to 7004 published to Class 1, from the question bank). */
@RunWith(RobolectricTestRunner.class)
public class StuExamJobsTest extends AppTestBase {

    /**
     * Runs after every test so the next one starts from the seeded papers and records.
     * ExamRoutes.reset needs no server; the teacher store is reset only when startOnce returns a
     * server, so a run without one does not throw here.
     */
    @After
    public void restoreExams() throws Exception {
        ExamRoutes.reset();
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The course screen as the course list opens it for a student (courseID 301 or 303), on the tab of the given column. */
    public static <T extends Fragment> T openCourseTab(String courseID, String name, String title, Class<T> type) throws Exception {
        LessonListBean.LessonDetail d = new LessonListBean.LessonDetail();
        d.courseID = courseID;
        // Ids are derived from courseID by appending digits: "303" gives cwareId 3031 and cwId
        // "30311". The intent extras below use the same strings, so the stored detail and the
        // intent name one course.
        d.cwareId = Integer.parseInt(courseID + "1");
        d.cwId = courseID + "11";
        d.cwName = name;
        d.courseFlag = 2;
        // Stored before buildActivity, because setup() runs the activity's creation and resume at
        // once.
        CourseDetailStore.setCourseDetail(new Gson().toJson(d));
        Intent i = new Intent().putExtra("courseID", courseID).putExtra("cwareID", courseID + "1").putExtra("cwID", courseID + "11")
                .putExtra("cwName", name).putExtra("cwURL", "http://127.0.0.1:18765/mobile/course/cware/" + courseID + "1");
        StudentCourseActivity a = Robolectric.buildActivity(StudentCourseActivity.class, i).setup().get();
        // Tab titles are read in display order and a title's index is used as the pager position;
        // a missing title gives -1.
        List<String> tabs = texts(a.findViewById(R.id.lay));
        NoPreloadViewPager pager = a.findViewById(R.id.viewpager_no_reload);
        pager.setCurrentItem(tabs.indexOf(title));
        // The fragment comes from the adapter at the same index, and the wait for its view lets
        // callers look up its views as soon as it returns.
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabs.indexOf(title));
        assertTrue(await(() -> f.getView() != null));
        return type.cast(f);
    }

    /** A paper of the teachers' work, where the stand-in keeps what students hand in. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> paper(String paperID) throws Exception {
        // Takes the first paper whose paperID matches; get() throws NoSuchElementException when
        // none does, and a null paperID throws NullPointerException.
        return TeacherExamRoutes.work(SchoolServer.startOnce().store).papers.stream().filter(p -> paperID.equals(p.get("paperID"))).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> recordOf(String paperID, String uid) throws Exception {
        // Returns null instead of throwing when that uid has no record, so callers can test for a
        // hand-in that never happened.
        return ((List<Map<String, Object>>) paper(paperID).get("records")).stream().filter(r -> uid.equals(r.get("uid"))).findFirst().orElse(null);
    }

    /**
     * Rows are counted with the header at 0. Row 1 is a paper not yet open, which only toasts. Row
     * 2 is open and starts an exam (its record is paper 7002). Row 3 is closed and answered, and
     * opens the record.
     */
    @Test
    public void takeAnExamThenReviewAClosedOne() throws Exception {
        loginAs("1001", "student1");
        StuExamFragment f = openCourseTab("303", "Physics", "考试", StuExamFragment.class);
        Activity a = f.getActivity();
        XListView list = f.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6)); // 4 papers, header, footer
        assertEquals("Newton's laws quiz", texts(list.getAdapter().getView(2, null, list)).get(0));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("未作答"));

        // performItemClick positions include the header, so 1 is the first paper.
        list.performItemClick(null, 1, 0); // not open yet
        assertEquals("该考试未开始", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 2, 0); // open: start it
        awaitDialogOf(StartExamDialog.class).findViewById(R.id.sure_tv).performClick();
        GBDoQuestionActivity q = follow(a);
        assertTrue(await(() -> texts(q).contains("1/3")));
        String[][] picks = {{"Newton's laws: 3 + 2", "B"}, {"Newton's laws: 4 + 3", "C"}, {"Newton's laws: 5 × 4", "B"}};
        ViewPager questions = q.findViewById(R.id.question_viewpager);
        for (int k = 0; k < picks.length; k++) {
            questions.setCurrentItem(k);
            String n = (k + 1) + "/3";
            assertTrue(await(() -> texts(q.findViewById(R.id.qib_show_item)).contains(n)));
            pick(q, picks[k][0], picks[k][1]);
            // The wait's result is not asserted; it only lets more than a second pass before the
            // next question.
            long t = System.currentTimeMillis();
            await(() -> System.currentTimeMillis() - t > 1000);
        }
        q.onBackPressed(); // back closes the answer card that the last answer opened: the screen and its answers stay
        assertTrue(!q.isFinishing());
        // tapBound is needed again at the second tap below: ButterKnife's listener turns taps off
        // after a click until its posted reset runs.
        tapBound(q.findViewById(R.id.tv_submit)); // asked to hand in, the student goes on answering: the clock runs on
        awaitDialogOf(ExitDialog.class).getContentView().cancelButton.performClick();
        SupportAntiChronometer clock = q.findViewById(R.id.sac_clock);
        // The spent time is sampled after cancelling, and the wait checks it grows past that
        // sample.
        long spent = clock.getSpendTime();
        assertTrue(await(() -> clock.getSpendTime() > spent));
        tapBound(q.findViewById(R.id.tv_submit));
        awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(q::isFinishing));
        // assertEquals(Object, Object) is chosen here, so the stored score must be the Integer 10;
        // a Long or Double 10 would fail.
        assertEquals(10, recordOf("7002", "1001").get("score")); // 4 + 3 answered C is wrong
        // Polled with await rather than checked once, so the mark may arrive after the screen
        // closes.
        assertTrue(await(() -> ExamRoutes.MARKS.stream().anyMatch(m -> "303002".equals(m.get("questionID")) && "C".equals(m.get("userAnswer")))));

        // onResume is called directly to make the fragment reload; the next wait holds until row 2
        // no longer shows the unanswered text.
        f.onResume();
        assertTrue(await(() -> !texts(list.getAdapter().getView(2, null, list)).contains("未作答")));

        list.performItemClick(null, 3, 0); // closed, answered: the record with score and analysis
        DoQuestionActivity r = follow(a);
        assertTrue(await(() -> texts(r).contains("得分：5.0分　正确率：50.0%")));
        List<String> seen = texts(r);
        assertTrue(String.valueOf(seen), seen.contains("正确答案：B") && seen.contains("你的答案：B 回答正确") && seen.contains("Answer: B"));

        // Collecting posts a mark of kind "collect" for question 303009, and asking starts
        // FaqTopicActivity with that same id as QNo.
        r.findViewById(R.id.wrapper_collect).performClick();
        assertTrue(await(() -> ExamRoutes.MARKS.stream().anyMatch(m -> "303009".equals(m.get("questionID")) && "collect".equals(m.get("kind")))));
        r.findViewById(R.id.wrapper_ask).performClick();
        Intent ask = shadowOf(r).getNextStartedActivity();
        assertEquals(FaqTopicActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("303009", ask.getStringExtra("QNo"));
    }

    /** The end of the list reached by load-more, coming back to the screen lists each exam once. */
    @Test
    public void backAfterTheListsEndEachExamShowsOnce() throws Exception {
        loginAs("1001", "student1");
        StuExamFragment f = openCourseTab("303", "Physics", "考试", StuExamFragment.class);
        XListView list = f.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
        // Position 5 is the footer of the six rows.
        list.getAdapter().getView(5, null, list).performClick(); // the footer: load more
        assertTrue(await(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast())));
        // The old adapter is kept so the wait can detect that the reload set a new one; only then
        // is the count checked. A count of 6 means load-more and the reload did not add rows
        // twice.
        ListAdapter before = list.getAdapter();
        f.onResume();
        assertTrue(await(() -> list.getAdapter() != before));
        assertEquals(6, list.getAdapter().getCount());
    }

    /** An open exam whose first answer holds no questions asks once more and shows the questions of that answer. */
    @Test
    @SuppressWarnings("unchecked")
    public void anExamFirstLoadedEmptyShowsTheQuestionsAskedAgain() throws Exception {
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose paper question route the test swaps");
        String path = "/mobile/EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW.shtm";
        // The original handler is kept so the wrapper can call it and the finally block can put it
        // back.
        SchoolServer.Route questions = routes.get(path);
        AtomicBoolean asked = new AtomicBoolean();
        routes.put(path, r -> {
            Map<String, Object> answer = (Map<String, Object>) questions.handle(r);
            // getAndSet(true) returns false only on the first call, so only the first answer loses
            // its questions; every later answer passes through unchanged.
            if (!asked.getAndSet(true)) answer.put("questionList", new ArrayList<>());
            return answer;
        });
        try {
            loginAs("1001", "student1");
            StuExamFragment f = openCourseTab("303", "Physics", "考试", StuExamFragment.class);
            XListView list = f.getView().findViewById(R.id.recycler_view);
            assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
            list.performItemClick(null, 2, 0);
            awaitDialogOf(StartExamDialog.class).findViewById(R.id.sure_tv).performClick();
            GBDoQuestionActivity q = follow(f.getActivity());
            assertTrue(await(() -> texts(q).contains("1/3")));
            assertFalse(q.isFinishing());
        } finally {
            // Restored in finally so the swapped route cannot leak into other tests when an
            // assertion fails.
            routes.put(path, questions);
        }
    }

    /** One bank: teacher1 publishes the draft paper to Class 1 as the app does; student1's Mathematics exams then list and open it. */
    @Test
    public void aPaperPublishedToTheClassReachesTheStudent() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity centre = openExamCentre().get();
        row(centre.findViewById(R.id.listview), "Quadratic functions test").findViewById(R.id.item_more_btn).performClick();
        // The send screen is reached from the row's more menu; the minutes and Class 1 are the
        // only fields set before sending.
        awaitDialog(null).findViewById(R.id.linear_send).performClick();
        SendPaperActivity send = follow(centre);
        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("30");
        ((ViewGroup) send.findViewById(R.id.ll_class_list)).getChildAt(0).performClick(); // Class 1
        send.findViewById(R.id.tv_send).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(send::isFinishing));

        // From here the same app state serves the student, so the paper must come back from the
        // server, not from the teacher's screens.
        AppPreferences.getInstance().setLogout(true); // the teacher logs out; the student logs in on the same phone
        loginAs("1001", "student1");
        StuExamFragment f = openCourseTab("301", "Mathematics", "考试", StuExamFragment.class);
        XListView list = f.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4)); // it and Unit 1 quiz
        // Row 1 is the first paper after the header.
        assertEquals("Quadratic functions test", texts(list.getAdapter().getView(1, null, list)).get(0));
        list.performItemClick(null, 1, 0);
        awaitDialogOf(StartExamDialog.class).findViewById(R.id.sure_tv).performClick();
        GBDoQuestionActivity q = follow(f.getActivity());
        assertTrue(await(() -> texts(q).contains("1/3")));
        assertTrue(String.valueOf(texts(q)).contains("Vertex form: 3 + 2 = ?"));
    }

    /**
     * Taps a view bound by ButterKnife. Its listener drops taps until a runnable it posts has run; a screen of an
     * earlier test that closed before that runnable ran would leave taps dropped, which no device ever sees.
     */
    public static void tapBound(View v) throws Exception {
        // The field is static, so set takes null as its target; setting it true before
        // performClick lets the tap through whatever state earlier screens left.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        v.performClick();
    }

    /** The latest dialog once it is one of this type and shows (a loading dialog may have come before it). */
    public static <T extends Dialog> T awaitDialogOf(Class<T> type) {
        // Both the type and isShowing are required, so a loading dialog shown first, or one not
        // yet shown, keeps the wait polling.
        assertTrue(await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the option with this letter on the page of the question whose text holds the given words. */
    public static void pick(Activity q, String question, String letter) {
        ViewPager pager = q.findViewById(R.id.question_viewpager);
        // Only pages the pager has attached are searched, so the caller moves to the question
        // first, as the exam test does before each pick.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The question is matched as a substring of the page's text list in string form, so
            // any part of a question's words is enough.
            if (!String.valueOf(texts(page)).contains(question)) continue;
            for (View o : find(page, OptionItem.class)) {
                // The letter must equal one whole text of the option, not just appear inside one;
                // the first such option is clicked.
                if (texts(o).contains(letter)) {
                    o.performClick();
                    return;
                }
            }
        }
        // Reached when no attached page has the question or its option has no such letter.
        throw new AssertionError("no option " + letter + " for " + question);
    }

    /**
     * Depth first: the view itself comes before its children, a matching root is included, and
     * non-group views end the recursion.
     */
    public static List<View> find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }
}
