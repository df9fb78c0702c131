package com.obdera.yucaischoolphone.record.ui;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.player.PlayerJobsTest;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.homework.ui.HomeworkCourseJobsTest;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.CourseRoutes;
import schoolserver.ExamRoutes;
import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Orphans opened by intent: student1's point-test, exam and homework records, and mistakes by course. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends AppTestBase {

    @After
    public void restoreExams() throws Exception {
        ExamRoutes.reset();
        CourseRoutes.POINT_TESTS.clear();
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) {
            here.store.studies.clear();
            TeacherExamRoutes.work(here.store).reset();
        }
    }

    /** What the stand-in says of an empty record list. */
    private static final String NONE = "暂无做题记录，做题之后再来查看";

    /** The rows a record list shows: title, then date and result. */
    private static List<String> rows(XListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    /** The point test answered in the player is listed among the knowledge-point records (flag 1), with its questions. */
    @Test
    public void pointTestRecordsListTheTestAnswered() throws Exception {
        loginAs("1001", "student1"); // before any point test is answered, the list says why it is empty
        RecordActivity none = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        assertTrue(await(() -> texts(none).contains(NONE)));
        PlayerJobsTest.answerPointTest();
        assertTrue(await(() -> !CourseRoutes.POINT_TESTS.isEmpty())); // the stand-in took the answers
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "1")).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 3));
        assertTrue(rows(list).toString(), rows(list).get(0).matches("Check point: Lesson 1 Introduction\\|20\\d\\d-.*　2 道题"));
        list.performItemClick(null, 1, 0); // the record's questions with the answers given
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).containsAll(Arrays.asList("1.Vertex form: 3 + 2 = ?", "你的答案：B 回答正确",
                "2.Vertex form: 4 + 3 = ?", "你的答案：A 回答错误"))));
    }

    /** The homework handed in (1 of 4 right) is listed among the homework records (flag 3) beside the one handed in before, with its answers. */
    @Test
    public void homeworkRecordsListTheHomeworkHandedIn() throws Exception {
        loginAs("1002", "student2"); // Han Mei handed in no homework: the list says why it is empty
        RecordActivity none = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "3")).setup().get();
        assertTrue(await(() -> texts(none).contains(NONE)));
        relogin("1001", "student1");
        HomeworkCourseJobsTest.handInQuadraticPractice();
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "3")).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 4));
        assertTrue(rows(list).get(0), rows(list).get(0).matches("Quadratic functions practice\\|20\\d\\d-.*　正确率 25%"));
        assertTrue(rows(list).get(1), rows(list).get(1).matches("Triangles review\\|20\\d\\d-.*　正确率 33%"));
        list.performItemClick(null, 2, 0); // the homework's questions with the answers handed in (before this install: none kept here)
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).containsAll(Arrays.asList("1.Congruence: 11 + 5 = ?", "你的答案：B 回答正确",
                "2.Congruence: 12 + 1 = ?", "你的答案：A 回答错误", "共3题，答对1题，答错2题，用时05:00"))));
    }

    @Test
    public void examRecordsOpenTheAnswersGiven() throws Exception {
        loginAs("1001", "student1");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 3));
        assertTrue(String.valueOf(texts(list.getAdapter().getView(1, null, list))).matches("\\[Energy midterm, .*得分 5\\]"));
        list.performItemClick(null, 1, 0);
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).contains("得分：5.0分　正确率：50.0%")));
        assertTrue(texts(d).contains("你的答案：C 回答错误") && texts(d).contains("你的答案：B 回答正确"));
    }

    /** The exam records fail to load: the screen offers a retry, which lists them once the server answers. */
    @Test
    public void failedRecordListOffersARetry() throws Exception {
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose exam record route the test swaps");
        SchoolServer.Route records = routes.put("/mobile/RECORD_EXAM_URL.shtm", r -> {
            throw new IllegalStateException("database down");
        });
        RecordActivity a;
        try {
            loginAs("1001", "student1");
            a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
            assertTrue(String.valueOf(texts(a)), await(() -> texts(a).containsAll(Arrays.asList("请检查网络后重试", "重试"))));
        } finally {
            routes.put("/mobile/RECORD_EXAM_URL.shtm", records);
        }
        ((ViewGroup) a.findViewById(R.id.err_layout)).getChildAt(1).performClick(); // its retry button
        assertTrue(await(() -> texts(a).contains("Energy midterm")));
    }

    /** A subjective answer in the exam record shows, under it, the score that the app keeps for the question. */
    @Test
    @SuppressWarnings("unchecked")
    public void examRecordShowsTheScoreOfASubjectiveAnswer() throws Exception {
        Map<String, Object> paper = StuExamJobsTest.paper("7003");
        ((List<Object>) paper.get("questions")).add(Map.of("questionID", "303004", "score", 10));
        TeacherExamRoutes.hand(paper, "1001", Map.of("303009", "B", "303010", "C", "303004", "Forces act in pairs"), 600);
        loginAs("1001", "student1");
        ModelApplication.scoreCache.put(303004, 10.0); // as the record parsed after handing in leaves it
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 3));
        list.performItemClick(null, 1, 0);
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).contains("你的答案：B 回答正确")));
        ((ViewPager) d.findViewById(R.id.question_viewpager)).setCurrentItem(2);
        assertTrue(await(() -> texts(d).contains("【你的得分】10.0分")));
        ModelApplication.scoreCache.remove(303004);
    }

    @Test
    public void mistakesByCourseOpenTheWrongQuestions() throws Exception {
        loginAs("1001", "student1");
        MistakesActivity a = Robolectric.buildActivity(MistakesActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Mathematics", "错题 2 道"), texts(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 0);
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).contains("1/2")));
        String seen = String.valueOf(texts(d));
        assertTrue(seen.contains("Vertex form: 5 × 4 = 21") && seen.contains("Roots: 8 + 2 = ?"));
    }

    /** Offline: the mistakes listed once online are shown from the phone's cache. */
    @Test
    public void mistakesOfflineShowTheCachedCourses() throws Exception {
        loginAs("1001", "student1");
        MistakesActivity online = Robolectric.buildActivity(MistakesActivity.class).setup().get();
        XListView first = online.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MistakesActivity a = Robolectric.buildActivity(MistakesActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Mathematics", "错题 2 道"), texts(list.getAdapter().getView(1, null, list)));
    }
}
