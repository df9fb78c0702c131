/*
 * Tests a student's homework list and the homework screen's course drop-down. openHomework hosts
 * StuHomeworkFragment in a bare FragmentActivity with the Mathematics course's arguments. rowOf,
 * rowView and options find rows and visible answer options by walking adapter views and the view
 * tree. Handing in homework changes the teacher work store on the SchoolServer, which restoreWork
 * resets after each test.
 */
package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionItem;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.second.homework.student.StudentHomeworkAct;
import com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** A student's homework of a course, against the server stand-in's seeded homework. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkJobsTest extends AppTestBase {

    /**
     * Resets the teacher work store that a hand-in changes; skipped when startOnce returns no
     * server.
     */
    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The homework page of the Mathematics course screen, with the arguments that screen gives it. */
    static StuHomeworkFragment openHomework() {
        // A plain FragmentActivity host; commitNow runs the transaction at once, so the fragment's
        // view exists when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StuHomeworkFragment f = new StuHomeworkFragment();
        Bundle args = new Bundle();
        // The same Mathematics ids the course screen uses: course 301, cwID 30111, cwareID 3011.
        args.putString("courseID", "301");
        args.putString("cwID", "30111");
        args.putString("cwareID", "3011");
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    static int rowOf(StuHomeworkFragment f, String name) {
        // Every position is checked, header and footer included; views without a resourceName are
        // skipped. It returns -1 when nothing matches or no adapter is set yet, so await can poll
        // it from the start.
        ListAdapter a = f.listView.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, f.listView);
            TextView t = v == null ? null : v.findViewById(R.id.resourceName);
            if (t != null && name.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    static View rowView(StuHomeworkFragment f, String name) {
        int i = rowOf(f, name);
        // Builds the row view anew through getView with no view to reuse; it returns null for a
        // name not listed.
        return i < 0 ? null : f.listView.getAdapter().getView(i, null, f.listView);
    }

    static List<OptionItem> options(View v, List<OptionItem> into) {
        // Unlike find in StuExamJobsTest, only shown options are kept, so options on hidden pages
        // are left out; children are still walked either way.
        if (v instanceof OptionItem && v.isShown()) into.add((OptionItem) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) options(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The open homework is answered and handed in; the finished one shows the rate and record the stand-in computed. */
    @Test
    public void studentAnswersOpenHomeworkAndSeesTheFinishedOnesRate() throws Exception {
        loginAs("1001", "student1");
        StuHomeworkFragment f = openHomework();
        assertTrue(await(() -> rowOf(f, "Triangles review") >= 0));
        // 33% fits the record seen later: 1 of 3 answered correctly, 1/3 rounded down.
        assertEquals("正确率33%", ((TextView) rowView(f, "Triangles review").findViewById(R.id.tv_answer_desc)).getText().toString());
        assertEquals("未作答", ((TextView) rowView(f, "Quadratic functions practice").findViewById(R.id.tv_answer_desc)).getText().toString());

        int row = rowOf(f, "Quadratic functions practice");
        // The row index found by name is the click position; the id passed is 0.
        f.listView.performItemClick(rowView(f, "Quadratic functions practice"), row, 0);
        awaitDialog(null).findViewById(R.id.sure_tv).performClick();
        GBDoQuestionActivity q = follow(f.getActivity());
        assertTrue(await(() -> texts(q).contains("1.Vertex form: 3 + 2 = ?")));
        // The first shown option whose button text is B; get() throws if none is shown.
        OptionItem b = options(q.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(o -> "B".equals(o.getOptionButtonText())).findFirst().get();
        b.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the choice reaches the screen after 50 ms
        // This screen's submit is clicked directly, without tapBound.
        q.findViewById(R.id.tv_submit).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(q::isFinishing));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("提交作业成功"));

        f.onResume();
        // After the reload, the handed-in row's answer text is hidden with INVISIBLE rather than
        // showing a rate.
        assertTrue(await(() -> rowView(f, "Quadratic functions practice") != null && rowView(f, "Quadratic functions practice")
                .findViewById(R.id.tv_answer_desc).getVisibility() == View.INVISIBLE));

        // the finished homework opens as its record, marked from the answers the stand-in keeps
        f.listView.performItemClick(rowView(f, "Triangles review"), rowOf(f, "Triangles review"), 0);
        GBDoQuestionActivity review = follow(f.getActivity());
        // 3 questions with 1 right and 2 wrong, the same figures behind the 33% rate on the list.
        assertTrue(await(() -> texts(review).contains("共3题，答对1题，答错2题，用时05:00")));
        assertTrue(texts(review).contains("你的答案：B 回答正确"));
    }

    /** By intent: the homework screen's course drop-down starts at the course the caller names, then changes course. */
    @Test
    public void studentPicksACourseInTheHomeworkDropDown() throws Exception {
        loginAs("1001", "student1");
        // outCwID "30311" is the Physics cwID (course 303 followed by "11"), so the drop-down
        // should open on Physics.
        StudentHomeworkAct a = Robolectric.buildActivity(StudentHomeworkAct.class, new Intent(RuntimeEnvironment.getApplication(),
                StudentHomeworkAct.class).putExtra("outCwID", "30311")).setup().get();
        TextView course = a.findViewById(R.id.course);
        assertTrue(await(() -> "Physics".equals(course.getText().toString())));
        course.performClick();
        // The popup is read from the private courseMenu field with a reflection helper.
        CommonListPopup menu = (CommonListPopup) TeacherExamJobsTest.field(a, "courseMenu");
        ViewGroup items = menu.getContentView().findViewById(R.id.ll_container);
        // Items list Mathematics first, so child 0 switches the screen to Mathematics.
        assertEquals(List.of("Mathematics", "Physics"), texts(items));
        items.getChildAt(0).performClick();
        assertEquals("Mathematics", course.getText().toString());
    }
}
