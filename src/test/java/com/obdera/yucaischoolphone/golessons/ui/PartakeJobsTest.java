/*
 * Robolectric tests of the participation screen, which has two fragment pages: students who took
 * part and students who did not. It is opened directly for brainstorm 7002, from the exam centre's
 * edit screen for a running quiz, and from the homework centre after a hand-in. Two static imports
 * named row are resolved by argument types: (RecyclerView, int) from GroupTaskJobsTest and
 * (ListView, String) from TeacherExamJobsTest. Grading and hand-ins made in a test are undone
 * after it through TeacherExamRoutes.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskJobsTest.row;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.ui.TeaPanFenActivity;
import com.obdera.yucaischoolphone.homework.ui.HomeworkCourseJobsTest;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkActNew;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkJobsTest;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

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

/** Who of the class took part: in the lesson's brainstorm 7002, where Han Mei has posted an idea; in a paper and a homework handed in. */
@RunWith(RobolectricTestRunner.class)
public class PartakeJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // reset() puts the store's paper and homework work back as seeded, so the hand-in and the
        // mark of 6 do not carry into later tests.
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The students a page of the list shows. */
    public static String names(LessonActionPartakeStudentAct a, int page) {
        // Page 0 is the joined list and page 1 the not-joined list. Each fragment's root view has
        // to be a RecyclerView for this cast.
        RecyclerView list = (RecyclerView) ((LessonActionPartakeStudentListFragment) a.getSupportFragmentManager().getFragments().get(page)).getView();
        StringBuilder out = new StringBuilder();
        // Every name is followed by ';', so one student gives "Han Mei;" and an empty page gives
        // "".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.append(((TextView) row(list, i).findViewById(R.id.tv_user_name)).getText()).append(';');
        return out.toString();
    }

    /** The brainstorm's participation, as its screen opens it: joined and not joined, then one class's. */
    @Test
    public void joinedAndNotJoinedByClass() throws Exception {
        loginAs("2001", "teacher1");
        LessonActionPartakeStudentAct a = Robolectric.buildActivity(LessonActionPartakeStudentAct.class, new Intent().putExtra("actionId", "7002")
                .putExtra("actionType", "2").putExtra("prepareID", "6101").putExtra("actionFromWhereGo", "0").putExtra("actionStatus", 1)).setup().get();
        TextView desc = a.findViewById(R.id.tv_desc);
        // Waits for both the count line and the two pages, since the fragments are added only
        // after the data has loaded.
        assertTrue(await(() -> "参与人数：1人".equals(desc.getText().toString()) && a.getSupportFragmentManager().getFragments().size() == 2));
        assertEquals("Han Mei;", names(a, 0));
        assertEquals("Li Lei;", names(a, 1));
        ((ViewPager) a.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        assertTrue(await(() -> "未参与人数：1人".equals(desc.getText().toString())));

        a.findViewById(R.id.bar_right).performClick();
        PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = classes.getContentView().findViewById(R.id.ll_container);
        // The class filter lists all classes first and Class 1 second; tapping Class 1 reloads the
        // lists for that class only.
        assertEquals(2, items.getChildCount()); // all classes, Class 1
        assertEquals("Class 1", ((TextView) items.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        items.getChildAt(1).performClick();
        assertTrue(await(() -> "参与人数：1人".equals(desc.getText().toString())));
        assertEquals("Han Mei;", names(a, 0));
    }

    /** The running quiz's 参与情况（判分）: Han Mei handed in and waits for her explanation's mark, which her 评分 opens; an unknown paper closes. */
    @Test
    public void paperParticipationLeadsToGrading() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity centre = openExamCentre().get();
        ListView list = centre.findViewById(R.id.listview);
        int at = 1;
        while (!"Unit 1 quiz".equals(((ExamTeaObj) list.getAdapter().getItem(at)).getPaperName())) at++;
        list.performItemClick(row(list, "Unit 1 quiz"), at, 0);
        EditHomeworkAndExamAct edit = follow(centre);
        TextView join = edit.findViewById(R.id.join_tv);
        assertEquals("参与情况（判分）", join.getText().toString());
        join.performClick();
        // The started activity is built through a controller that is kept, so its lifecycle can be
        // driven by hand while the grading screen is on top.
        ActivityController<LessonActionPartakeStudentAct> screen = Robolectric.buildActivity(LessonActionPartakeStudentAct.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        LessonActionPartakeStudentAct a = screen.get();
        assertTrue(await(() -> a.getSupportFragmentManager().getFragments().size() == 2));
        assertEquals("参与人数：1人", ((TextView) a.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Han Mei;", names(a, 0));
        assertEquals("Li Lei;", names(a, 1));

        RecyclerView joined = (RecyclerView) a.getSupportFragmentManager().getFragments().get(0).getView();
        row(joined, 0).findViewById(R.id.tv_user_panfen).performClick();
        TeaPanFenActivity grade = follow(a);
        // Pausing and stopping the list matches it being covered by the grading screen, so the
        // later restart runs the same reload a return would.
        screen.pause().stop();
        assertTrue(await(() -> texts(grade).contains("Roots are where the graph meets the x-axis")));
        ((EditText) grade.findViewById(R.id.et_tea_panfen_fen)).setText("6");
        grade.findViewById(R.id.rightButton).performClick();
        assertTrue(await(grade::isFinishing));
        assertEquals("判分成功", ShadowToast.getTextOfLatestToast());
        screen.restart().resume(); // back on the list, which reloads: Han Mei's row now shows 已评分
        // Besides 已评分 appearing, no view may still show the plain 评分 button, so Han Mei's row has
        // to have switched.
        assertTrue(await(() -> texts(a).contains("已评分") && !texts(a).contains("评分")));

        // Paper 999 is unknown, so the load fails; the screen then closes with a network-failure
        // toast.
        LessonActionPartakeStudentAct none = Robolectric.buildActivity(LessonActionPartakeStudentAct.class, new Intent()
                .putExtra("paperID", "999").putExtra("actionType", "6").putExtra("actionStatus", 0)).setup().get();
        assertTrue(await(none::isFinishing));
        assertEquals("请求数据失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** After Li Lei hands in the quadratic practice, the homework's 参与情况 lists him as joined, with no 评分, and Han Mei not, in Class 1. */
    @Test
    public void homeworkParticipationAfterAHandIn() throws Exception {
        loginAs("1001", "student1");
        // The student hands in the practice, then the teacher signs in, so the participation
        // reflects that hand-in.
        HomeworkCourseJobsTest.handInQuadraticPractice();
        relogin("2001", "teacher1");
        TeacherHomeworkActNew centre = TeacherHomeworkJobsTest.openHomeworkCentre().get();
        ListView list = centre.findViewById(R.id.listview);
        int at = 1;
        while (!"Quadratic functions practice".equals(((TeacherHomeworkBean.Work) list.getAdapter().getItem(at)).workName)) at++;
        list.performItemClick(row(list, "Quadratic functions practice"), at, 0);
        EditHomeworkAndExamAct edit = follow(centre);
        edit.findViewById(R.id.join_tv).performClick();
        LessonActionPartakeStudentAct a = follow(edit);
        assertTrue(await(() -> a.getSupportFragmentManager().getFragments().size() == 2));
        // Li Lei is now the one who joined and Han Mei is not, the reverse of the quiz.
        assertEquals("Li Lei;", names(a, 0));
        assertEquals("Han Mei;", names(a, 1));
        assertTrue(String.valueOf(texts(a)), texts(a).contains("Class 1"));
        View li = row((RecyclerView) a.getSupportFragmentManager().getFragments().get(0).getView(), 0);
        // For homework, both grading labels are hidden, and tapping the student's row starts no
        // screen.
        assertEquals(View.GONE, li.findViewById(R.id.tv_user_panfen).getVisibility()); // no 评分: grading reaches papers only
        assertEquals(View.GONE, li.findViewById(R.id.tv_user_yipanfen).getVisibility());
        li.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
