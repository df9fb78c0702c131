package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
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

import com.google.gson.Gson;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.dialog.StartExamDialog;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionItem;
import com.obdera.yucaischoolphone.faq.ui.FaqTopicActivity;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ExamRoutes;

/** J37: a student's exams of the seeded course Mathematics (papers 7001 to 7005 of the server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class StuExamJobsTest extends AppTestBase {

    @After
    public void restoreExams() {
        ExamRoutes.reset();
    }

    /** The course screen as the course list opens it for a student, on the tab of the given column. */
    public static <T extends Fragment> T openCourseTab(String title, Class<T> type) throws Exception {
        LessonListBean.LessonDetail d = new LessonListBean.LessonDetail();
        d.courseID = "301";
        d.cwareId = 3011;
        d.cwId = "30111";
        d.cwName = "Mathematics";
        d.courseFlag = 2;
        CourseDetailStore.setCourseDetail(new Gson().toJson(d));
        Intent i = new Intent().putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111")
                .putExtra("cwName", "Mathematics").putExtra("cwURL", "http://127.0.0.1:18765/mobile/course/cware/3011");
        StudentCourseActivity a = Robolectric.buildActivity(StudentCourseActivity.class, i).setup().get();
        List<String> tabs = texts(a.findViewById(R.id.lay));
        NoPreloadViewPager pager = a.findViewById(R.id.viewpager_no_reload);
        pager.setCurrentItem(tabs.indexOf(title));
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabs.indexOf(title));
        assertTrue(await(() -> f.getView() != null));
        return type.cast(f);
    }

    @Test
    public void takeAnExamThenReviewAClosedOne() throws Exception {
        loginAs("1001", "student1");
        StuExamFragment f = openCourseTab("考试", StuExamFragment.class);
        Activity a = f.getActivity();
        XListView list = f.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7)); // 5 papers, header, footer
        assertEquals("二次函数随堂考", texts(list.getAdapter().getView(2, null, list)).get(0));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("未作答"));

        list.performItemClick(null, 1, 0); // not open yet
        assertEquals("该考试未开始", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 2, 0); // open: start it
        awaitDialogOf(StartExamDialog.class).findViewById(R.id.sure_tv).performClick();
        GBDoQuestionActivity q = follow(a);
        assertTrue(await(() -> texts(q).contains("1/4")));
        String[][] picks = {{"顶点横坐标", "B"}, {"有几个不同的实数根", "C"}, {"y=-x²+4", "A", "C"}, {"没有实数根", "A"}};
        ViewPager questions = q.findViewById(R.id.question_viewpager);
        for (int k = 0; k < picks.length; k++) {
            questions.setCurrentItem(k);
            String n = (k + 1) + "/4";
            assertTrue(await(() -> texts(q.findViewById(R.id.qib_show_item)).contains(n)));
            for (int l = 1; l < picks[k].length; l++) pick(q, picks[k][0], picks[k][l]);
            long t = System.currentTimeMillis();
            await(() -> System.currentTimeMillis() - t > 1000);
        }
        tapBound(q.findViewById(R.id.tv_submit));
        awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(q::isFinishing));
        Map<String, Object> rec = ExamRoutes.RECORDS.stream().filter(r -> "7002".equals(r.get("paperID"))).findFirst().get();
        assertEquals(15, rec.get("score")); // 6004 answered C is wrong
        assertTrue(await(() -> ExamRoutes.MARKS.stream().anyMatch(m -> "6004".equals(m.get("questionID")) && "C".equals(m.get("userAnswer")))));

        f.onResume();
        assertTrue(await(() -> !texts(list.getAdapter().getView(2, null, list)).contains("未作答")));

        list.performItemClick(null, 3, 0); // closed, answered: the record with score and analysis
        DoQuestionActivity r = follow(a);
        assertTrue(await(() -> texts(r).contains("得分：5.0分　正确率：50.0%")));
        List<String> seen = texts(r);
        assertTrue(String.valueOf(seen), seen.contains("正确答案：B") && seen.contains("你的答案：C 回答错误") && seen.contains("判别式 16-16=0，一个重根"));

        r.findViewById(R.id.wrapper_collect).performClick();
        assertTrue(await(() -> ExamRoutes.MARKS.stream().anyMatch(m -> "6004".equals(m.get("questionID")) && "collect".equals(m.get("kind")))));
        r.findViewById(R.id.wrapper_ask).performClick();
        Intent ask = shadowOf(r).getNextStartedActivity();
        assertEquals(FaqTopicActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("6004", ask.getStringExtra("QNo"));
    }

    /**
     * Taps a view bound by ButterKnife. Its listener drops taps until a runnable it posts has run; a screen of an
     * earlier test that closed before that runnable ran would leave taps dropped, which no device ever sees.
     */
    public static void tapBound(View v) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        v.performClick();
    }

    /** The latest dialog once it is one of this type and shows (a loading dialog may have come before it). */
    public static <T extends Dialog> T awaitDialogOf(Class<T> type) {
        assertTrue(await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the option with this letter on the page of the question whose text holds the given words. */
    public static void pick(Activity q, String question, String letter) {
        ViewPager pager = q.findViewById(R.id.question_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (!String.valueOf(texts(page)).contains(question)) continue;
            for (View o : find(page, OptionItem.class)) {
                if (texts(o).contains(letter)) {
                    o.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no option " + letter + " for " + question);
    }

    public static List<View> find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }
}
