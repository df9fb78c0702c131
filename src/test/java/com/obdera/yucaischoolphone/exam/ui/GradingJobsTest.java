/*
 * Drives TeaPanFenActivity, the screen for grading one student's subjective answers, and a demo
 * screen's loading. Grading needs a paper already opened in the exam centre. The test then reads
 * the student's answer, opens the question page, checks how the mark field caps its input,
 * submits, and reopens the screen to find the saved mark. The @After method resets the server's
 * teacher exam work so that the grade does not carry into other tests.
 */
package com.obdera.yucaischoolphone.exam.ui;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.check.demo.DemoActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Grading a student's subjective answers (an orphan screen, opened by intent), against the stand-in's answer sheets. */
@RunWith(RobolectricTestRunner.class)
public class GradingJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        // The reset runs only when startOnce returns a server.
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    private static TeaPanFenActivity openGrading() {
        // The extras name only the student, so which paper gets graded depends on the centre
        // having opened one first.
        return Robolectric.buildActivity(TeaPanFenActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeaPanFenActivity.class)
                .putExtra("name", "Han Mei").putExtra("sUserID", "1002")).setup().get();
    }

    /** Han Mei's explanation in the running quiz gets 8 of 10 points; the quiz then counts as graded. */
    @Test
    public void teacherGradesASubjectiveAnswer() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity centre = openExamCentre().get();
        ListView list = centre.findViewById(R.id.listview);
        // The search starts at position 1 and moves on until a paper name matches; there is no
        // bound, so "Unit 1 quiz" must be in the list or getItem fails.
        int at = 1;
        while (!"Unit 1 quiz".equals(((ExamTeaObj) list.getAdapter().getItem(at)).getPaperName())) at++;
        list.performItemClick(row(list, "Unit 1 quiz"), at, 0); // the exam centre keeps the paper opened last

        TeaPanFenActivity grade = openGrading();
        // The answer text arrives after loading, so the test waits for the student's wording
        // before grading.
        assertTrue(await(() -> texts(grade).contains("Roots are where the graph meets the x-axis")));
        grade.findViewById(R.id.rela_tea_panfen_bottom).performClick();
        // The bottom bar opens the question page, whose title carries the question's full score.
        TeaPanFenDownActivity question = follow(grade);
        assertTrue(texts(question).toString(), texts(question).contains("Roots: explain in your own words (10)"));

        EditText mark = grade.findViewById(R.id.et_tea_panfen_fen);
        mark.setText("."); // a number begun with its point is no number yet
        mark.setText("12");
        // "12" is over the question's 10 points and comes back as "10.0", so the field caps a mark
        // at the full score and shows it with one decimal.
        assertEquals("10.0", mark.getText().toString());
        mark.setText("8");
        // The right button submits the mark; success finishes the screen and shows a toast.
        grade.findViewById(R.id.rightButton).performClick();
        assertTrue(await(grade::isFinishing));
        assertEquals("判分成功", ShadowToast.getTextOfLatestToast());

        TeaPanFenActivity again = openGrading();
        // A fresh screen shows the 8 entered before as "8.0", which proves the grade reached the
        // server and comes back with the answer.
        assertTrue(await(() -> again.findViewById(R.id.et_tea_panfen_fen) != null // its pages come with the answer
                && "8.0".equals(((EditText) again.findViewById(R.id.et_tea_panfen_fen)).getText().toString())));
    }

    /** Demo, by intent: "我发布的考试" asks the server after the teacher's setting; the teacher's answer closes the loading dialog. */
    @Test
    public void publishedExamsDemoLoadsForATeacherOnly() throws Exception {
        loginAs("2001", "teacher1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class);
        // DemoActivity takes no extras, so what it loads depends only on the logged-in teacher.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, open).setup().get();
        assertEquals("我发布的考试", ((TextView) demo.findViewById(R.id.titlebarTextView)).getText().toString());
        // The latest dialog has to be a ProgressDialog that is no longer showing, meaning the
        // answer closed the loading.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
        // No toast at all means the load produced no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
