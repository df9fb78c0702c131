package com.obdera.yucaischoolphone.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;

import com.obdera.yucaischoolphone.faq.ui.FaqTopicActivity;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ExamRoutes;
import schoolserver.SchoolServer;
import schoolserver.Store;

/** Orphan opened by intent: the legacy practice engine on student1's wrong questions of Mathematics, and on homework. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityJobTest extends AppTestBase {

    @After
    public void restoreMarks() {
        ExamRoutes.reset();
    }

    /** The wrong questions of the maths course, opened as the course opens them, once the first one shows. */
    private static ExamActivity wrongQuestions() {
        Intent i = new Intent().putExtra("cmd", 3).putExtra("courseID", "301").putExtra("siteCourseID", "301").putExtra("siteCwName", "Mathematics");
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, i).setup().get();
        assertTrue(await(() -> texts(e).contains("1.Roots: 8 + 2 = ?")));
        return e;
    }

    @Test
    public void practiseWrongQuestionsWithRelatedFaq() throws Exception {
        loginAs("1001", "student1");
        ExamActivity e = wrongQuestions();
        List<String> seen = texts(e);
        assertTrue(seen.contains("本题已被回答1次，正确率100%") && seen.contains("Answer: B"));
        ViewPager pager = e.findViewById(R.id.viewpager);
        pager.setCurrentItem(1); // swipe to the second wrong question and back
        pager.setCurrentItem(0);
        e.findViewById(R.id.Button_ask).performClick(); // the related FAQ of the question shown
        Intent faq = shadowOf(e).getNextStartedActivity();
        assertEquals(FaqTopicActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("301006", faq.getStringExtra("QNo"));

        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 600); // the screen drops taps within half a second
        e.findViewById(R.id.Button_mistack_card).performClick(); // the overview (answer card) of the wrong questions
        Intent open = shadowOf(e).getNextStartedActivity();
        QuestionListActivity card = Robolectric.buildActivity(QuestionListActivity.class, open).setup().get();
        assertEquals(Arrays.asList("做题概况", "一、单选题(1题，每题5分)", "1", "二、判断题(1题，每题5分)", "1", "0", "2", "错题", "全部解析"), texts(card));
        GridView multiple = (GridView) StuExamJobsTest.find(card.getWindow().getDecorView(), GridView.class).get(1);
        String chosen = String.valueOf(multiple.getAdapter().getItem(0));
        multiple.performItemClick(null, 0, 0); // back to the chosen question
        assertTrue(card.isFinishing());
        shadowOf(e).receiveResult(open, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals(open.getStringArrayListExtra("questionIds").indexOf(chosen), pager.getCurrentItem());
        assertTrue(texts(e).contains("1.Vertex form: 5 × 4 = 21"));

        long u = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - u > 600);
        e.findViewById(R.id.bar_title).performClick(); // the kinds of wrong questions: all of them shows the course again
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        kinds.getContentView().findViewById(R.id.error_all).performClick();
        assertEquals("Mathematics", ((TextView) e.findViewById(R.id.bar_title)).getText().toString());
    }

    /** Deleting the wrong question shown leaves the other one on the screen, not the deleted one. */
    @Test
    public void deletedWrongQuestionLeavesTheScreen() throws Exception {
        loginAs("1001", "student1");
        ExamActivity e = wrongQuestions();
        e.findViewById(R.id.Button_delete).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(() -> texts(e).contains("1/1")));
        assertFalse(texts(e).contains("1.Roots: 8 + 2 = ?"));
        assertTrue(texts(e).contains("1.Vertex form: 5 × 4 = 21"));
    }

    /** A wrong question with a picture not on the phone yet: the questions show while the picture is still on its way. */
    @Test
    public void questionPictureDoesNotHoldTheScreen() throws Exception {
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose wrong-question and picture routes the test swaps");
        String path = "/mobile/EXAM_QZ_ERROR_QUESTION.shtm", picture = "/mobile/slow.gif";
        SchoolServer.Route questions = routes.get(path);
        CountDownLatch shown = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        routes.put(path, r -> {
            String json = new String(Base64.getDecoder().decode((String) ((Map<?, ?>) questions.handle(r)).get("paramValue")), StandardCharsets.UTF_8)
                    .replace("5 × 4 = 21", "5 × 4 = 21<img src='http://127.0.0.1:18765" + picture + "'>");
            return Store.map("code", "1", "paramValue", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        });
        routes.put(picture, r -> {
            held.set(!shown.await(5, TimeUnit.SECONDS)); // the screen could not show while the phone waited for this answer
            return Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"); // a 1x1 GIF
        });
        try {
            loginAs("1001", "student1");
            wrongQuestions();
            shown.countDown();
            assertFalse(held.get());
        } finally {
            routes.put(path, questions);
            routes.remove(picture);
        }
    }

    /** An answer without the list of wrong questions ends the loading, as a failed request does. */
    @Test
    public void wrongQuestionsWithoutTheirListEndTheLoading() throws Exception {
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose wrong-question route the test swaps");
        String path = "/mobile/EXAM_QZ_ERROR_QUESTION.shtm";
        SchoolServer.Route questions = routes.put(path, r -> Store.map("code", "1", "paramValue",
                Base64.getEncoder().encodeToString("{\"courseID\":\"301\",\"endRow\":0}".getBytes(StandardCharsets.UTF_8))));
        try {
            loginAs("1001", "student1");
            Intent i = new Intent().putExtra("cmd", 3).putExtra("courseID", "301").putExtra("siteCourseID", "301").putExtra("siteCwName", "Mathematics");
            ExamActivity e = Robolectric.buildActivity(ExamActivity.class, i).setup().get();
            assertTrue(await(() -> e.findViewById(R.id.loading).getVisibility() == View.GONE));
        } finally {
            routes.put(path, questions);
        }
    }

    /** Homework opened online shows its first question. */
    @Test
    public void homeworkOnlineShowsTheFirstQuestion() throws Exception {
        openHomework();
    }

    /** Student1's homework 801, opened online, once its first question shows. */
    static ExamActivity openHomework() throws Exception {
        loginAs("1001", "student1");
        Intent i = new Intent().putExtra("cmd", 1025).putExtra("from", "homework").putExtra("workID", "801").putExtra("siteCourseID", "301");
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, i).setup().get();
        assertTrue(await(() -> texts(e).contains("1.Vertex form: 3 + 2 = ?")));
        return e;
    }

    /** A short answer to homework that is typed and then cleared is no longer kept to be handed in. */
    @Test
    public void clearedShortAnswerIsNotKept() throws Exception {
        ExamActivity e = openHomework();
        ((ViewPager) e.findViewById(R.id.viewpager)).setCurrentItem(3); // the subjective question
        View page = e.adapter.getCurrentView();
        page.findViewById(R.id.btnFraction).performClick();
        EditText answer = page.findViewById(R.id.inputAnswerEditText);
        answer.setText("The turning point");
        assertEquals("The turning point", e.shortAnswers.get("301004"));
        answer.setText("");
        assertFalse(e.shortAnswers.containsKey("301004"));
    }

    /** Homework opened offline, not from the phone's copy, says that it needs the network and closes. */
    @Test
    public void homeworkOfflineSaysSoAndCloses() throws Exception {
        loginAs("1001", "student1");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent i = new Intent().putExtra("cmd", 1025).putExtra("from", "homework").putExtra("workID", "801").putExtra("siteCourseID", "301");
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, i).setup().get();
        assertTrue(await(() -> e.getString(R.string.global_no_internet).equals(ShadowToast.getTextOfLatestToast()) && e.isFinishing()));
    }
}
