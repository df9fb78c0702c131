package com.obdera.yucaischoolphone.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import schoolserver.ExamRoutes;

/** J102: favourite-question sets (seeded favourites of student1: 6001 and 6003 of Mathematics). */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends AppTestBase {

    @After
    public void restoreFavourites() {
        ExamRoutes.reset();
    }

    @Test
    public void practiseFavouritesOfACourseAndRemoveOne() throws Exception {
        loginAs("1001", "student1");
        StoreActivity s = Robolectric.buildActivity(StoreActivity.class).setup().get();
        XListView list = s.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3)); // one course, header, footer
        assertEquals(java.util.Arrays.asList("Mathematics", "2"), texts(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 0);
        GBDoQuestionActivity q = follow(s);
        assertTrue(await(() -> String.valueOf(texts(q)).contains("顶点横坐标")));
        q.findViewById(R.id.wrapper_collect).performClick();
        StuExamJobsTest.awaitDialogOf(ExitDialog.class).getContentView().exitButton.performClick();
        assertTrue(await(() -> ExamRoutes.MARKS.stream().noneMatch(m -> "6001".equals(m.get("questionID")) && "collect".equals(m.get("kind")))));
        assertTrue(await(() -> texts(q).contains("1/1")));
        StuExamJobsTest.pick(q, "没有实数根", "A");
        long t = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - t > 1000);
        StuExamJobsTest.tapBound(q.findViewById(R.id.tv_submit));
        assertTrue(await(() -> String.valueOf(texts(q)).contains("做题概况, 1, 已做, 0, 未做")));
    }
}
