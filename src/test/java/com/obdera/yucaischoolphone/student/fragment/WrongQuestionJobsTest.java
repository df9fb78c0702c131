/*
 * Drives a student's wrong-question book for Mathematics through the real fragment and question
 * screen, checking the count line and the list after each change. The first test expands the
 * "Quadratic functions" chapter, opens the "Roots" point, answers its question and deletes it from
 * the book, then checks the server's marks and the count after a resume. The second test clears
 * the student's error marks behind the fragment's back and checks that a resume shows the empty
 * state. Both tests edit ExamRoutes.MARKS, which the @After method restores so the next test
 * starts from the same two wrong questions.
 */
package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.ExamRoutes;

/** The wrong-question book of Mathematics (seeded: 301006 under Roots, 301003 under Vertex form). */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionJobsTest extends AppTestBase {

    /**
     * Runs after each test, whether it passed or not, so a question deleted or a mark removed here
     * does not shrink the book seen by the next test.
     */
    @After
    public void restoreMarks() {
        ExamRoutes.reset();
    }

    @Test
    public void practiseAWrongQuestionAndRemoveIt() throws Exception {
        // The seeded book belongs to user 1001; the expected counts below only hold for this
        // login.
        loginAs("1001", "student1");
        // Opens the wrong-question tab of course 301 and returns the fragment that tab shows.
        WrongQuestionFragment f = StuExamJobsTest.openCourseTab("301", "Mathematics", "错题集", WrongQuestionFragment.class);
        Activity a = f.getActivity();
        TextView num = f.getView().findViewById(R.id.tv_num);
        // The count line loads asynchronously, so the test waits for the text rather than reading
        // it once; two wrong questions, both counted as new this week.
        assertTrue(await(() -> "共有2道错题，其中本周新增2道".equals(num.getText().toString())));
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_list)).getRefreshableView();
        // Waits until at least the two chapter rows are laid out before scanning them.
        assertTrue(await(() -> list.getChildCount() >= 2));
        View chapter = null;
        // Keeps the last row whose texts include the chapter title; if no row matches, chapter
        // stays null and the click below throws instead of asserting.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("Quadratic functions")) chapter = list.getChildAt(i);
        // Clicking the chapter's ll_item expands it so its point rows appear inside the same list
        // row.
        chapter.findViewById(R.id.ll_item).performClick();
        // A one-element array lets the await lambda hand the found view back out, since a local
        // captured by a lambda must be effectively final.
        View[] point = new View[1];
        // The scan is repeated inside await because the point rows appear only once the expansion
        // has been bound.
        assertTrue(await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> t = texts(list.getChildAt(i));
                if (!t.contains("Roots")) continue;
                // Searches every descendant of the row's ll_layout and keeps the ll_item whose
                // texts include "Roots", so the chapter's own ll_item is not picked.
                for (View v : StuExamJobsTest.find(list.getChildAt(i).findViewById(R.id.ll_layout), View.class)) {
                    if (v.getId() == R.id.ll_item && texts(v).contains("Roots")) point[0] = v;
                }
            }
            return point[0] != null;
        }));
        // Opening the point starts the question screen for the questions filed under it.
        point[0].performClick();
        // Picks up the question activity started from the fragment's host activity.
        GBDoQuestionActivity q = follow(a);
        assertTrue(await(() -> String.valueOf(texts(q)).contains("Roots: 8 + 2")));
        // Answers option B on the question whose text contains "Roots: 8 + 2".
        StuExamJobsTest.pick(q, "Roots: 8 + 2", "B");
        // The delete control asks for confirmation through an ExitDialog before anything is sent.
        q.findViewById(R.id.wrapper_delete).performClick();
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(q::isFinishing)); // the only question of the point has left the book
        // Removing the question deletes the error mark of question 301006 on the server side, not
        // just the row on screen.
        assertTrue(ExamRoutes.MARKS.stream().noneMatch(m -> "301006".equals(m.get("questionID")) && "error".equals(m.get("kind"))));

        // Calling onResume directly makes the fragment reload the book as it does when the user
        // returns to it.
        f.onResume();
        // One question left, and the new-this-week count drops with it from 2 to 1.
        assertTrue(await(() -> "共有1道错题，其中本周新增1道".equals(num.getText().toString())));
    }

    /** The book emptied since it was shown (its questions mastered elsewhere): coming back shows no chapter, and says so. */
    @Test
    public void anEmptiedBookShowsEmpty() throws Exception {
        loginAs("1001", "student1");
        WrongQuestionFragment f = StuExamJobsTest.openCourseTab("301", "Mathematics", "错题集", WrongQuestionFragment.class);
        TextView num = f.getView().findViewById(R.id.tv_num);
        assertTrue(await(() -> "共有2道错题，其中本周新增2道".equals(num.getText().toString())));
        // Deletes every error mark of user 1001 on the server while the fragment still shows the
        // old book.
        ExamRoutes.MARKS.removeIf(m -> "1001".equals(m.get("userID")) && "error".equals(m.get("kind")));
        // The reload on resume must notice the book is now empty.
        f.onResume();
        // Both counts fall to zero together.
        assertTrue(await(() -> "共有0道错题，其中本周新增0道".equals(num.getText().toString())));
        // The empty view is shown in place of the chapter list.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.empty_view).getVisibility());
        // No stale chapter row survives the reload.
        assertTrue(!texts(f.getView().findViewById(R.id.lv_list)).contains("Quadratic functions"));
    }
}
