package com.obdera.yucaischoolphone.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import com.obdera.yucaischoolphone.faq.ui.FaqTopicActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.ExamRoutes;

/** J41 (orphan opened by intent): the legacy practice engine on student1's wrong questions of Mathematics. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityJobTest extends AppTestBase {

    @After
    public void restoreMarks() {
        ExamRoutes.reset();
    }

    @Test
    public void practiseWrongQuestionsWithRelatedFaq() throws Exception {
        loginAs("1001", "student1");
        Intent i = new Intent().putExtra("cmd", 3).putExtra("courseID", "301").putExtra("siteCourseID", "301").putExtra("siteCwName", "Mathematics");
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, i).setup().get();
        assertTrue(await(() -> texts(e).contains("1.x²-4x+4=0 有几个不同的实数根")));
        List<String> seen = texts(e);
        assertTrue(seen.contains("本题已被回答1次，正确率0%") && seen.contains("判别式 16-16=0，一个重根"));
        ViewPager pager = e.findViewById(R.id.viewpager);
        pager.setCurrentItem(1); // swipe to the second wrong question and back
        pager.setCurrentItem(0);
        e.findViewById(R.id.Button_ask).performClick(); // the related FAQ of the question shown
        Intent faq = shadowOf(e).getNextStartedActivity();
        assertEquals(FaqTopicActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("6004", faq.getStringExtra("QNo"));
    }
}
