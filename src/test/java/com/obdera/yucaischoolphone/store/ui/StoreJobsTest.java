/*
 * Robolectric tests that drive the favourite-question screens as student 1001 and check both what
 * the screens show and the favourite marks that ExamRoutes records on the server side. Each test
 * logs in, builds an activity, and waits on its content with await. It follows activities the
 * screen starts with follow and confirms dialogs through the helpers of StuExamJobsTest. The
 * restoreFavourites method resets ExamRoutes after every test, so a favourite removed in one test
 * is back for the next. The choose and waitOutThrottle helpers space out taps, because a tap that
 * comes too soon after the previous one is ignored.
 */
package com.obdera.yucaischoolphone.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import schoolserver.ExamRoutes;

/** Favourite-question sets (seeded favourites of student1: 301001 and 301007 of Mathematics). */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends AppTestBase {

    @After
    public void restoreFavourites() {
        // Both tests remove a favourite, so without this reset the seeded counts such as "1/2"
        // would depend on the order in which the tests run.
        ExamRoutes.reset();
    }

    @Test
    public void practiseFavouritesOfACourseAndRemoveOne() throws Exception {
        loginAs("1001", "student1");
        StoreActivity s = Robolectric.buildActivity(StoreActivity.class).setup().get();
        XListView list = s.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3)); // one course, header, footer
        assertEquals(Arrays.asList("Mathematics", "2"), texts(list.getAdapter().getView(1, null, list)));
        // Adapter position 1 is the Mathematics row, just below the header at position 0.
        list.performItemClick(null, 1, 0);
        // follow returns the activity the store screen started for the tapped course's favourites.
        GBDoQuestionActivity q = follow(s);
        assertTrue(await(() -> String.valueOf(texts(q)).contains("Vertex form: 3 + 2")));
        // Tapping the collect wrapper on the shown question asks for confirmation, and confirming
        // removes the favourite.
        q.findViewById(R.id.wrapper_collect).performClick();
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        // The server must drop the collect mark of question 301001 before the counter can be
        // trusted.
        assertTrue(await(() -> ExamRoutes.MARKS.stream().noneMatch(m -> "301001".equals(m.get("questionID")) && "collect".equals(m.get("kind")))));
        // With one of the two favourites gone, the counter reads 1/1.
        assertTrue(await(() -> texts(q).contains("1/1")));
        StuExamJobsTest.pick(q, "Roots: 9 × 3", "A");
        // Waits more than a second before submitting, so the submit tap is not dropped as too soon
        // after the pick.
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 1000);
        StuExamJobsTest.tapBound(q.findViewById(R.id.tv_submit));
        // The summary lists one question done and none left undone, flattened by texts into one
        // string.
        assertTrue(await(() -> String.valueOf(texts(q)).contains("做题概况, 1, 已做, 0, 未做")));
    }

    /**
     * The legacy favourites screen, opened by intent as its missing plugin would: practise the course's favourites with
     * the answer card, submit, see the solutions, then remove a favourite.
     */
    @Test
    public void practiseFavouritesInTheLegacyScreen() throws Exception {
        loginAs("1001", "student1");
        // These extras name course 301 (Mathematics) and are used again later to build a second
        // screen.
        Intent i = new Intent().putExtra("courseID", "301").putExtra("siteCourseID", "301").putExtra("siteCwName", "Mathematics").putExtra("cmd", 6);
        ActivityController<StoreExamActivity> c = Robolectric.buildActivity(StoreExamActivity.class, i).setup();
        StoreExamActivity e = c.get();
        // Both seeded favourites load, and the first is shown.
        assertTrue(await(() -> texts(e).contains("1/2")));
        choose(e, "Vertex form: 3 + 2", 1); // B, right
        choose(e, "Roots: 9 × 3", 0); // A, wrong
        // Lets the last option tap clear the throttle before the answer card is tapped.
        waitOutThrottle();
        e.findViewById(R.id.store_answercard).performClick();
        // The answer card is only started as an intent, so the test builds that activity from the
        // intent itself.
        Intent open = shadowOf(e).getNextStartedActivity();
        StoreQuestionListActivity card = Robolectric.buildActivity(StoreQuestionListActivity.class, open).setup().get();
        // Both questions are answered and none is left.
        assertEquals(Arrays.asList("2", "0"), Arrays.asList(texts(card.findViewById(R.id.tv_do_count)).get(0), texts(card.findViewById(R.id.tv_undo_count)).get(0)));
        card.findViewById(R.id.rl_bottom_submit).performClick(); // hand in from the answer card
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        // Handing in finishes the exam screen; its controller is destroyed before the started
        // result screen is followed.
        assertTrue(await(e::isFinishing));
        c.destroy();
        // The result list is the next activity that the finished exam screen started.
        StoreQuestionListActivity result = follow(e);
        assertTrue(await(() -> texts(result).contains("50.0%"))); // one right, one wrong
        assertEquals("50分", texts(result.findViewById(R.id.tv_score)).get(0)); // 5 of the paper's 10 points
        assertEquals(Arrays.asList("1题", "1题"), Arrays.asList(texts(result.findViewById(R.id.rightTextView)).get(0), texts(result.findViewById(R.id.wrongTextView)).get(0)));
        result.findViewById(R.id.btnAllRecord).performClick(); // the solutions
        StoreExamActivity solutions = follow(result);
        // The solutions page shows the wrongly answered question together with its correct answer.
        assertTrue(await(() -> String.valueOf(texts(solutions)).contains("Roots: 9 × 3 = 28, B, Answer: B")));

        // A new screen built from the same intent reloads from the server and again shows two
        // favourites.
        StoreExamActivity again = Robolectric.buildActivity(StoreExamActivity.class, i).setup().get();
        assertTrue(await(() -> texts(again).contains("1/2")));
        waitOutThrottle();
        // After the throttle passes, the delete tap asks for confirmation, and confirming removes
        // the shown favourite.
        again.findViewById(R.id.store_delete_layout).performClick();
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(() -> texts(again).contains("1/1")));
        // Exactly one collect mark for user 1001 is left on the server after the removal.
        assertEquals(1, ExamRoutes.MARKS.stream().filter(m -> "1001".equals(m.get("userID")) && "collect".equals(m.get("kind"))).count());
    }

    private static void waitOutThrottle() {
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 600); // the screen drops taps within half a second
    }

    /** Taps the option at this index on the page of the question whose text holds the given words. */
    private static void choose(Activity a, String question, int option) {
        ViewPager pager = a.findViewById(R.id.storeviewpager);
        // Only the pages the pager has built are searched, so the question must sit on a page that
        // already exists.
        for (int k = 0; k < pager.getChildCount(); k++) {
            if (!String.valueOf(texts(pager.getChildAt(k))).contains(question)) continue;
            ListView options = pager.getChildAt(k).findViewById(R.id.question_opions_list);
            options.performItemClick(null, option + 1, 0); // below the question's header
            waitOutThrottle();
            return;
        }
        // Fails the test when no built page contains the question's text.
        throw new AssertionError("no question " + question);
    }
}
