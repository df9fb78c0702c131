/*
 * Checks the teacher's course score pages: two screens that load a web page and a data screen
 * whose detail button leads to a progress page. The page helper reads the URL each web view last
 * loaded and fetches it again over HTTP, so the assertions inspect the server's answer rather than
 * rendered content. The first test checks the ranking's course order and the detail page of one
 * course; the second waits for the course list's class count, taps the Mathematics row's detail
 * and reads the progress page.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeaScoreTest extends AppTestBase {

    /** The page the screen's web view loaded, as the server answers it. */
    private static String page(Activity a) throws Exception {
        // The shadow web view records the last loaded URL without rendering it.
        String url = shadowOf((WebView) a.findViewById(R.id.base_web_wenView)).getLastLoadedUrl();
        // Fetches the same URL from the server so the test can read the HTML.
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The ranking lists the teacher's courses by bonus points; the detail shows one course's points. */
    @Test
    public void coursePeakRankingAndDetail() throws Exception {
        // The score screens show teacher 2001's courses.
        loginAs("2001", "teacher1");
        // The ranking screen needs no extras and loads its page during setup.
        String ranking = page(Robolectric.buildActivity(TeaCoursePeakActivity.class).setup().get());
        // (?s) lets .* cross line breaks; the match requires Mathematics with a numeric bonus
        // before Physics and English, which checks the ranking order.
        assertTrue(ranking, ranking.matches("(?s).*Mathematics</a> \\(Wang Fang\\): \\d+.*Physics</a>.*English</a>.*"));
        // The detail screen is given the course, courseware, teacher and bonus it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaCoursePeakDetailActivity.class)
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("teacherName", "Wang Fang")
                .putExtra("bonusPoints", "90");
        String detail = page(Robolectric.buildActivity(TeaCoursePeakDetailActivity.class, intent).setup().get());
        // The detail echoes the 90 points passed in and includes the homework bonus breakdown.
        assertTrue(detail, detail.contains("Mathematics, Wang Fang: 90") && detail.contains("homeworkBonus: 5"));
    }

    /** The teacher's courses with their classes, then a course's progress page. */
    @Test
    public void teachingDataThenCourseProgress() throws Exception {
        loginAs("2001", "teacher1");
        TeaDataActivity data = Robolectric.buildActivity(TeaDataActivity.class).setup().get();
        // Waits for the course list, showing one class of two students for Mathematics.
        assertTrue(await(() -> texts(data).contains("Mathematics") && texts(data).contains("1个班级，共计 2名学生")));
        ListView list = data.findViewById(R.id.listview);
        // Taps the detail button on each row that shows Mathematics.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Mathematics")) list.getChildAt(i).findViewById(R.id.real_detail).performClick();
        }
        // The detail tap starts a web screen whose loaded page is read back.
        String progress = page(follow(data));
        // The progress page names the course and a student's coin total.
        assertTrue(progress, progress.contains("Mathematics progress") && progress.contains("Li Lei: 120 coins"));
    }
}
