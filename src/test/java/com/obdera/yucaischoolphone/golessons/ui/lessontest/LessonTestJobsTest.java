/*
 * Robolectric test that takes the teacher through the lesson's in-class test against the school
 * server in this JVM: preview the questions, start the test, watch hand-ins, end it, then read the
 * results web page and its participant list. The test changes server state, so reseed runs after
 * it.
 */
package com.obdera.yucaischoolphone.golessons.ui.lessontest;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openActivity;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.ClassroomRoutes;

/** The lesson's in-class test 7004 (two questions of the course's bank), which Han Mei has handed in. */
@RunWith(RobolectricTestRunner.class)
public class LessonTestJobsTest extends AppTestBase {

    /**
     * Restores the seed data after the test, since starting and ending the test changes what the
     * server holds.
     */
    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    /** The teacher previews the test, starts it, follows who handed in, ends it and reads its results page. */
    @Test
    public void testStartedFollowedAndItsResultsRead() throws Exception {
        loginAs("2001", "teacher1");
        LessonTestAct test = openActivity(openLesson(), 3, "0");
        RecyclerView questions = test.findViewById(R.id.rlv_ques_list);
        // The preview lists both questions of the test.
        assertTrue(await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2));
        bar(test).getRightView().performClick();
        ActionDoingAct doing = follow(test);
        TextView handedIn = doing.findViewById(R.id.tv_submit_student_number);
        // One of the class's two students has already handed in.
        assertTrue(await(() -> "1/2".equals(handedIn.getText().toString())));
        bar(doing).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        // Confirming the end closes the in-progress screen.
        assertTrue(doing.isFinishing());

        LessonTestResultAct result = Robolectric.buildActivity(LessonTestResultAct.class, new Intent().putExtra("actionId", "7004")).setup().get();
        // Robolectric's WebView does not render pages; it only records the last URL it was asked
        // to load.
        String page = shadowOf((WebView) result.findViewById(R.id.base_web_wenView)).getLastLoadedUrl();
        assertTrue(page, page.contains("/mobile/LESSON_GET_LESSONTEST_RESULT_H5.shtm?") && page.contains("sceneTeachID=7004"));
        String html;
        // So the test fetches that URL itself to check the page's content.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page text is the assertion message, so a failure shows what the page actually
        // contained.
        assertTrue(html, html.contains("handed in 1/2") && html.contains("Han Mei: 5"));
        result.findViewById(R.id.web_bar_right).performClick();
        LessonActionPartakeStudentAct partake = follow(result);
        TextView joined = partake.findViewById(R.id.tv_desc);
        // The participant screen counts the one student who handed in.
        assertTrue(await(() -> "参与人数：1人".equals(joined.getText().toString())));
    }
}
