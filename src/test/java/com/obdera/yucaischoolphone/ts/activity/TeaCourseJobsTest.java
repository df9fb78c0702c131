/*
 * Follows the teacher's course page: the course hub lists four cards, the first starts
 * TeaCourseActivity, whose class fragment, bonus fragment and pending list fill from the server,
 * and tapping the bonus area opens TeaCoursePeakDetailActivity. The total bonus is read from the
 * page text, then checked in the intent extra and in the HTML that the detail's WebView loads,
 * which the test fetches itself.
 */
package com.obdera.yucaischoolphone.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCoursePeakDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The teacher's course page, opened from the Mathematics card of the course hub. */
@RunWith(RobolectricTestRunner.class)
public class TeaCourseJobsTest extends AppTestBase {

    @Test
    public void classInfoBonusPendingAndPeakDetail() throws Exception {
        loginAs("2001", "teacher1");
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        RecyclerView cards = hub.findViewById(R.id.lv_list);
        // Four cards, the same count that the teacher's catalogue test expects.
        assertTrue(await(() -> cards.getChildCount() == 4));
        cards.getChildAt(0).performClick();
        TeaCourseActivity a = follow(hub);

        // class tab: class 1 of course 301 with its two students, both earning coins
        assertTrue(await(() -> "1个班级，共计2个学生".equals(a.banJiFragment.bjxxText.getText().toString())));
        // Both students of the class earn coins, so 2 of 2 gives 100%.
        assertEquals("100%", a.banJiFragment.ddlzgText.getText().toString());
        // bonus tab: a homework (5), a student's question (3), a notice (2)
        assertEquals("5", a.fengZhiFragment.zuoyeText.getText().toString());
        // Removing every non-digit turns the bonus label into its bare number, for example text
        // followed by 10 becomes "10", which is then compared with the extra and with the page.
        String total = a.fengZhiFragment.fzText.getText().toString().replaceAll("\\D", "");
        // the short pending list: the teacher's open question in this course
        ListView pending = a.findViewById(R.id.lv_list);
        assertTrue(await(() -> pending.getAdapter().getCount() == 1));
        assertTrue(texts(pending.getAdapter().getView(0, null, pending)).contains("Question: why is the vertex at -b/2a?"));

        a.fengZhiFragment.rootLayout.performClick();
        TeaCoursePeakDetailActivity detail = follow(a);
        assertEquals(total, detail.getIntent().getStringExtra("bonusPoints"));
        // Robolectric's WebView fetches nothing, so the test takes the last URL handed to it and
        // opens that URL with java.net.URL, decoding the page as UTF-8.
        String url = shadowOf((WebView) detail.findViewById(R.id.base_web_wenView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page is passed as the assertion message, so a failure prints the HTML.
            assertTrue(page, page.contains("Mathematics, Wang Fang: " + total) && page.contains("homeworkBonus: 5"));
        }
    }
}
