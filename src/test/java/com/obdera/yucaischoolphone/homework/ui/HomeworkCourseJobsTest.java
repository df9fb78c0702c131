package com.obdera.yucaischoolphone.homework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.Homework;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J52 the legacy course homework screens (orphans, opened by intent), against the server stand-in's homework and records. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkCourseJobsTest extends AppTestBase {

    /** The texts of a list's rows (not its header or footer), drawn by its adapter. */
    private static List<String> rows(android.widget.AbsListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItemViewType(i) >= 0) out.add(String.join("|", texts(a.getView(i, null, list))));
        }
        return out;
    }

    /** J52: the student's courses with the mastery their records show; Mathematics opens its chapters, each open for homework. */
    @Test
    public void studentOpensACourseAndItsHomeworkChapters() throws Exception {
        loginAs("1001", "student1");
        HomeworkCourseActivity courses = Robolectric.buildActivity(HomeworkCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkCourseActivity.class)).setup().get();
        GridView grid = courses.findViewById(R.id.gv_course_list);
        assertTrue(await(() -> rows(grid).size() == 2));
        assertEquals(List.of("Mathematics|掌握度 33%", "Physics|掌握度 0%"), rows(grid));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        HomeworkChapterActivity chapters = follow(courses);
        ListView list = chapters.findViewById(R.id.xl_homework_chapter);
        assertTrue(await(() -> rows(list).size() == 2));
        assertEquals(List.of("Quadratic functions", "Triangles"), rows(list)); // neither "暂未开通": the class has homework on both
    }

    /** J52: the records of finished homework, asked at the homework host: the score and rate the stand-in gave the answers. */
    @Test
    public void studentSeesTheRecordsOfAHomework() throws Exception {
        loginAs("1001", "student1");
        Homework done = new Homework();
        done.setWorkId(803);
        done.setWorkName("Triangles review");
        HomeworkExamRecordActivity records = Robolectric.buildActivity(HomeworkExamRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeworkExamRecordActivity.class).putExtra("homework", done)).setup().get();
        ListView list = records.findViewById(R.id.lv_homework_record_list);
        assertTrue(await(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("本次得分    5分|本次正确率    33%"));
    }
}
