/*
 * Opens, as a student would, an in-class test whose id the server does not have, and checks that
 * the question screen finishes with a toast rather than staying on its loader.
 */
package com.obdera.yucaischoolphone.question.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The question engine's loaders (question.fetch), reached as a student's screens open them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFetchJobsTest extends AppTestBase {

    @Test
    public void studentOpensAnInClassTestTheServerNoLongerHas() throws Exception {
        loginAs("1001", "student1");
        // startWithPrepare only starts an activity; the intent it started is taken from the shadow
        // application and built here with setup.
        GBDoQuestionActivity.startWithPrepare(ModelApplication.appContext, "9999", "", 1, "", "6001", "301");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GBDoQuestionActivity q = Robolectric.buildActivity(GBDoQuestionActivity.class, open).setup().get();
        assertTrue(await(q::isFinishing)); // told, not left waiting
        // The toast is the screen's message for a test with no questions.
        assertEquals("暂无题目信息", ShadowToast.getTextOfLatestToast());
    }
}
