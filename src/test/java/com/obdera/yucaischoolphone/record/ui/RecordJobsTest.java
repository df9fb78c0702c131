package com.obdera.yucaischoolphone.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.ExamRoutes;

/** J41 (orphans opened by intent): student1's exam records (seeded: 方程期中考, 5 points) and mistakes by course. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends AppTestBase {

    @After
    public void restoreExams() {
        ExamRoutes.reset();
    }

    @Test
    public void examRecordsOpenTheAnswersGiven() throws Exception {
        loginAs("1001", "student1");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter().getCount() == 3));
        assertTrue(String.valueOf(texts(list.getAdapter().getView(1, null, list))).matches("\\[Energy midterm, .*得分 5\\]"));
        list.performItemClick(null, 1, 0);
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).contains("得分：5.0分　正确率：50.0%")));
        assertTrue(texts(d).contains("你的答案：C 回答错误") && texts(d).contains("你的答案：B 回答正确"));
    }

    @Test
    public void mistakesByCourseOpenTheWrongQuestions() throws Exception {
        loginAs("1001", "student1");
        MistakesActivity a = Robolectric.buildActivity(MistakesActivity.class).setup().get();
        XListView list = a.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Mathematics", "错题 2 道"), texts(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 0);
        DoQuestionActivity d = follow(a);
        assertTrue(await(() -> texts(d).contains("1/2")));
        String seen = String.valueOf(texts(d));
        assertTrue(seen.contains("Vertex form: 5 × 4 = 21") && seen.contains("Roots: 8 + 2 = ?"));
    }
}
