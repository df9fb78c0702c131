package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openActivity;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.ClassroomRoutes;

/** The lesson's brainstorm 7002; Han Mei (1002) posted an idea ten minutes ago that Li Lei (1001) liked. */
@RunWith(RobolectricTestRunner.class)
public class BrainStormJobsTest extends AppTestBase {

    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    private static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** J67: the teacher starts it, a student posts an idea, the teacher likes it and sticks the older one on top. */
    @Test
    public void studentPostsAnIdeaTeacherLikesAndSticks() throws Exception {
        loginAs("2001", "teacher1");
        BrainStormAct start = openActivity(openLesson(), 1, "0");
        TextView go = bar(start).getRightView();
        assertTrue(await(() -> "开始".equals(go.getText().toString())));
        go.performClick();

        relogin("1001", "student1");
        StormReportIdeaAct idea = openActivity(openLesson(), 1, "1");
        ((EditText) idea.findViewById(R.id.tv_student_idea)).setText("The cables of a suspension bridge");
        bar(idea).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        relogin("2001", "teacher1");
        BrainStormAct storm = openActivity(openLesson(), 1, "1");
        ListView posts = storm.findViewById(R.id.rv_student_paper);
        assertTrue(await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2));
        assertEquals("The cables of a suspension bridge", text(posts, 0, R.id.tv_post_content));
        assertEquals("Li Lei", text(posts, 0, R.id.tv_student_name));
        assertEquals("2/2", ((TextView) storm.findViewById(R.id.tv_submit_number_below)).getText().toString().replaceAll("[^0-9/]", ""));

        posts.getAdapter().getView(0, null, posts).findViewById(R.id.ll_heart).performClick();
        assertTrue(await(() -> "1".equals(text(posts, 0, R.id.tv_heart))));
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.tv_stick).performClick();
        assertTrue(await(() -> "Han Mei".equals(text(posts, 0, R.id.tv_student_name))));
        assertEquals("已置顶", text(posts, 0, R.id.tv_stick));
        assertEquals("1", text(posts, 0, R.id.tv_heart));
    }
}
