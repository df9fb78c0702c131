package com.obdera.yucaischoolphone.second.homework.teacher.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exam and homework statistics pages, built by the server stand-in from the records it keeps. */
@RunWith(RobolectricTestRunner.class)
public class StatisticJobsTest extends AppTestBase {

    /** The page the screen's web view loaded, fetched as the web view would. */
    private static String page(Activity a) throws Exception {
        WebView web = a.findViewById(R.id.wv_check);
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The editor's statistics button opens the running quiz's and the finished homework's pages. */
    @Test
    public void teacherSeesExamAndHomeworkStatistics() throws Exception {
        loginAs("2001", "teacher1");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ExamStatisticActivity.start(editor, "301", "902", "Unit 1 quiz");
        ExamStatisticActivity exam = follow(editor);
        String examPage = page(exam);
        assertTrue(examPage, examPage.contains("参与 1/2") && examPage.contains("平均分 10.0")
                && examPage.contains("Roots: 7 + 1 = ?: 答对 1/1") && examPage.contains("Roots: 9 × 3 = 28: 答对 0/1"));

        HomeworkStatisticActivity.start(editor, "301", "803", "Triangles review");
        HomeworkStatisticActivity work = follow(editor);
        String workPage = page(work);
        assertTrue(workPage, workPage.contains("Triangles review") && workPage.contains("平均分 5.0"));
    }
}
