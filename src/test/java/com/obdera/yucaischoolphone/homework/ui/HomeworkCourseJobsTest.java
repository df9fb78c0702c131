package com.obdera.yucaischoolphone.homework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.homework.entity.Course2;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;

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

/** The legacy course homework screens (orphans, opened by intent), against the server stand-in's homework and records. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkCourseJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The texts of a list's rows (not its header or footer), drawn by its adapter. */
    private static List<String> rows(android.widget.AbsListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItemViewType(i) >= 0) out.add(String.join("|", texts(a.getView(i, null, list))));
        }
        return out;
    }

    /** The student's courses with the mastery their records show; Mathematics opens its chapters, each open for homework. */
    @Test
    public void studentOpensACourseAndItsHomeworkChapters() throws Exception {
        loginAs("1001", "student1");
        HomeworkCourseActivity courses = Robolectric.buildActivity(HomeworkCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkCourseActivity.class)).setup().get();
        GridView grid = courses.findViewById(R.id.gv_course_list);
        assertTrue(await(() -> rows(grid).size() == 2));
        assertEquals(List.of("Mathematics|掌握度 33%", "Physics|掌握度 0%"), rows(grid));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        HomeworkChapterActivity chapters = follow(courses);
        ListView list = chapters.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> rows(list).size() == 2));
        assertEquals(List.of("Quadratic functions", "Triangles"), rows(list)); // neither "暂未开通": the class has homework on both
    }

    /** A chapter with homework opens its list; its open homework answered (B right, A wrong) and handed in, its records show the score. */
    @Test
    public void studentTapsAChapterAndAnswersItsHomework() throws Exception {
        loginAs("1001", "student1");
        HomeworkCourseActivity courses = Robolectric.buildActivity(HomeworkCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkCourseActivity.class)).setup().get();
        GridView grid = courses.findViewById(R.id.gv_course_list);
        assertTrue(await(() -> rows(grid).size() == 2));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        HomeworkChapterActivity chapters = follow(courses);
        ListView list = chapters.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> rows(list).size() == 2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0); // Quadratic functions: 4 questions asked
        HomeworkListActivity works = follow(chapters);
        ListView homework = works.findViewById(R.id.lv_homework_list);
        assertTrue(await(() -> rows(homework).size() == 1));
        assertTrue(rows(homework).get(0), rows(homework).get(0).startsWith("Quadratic functions practice|4道题|"));
        assertTrue(rows(homework).get(0), rows(homework).get(0).contains("----%|开始做题"));

        View row = homework.getAdapter().getView(1, null, homework);
        row.findViewById(R.id.ll_start_exam).performClick();
        DoQuestionActivity q = follow(works);
        assertTrue(await(() -> texts(q).contains("1/4")));
        StuExamJobsTest.pick(q, "Vertex form: 3 + 2", "B");
        assertTrue(await(() -> texts(q).contains("2/4"))); // a choice moves on to the next question
        StuExamJobsTest.pick(q, "Vertex form: 4 + 3", "A");
        assertTrue(await(() -> texts(q).contains("3/4")));
        StuExamJobsTest.tapBound(q.findViewById(R.id.tv_submit));
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(q::isFinishing)); // the stand-in took the answers

        row.findViewById(R.id.ll_exam_record).performClick();
        HomeworkExamRecordActivity records = follow(works);
        ListView done = records.findViewById(R.id.lv_homework_record_list);
        assertTrue(await(() -> rows(done).size() == 1));
        assertTrue(rows(done).get(0), rows(done).get(0).contains("本次得分    5分|本次正确率    25%"));
    }

    /** A chapter whose class has no homework on it stays on the chapters, saying so. */
    @Test
    public void aChapterWithoutQuestionsOpensNoList() throws Exception {
        loginAs("1001", "student1");
        Course2 physics = new Course2();
        physics.setCwName("Physics");
        physics.setCwareId(3031);
        physics.setCwId("30311");
        HomeworkChapterActivity chapters = Robolectric.buildActivity(HomeworkChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkChapterActivity.class).putExtra("homeworkcourse", physics)).setup().get();
        ListView list = chapters.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> rows(list).size() == 2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("本章节没有习题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chapters).getNextStartedActivity());
    }

    /** The records of finished homework, asked at the homework host: the score and rate the stand-in gave the answers; each row's ring 15dp high. */
    @Test
    public void studentSeesTheRecordsOfAHomework() throws Exception {
        loginAs("1001", "student1");
        Homework done = new Homework();
        done.setWorkId(803);
        done.setWorkName("Triangles review");
        HomeworkExamRecordActivity records = Robolectric.buildActivity(HomeworkExamRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkExamRecordActivity.class).putExtra("homework", done)).setup().get();
        ListView list = records.findViewById(R.id.lv_homework_record_list);
        assertTrue(await(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("本次得分    5分|本次正确率    33%"));
        assertTrue(await(() -> list.findViewById(R.id.view_master) != null && list.findViewById(R.id.view_master).isLaidOut()));
        assertEquals((int) (15 * records.getResources().getDisplayMetrics().density + 0.5f), list.findViewById(R.id.view_master).getHeight());
    }

    /** The list scrolled to its end before the first records came asks for more, then shows the record once. */
    @Test
    public void recordsScrolledToTheEndBeforeTheyCome() throws Exception {
        loginAs("1001", "student1");
        Homework done = new Homework();
        done.setWorkId(803);
        done.setWorkName("Triangles review");
        ActivityController<HomeworkExamRecordActivity> c = Robolectric.buildActivity(HomeworkExamRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkExamRecordActivity.class).putExtra("homework", done)).create();
        XListView list = c.get().findViewById(R.id.lv_homework_record_list);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the first records are still on their way
        c.start().resume().visible();
        assertTrue(await(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("本次得分    5分|本次正确率    33%"));
    }

    /** No records yet says so; the homework handed in, a pull shows its record in place of the note. */
    @Test
    public void recordsPulledAfterTheFirstHandInReplaceTheEmptyNote() throws Exception {
        loginAs("1001", "student1");
        Homework work = new Homework();
        work.setWorkId(801);
        work.setWorkName("Quadratic functions practice");
        HomeworkExamRecordActivity records = Robolectric.buildActivity(HomeworkExamRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkExamRecordActivity.class).putExtra("homework", work)).setup().get();
        View none = records.findViewById(R.id.ll_no_content);
        assertTrue(await(() -> none.getVisibility() == View.VISIBLE));
        handInQuadraticPractice();
        ListView list = records.findViewById(R.id.lv_homework_record_list);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        assertTrue(await(() -> rows(list).size() == 1));
        assertEquals(View.GONE, none.getVisibility());
    }

    /** The page of the question at the index, as the pager laid it out. */
    private static View page(ViewPager pager, int index) {
        View[] found = new View[1];
        assertTrue(await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) found[0] = pager.getChildAt(i);
            return found[0] != null && pager.getCurrentItem() == index;
        }));
        return found[0];
    }

    private static void choose(ViewPager pager, int index, int option) {
        ListView options = page(pager, index).findViewById(R.id.lv_options);
        options.getAdapter().getView(option, null, options).findViewById(R.id.iconImageview).performClick();
    }

    /** The logged-in student answers the chapter's open homework 801 (B right, A wrong, two left) and hands it in; the overview it opens. */
    public static HomeworkQuestionListActivity handInQuadraticPractice() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeworkChapterExamActivity.class).putExtra("cmd", 0)
                .putExtra("partID", "801").putExtra("partName", "Quadratic functions practice").putExtra("cwareID", "3011")
                .putExtra("cwID", "30111").putExtra("cwName", "Mathematics");
        HomeworkChapterExamActivity exam = Robolectric.buildActivity(HomeworkChapterExamActivity.class, open).setup().get();
        ViewPager pager = exam.findViewById(R.id.viewpager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        assertEquals("1/4", ((TextView) exam.findViewById(R.id.countTextView)).getText().toString());
        choose(pager, 0, 1);
        choose(pager, 1, 0);
        page(pager, 2);
        exam.findViewById(R.id.bar_right).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        return follow(exam);
    }

    /** A chapter's open homework answered (B right, A wrong) and handed in; the overview counts it, the records show the score. */
    @Test
    public void studentAnswersAChaptersHomework() throws Exception {
        loginAs("1001", "student1");
        HomeworkQuestionListActivity overview = handInQuadraticPractice();
        assertEquals("1", ((TextView) overview.findViewById(R.id.rightTextView)).getText().toString());
        assertEquals("1", ((TextView) overview.findViewById(R.id.wrongTextView)).getText().toString());
        overview.findViewById(R.id.btnMistake).performClick(); // back to the exam screen with the wrong answer explained
        HomeworkChapterExamActivity mistakes = follow(overview);
        View wrong = page(mistakes.findViewById(R.id.viewpager), 0);
        assertEquals("正确答案：B", ((TextView) wrong.findViewById(R.id.tv_right_answer)).getText().toString());
        assertEquals("我的答案：A", ((TextView) wrong.findViewById(R.id.tv_user_answer)).getText().toString());

        Homework done = new Homework();
        done.setWorkId(801);
        done.setWorkName("Quadratic functions practice");
        HomeworkExamRecordActivity records = Robolectric.buildActivity(HomeworkExamRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkExamRecordActivity.class).putExtra("homework", done)).setup().get();
        ListView list = records.findViewById(R.id.lv_homework_record_list);
        assertTrue(await(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("本次得分    5分|本次正确率    25%"));
    }
}
