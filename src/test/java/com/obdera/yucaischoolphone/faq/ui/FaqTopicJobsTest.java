package com.obdera.yucaischoolphone.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.FaqRoutes;
import schoolserver.SchoolServer;

/** J57 the questions about one exam question, opened by intent, and asking another one about it. */
@RunWith(RobolectricTestRunner.class)
public class FaqTopicJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        if (SchoolServer.startOnce() != null) FaqRoutes.reseed();
    }

    @Test
    public void topicListsTheQuestionsOfAnExamQuestionAndTakesANewOne() throws Exception {
        loginAs("1001", "student1");
        Intent open = new Intent().putExtra("QNo", "7").putExtra("QNoName", "Question 7").putExtra("QNoPaperName", "Unit test")
                .putExtra("siteCourseID", "301");
        FaqTopicActivity topic = Robolectric.buildActivity(FaqTopicActivity.class, open).setup().get();
        ListView list = topic.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list) == 1));
        FaqQuestion seen = (FaqQuestion) list.getAdapter().getItem(1);
        assertEquals("Why is option C wrong?", seen.getTitle());
        assertEquals("Option C mixes up the sign of b.", seen.getAnswer().getAnswerContent());

        topic.findViewById(R.id.faq_from_submit).performClick();
        FaqAskPortraitActivity ask = follow(topic);
        ask.findViewById(R.id.faq_ask_submit).performClick();
        assertEquals("请输入提问标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.faq_ask_title_et)).setText("Is the axis x=-2?");
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("I used -b/2a with b=4.");
        ask.findViewById(R.id.faq_ask_submit).performClick();
        assertTrue(await(ask::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        FaqTopicActivity again = Robolectric.buildActivity(FaqTopicActivity.class, open).setup().get();
        ListView list2 = again.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list2) == 2));
        // the asker's own question comes first
        assertEquals("Is the axis x=-2?", ((FaqQuestion) list2.getAdapter().getItem(1)).getTitle());
    }
}
