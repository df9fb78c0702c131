/*
 * Exercises the exam and homework editors against the paper and question-bank data held by
 * SchoolServer. Each test opens a centre list, finds a row by its name, follows the editor
 * activity that the click starts, taps the first question and acts on the dialog it raises. The
 * edits change the server's stored work, so the @After hook resets it for the next test.
 * openEditor, shows and tapFirstQuestion are the shared steps.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.openExamCentre;
import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.teacher.activity.TeaExamActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkActNew;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkJobsTest;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** Editing a paper's questions, against the server stand-in's papers and question bank. */
@RunWith(RobolectricTestRunner.class)
public class EditPaperJobsTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        // When startOnce gives null there is no store, and the reset is skipped.
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    private static EditHomeworkAndExamAct openEditor(TeaExamActivity centre) throws Exception {
        ListView list = centre.findViewById(R.id.listview);
        // The scan starts at index 1, so item 0 is never compared. It has no upper bound and stops
        // only when a paper name matches.
        int at = 1;
        while (!"Quadratic functions test".equals(((ExamTeaObj) list.getAdapter().getItem(at)).getPaperName())) at++;
        // The position passed must be the index the scan found, because the list's click handler
        // looks the item up by position.
        list.performItemClick(row(list, "Quadratic functions test"), at, 0);
        EditHomeworkAndExamAct edit = follow(centre);
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        // The adapter is set and the rows are laid out asynchronously. Both checks must pass
        // before getChildAt(0) can return a row.
        assertTrue(await(() -> questions.getAdapter() != null && questions.getChildCount() > 0));
        return edit;
    }

    private static boolean shows(EditHomeworkAndExamAct edit, String text) {
        // Joining every text with "|" lets a single contains check search the whole screen. A
        // match could also span two adjacent texts.
        return String.join("|", texts(edit)).contains(text);
    }

    private static Dialog tapFirstQuestion(EditHomeworkAndExamAct edit) {
        // The dialog shown before the click is recorded, so awaitDialog waits for a newer one and
        // not a dialog left open earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        ((RecyclerView) edit.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.question_place).performClick();
        return awaitDialog(before);
    }

    /** The draft's first question is swapped for the bank's other one on its point, then given 8 points; the paper keeps both. */
    @Test
    public void teacherSwapsAQuestionAndSetsItsScore() throws Exception {
        loginAs("2001", "teacher1");
        TeaExamActivity centre = openExamCentre().get();
        EditHomeworkAndExamAct edit = openEditor(centre);
        // The expected row reads as the question number, its score as a decimal such as 5.0, and
        // then the stem. The final check looks for 8.0 in the same place.
        assertTrue(shows(edit, "1（5.0分）、Vertex form: 3 + 2 = ?"));

        // In the question dialog, tv_first swaps the question for the bank's other one. The new
        // stem appearing shows the swap landed.
        tapFirstQuestion(edit).findViewById(R.id.tv_first).performClick();
        assertTrue(await(() -> shows(edit, "Vertex form: 4 + 3 = ?")));

        Dialog score = tapFirstQuestion(edit);
        score.findViewById(R.id.tv_second).performClick();
        Dialog modify = awaitDialog(score);
        EditText mark = modify.findViewById(R.id.et_mark_number);
        // Typing "0." and then deleting the leading 0 leaves just "." in the field. The field must
        // take that edge case before the real value 8 is set.
        mark.setText("0.");
        mark.getText().delete(0, 1); // only the point is left: the field takes it without a crash
        mark.setText("8");
        modify.findViewById(R.id.tv_confim).performClick();
        // The toast is awaited because the score change is confirmed only after the server
        // replies.
        assertTrue(await(() -> "分数修改成功".equals(ShadowToast.getTextOfLatestToast())));

        // the changes are the paper's: the editor opened again shows them
        edit.finish();
        EditHomeworkAndExamAct again = openEditor(centre);
        assertTrue(shows(again, "1（8.0分）、Vertex form: 4 + 3 = ?"));
    }

    /** For homework: the draft homework's first question is swapped for the bank's other one on its point. */
    @Test
    public void teacherSwapsAHomeworkQuestion() throws Exception {
        loginAs("2001", "teacher1");
        TeacherHomeworkActNew centre = TeacherHomeworkJobsTest.openHomeworkCentre().get();
        ListView list = centre.findViewById(R.id.listview);
        int at = 1;
        while (!"Roots drill".equals(((TeacherHomeworkBean.Work) list.getAdapter().getItem(at)).workName)) at++;
        list.performItemClick(row(list, "Roots drill"), at, 0);
        EditHomeworkAndExamAct edit = follow(centre);
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(await(() -> questions.getAdapter() != null && questions.getChildCount() > 0 && shows(edit, "Roots: 7 + 1 = ?")));
        // For homework, sure_tv in the question dialog performs the swap directly.
        tapFirstQuestion(edit).findViewById(R.id.sure_tv).performClick();
        assertTrue(await(() -> shows(edit, "Roots: 8 + 2 = ?")));
    }
}
