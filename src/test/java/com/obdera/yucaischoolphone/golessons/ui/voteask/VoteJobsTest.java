/*
 * Runs one classroom questionnaire end to end, switching the logged-in user between a teacher and
 * a student inside a single test. The teacher starts it from the title bar's right view. The
 * student's screen is searched for OptionItem views, two are picked, and the answers are confirmed
 * through an ExitDialog. Back as the teacher, ActionDoingAct shows the submit count, ends the
 * activity through a second dialog and opens the result screen. ClassroomRoutes.reseed runs after
 * the test so the started and answered state does not reach other tests.
 */
package com.obdera.yucaischoolphone.golessons.ui.voteask;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openActivity;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.widget.simpleques.OptionItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ClassroomRoutes;

/** The lesson's questionnaire 7001 (two single-choice questions) in class 11 of two students. */
@RunWith(RobolectricTestRunner.class)
public class VoteJobsTest extends AppTestBase {

    @After
    public void reseed() {
        // JUnit runs this even when an assertion failed midway, so a questionnaire left started or
        // half answered is still reset.
        ClassroomRoutes.reseed();
    }

    /**
     * Depth-first walk that collects OptionItems in child order and does not descend into an
     * OptionItem. The indexes used below depend on this order, with the first question's options
     * coming before the second's.
     */
    private static void options(View v, List<OptionItem> into) {
        if (v instanceof OptionItem) into.add((OptionItem) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) options(((ViewGroup) v).getChildAt(i), into);
    }

    /** The teacher starts it, a student answers (the wrong way first: nothing picked), the teacher ends it and sees the results. */
    @Test
    public void teacherStartsStudentAnswersTeacherEndsAndSeesResults() throws Exception {
        loginAs("2001", "teacher1");
        VoteAskMainAct start = openActivity(openLesson(), 0, "0");
        TextView go = bar(start).getRightView();
        // The label is polled rather than read once because it only takes this text after the
        // screen has loaded; clicking earlier would meet another state.
        assertTrue(await(() -> "开始".equals(go.getText().toString())));
        go.performClick();

        relogin("1001", "student1");
        VoteAskMainAct vote = openActivity(openLesson(), 0, "1");
        TextView submit = bar(vote).getRightView();
        assertTrue(await(() -> "提交".equals(submit.getText().toString())));
        // With nothing picked, the submit only raises the toast checked next, and the same submit
        // view is used again later.
        submit.performClick();
        assertEquals("请先进行题目作答", ShadowToast.getTextOfLatestToast());
        List<OptionItem> items = new ArrayList<>();
        // The list is cleared on every poll so a retried pass does not pile up duplicates. Five
        // items split as three options for the first question (0 to 2) and two for the second (3
        // and 4), which is why index 3 is the second question's first option.
        assertTrue(await(() -> {
            items.clear();
            options(vote.getWindow().getDecorView(), items);
            return items.size() == 5;
        }));
        items.get(1).performClick(); // question 71: B, y=x^2-3
        items.get(3).performClick(); // question 72: A, Sure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the panel tells its choice 50 ms later
        submit.performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        // The label changes only after the dialog's confirm button was pressed and the answers
        // were taken.
        assertTrue(await(() -> "已提交".equals(submit.getText().toString())));

        relogin("2001", "teacher1");
        ActionDoingAct doing = openActivity(openLesson(), 0, "1");
        // "1/2" is one submission out of the class's two students.
        assertTrue(await(() -> "1/2".equals(((TextView) doing.findViewById(R.id.tv_submit_student_number)).getText().toString())));
        bar(doing).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        // The result screen is the activity ActionDoingAct starts once ending was confirmed in the
        // dialog.
        VoteAskMainAct result = follow(doing);
        assertTrue(await(() -> "1".equals(((TextView) result.findViewById(R.id.tv_submit_student_number)).getText().toString())));
        assertEquals("参与情况", bar(result).getRightView().getText().toString());
        items.clear();
        options(result.getWindow().getDecorView(), items);
        // The items are collected again from the result window. Option 1 of the first question
        // shows 100% because the one submitted answer chose it, and option 0 shows zero people.
        assertEquals("100%", ((TextView) items.get(1).findViewById(R.id.tv_select_percent)).getText().toString());
        assertEquals("0人", ((TextView) items.get(0).findViewById(R.id.tv_select_student_number)).getText().toString());
    }
}
