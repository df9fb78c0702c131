/*
 * Attaches the attended-lessons fragment to a bare FragmentActivity for a logged-in student and
 * checks the lesson it loads and the attendance summary. The course is given only through
 * CourseDetailStore, which is set before the fragment is added.
 */
package com.obdera.yucaischoolphone.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.LessonListEntity;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendClassJobsTest extends AppTestBase {

    /** The attended-lessons list of the course last opened, this week's lessons with the student's attendance. */
    @Test
    public void weeksLessonsWithAttendance() throws Exception {
        loginAs("1002", "student2");
        // The fragment's arguments stay empty, so this store is the only place course 301 is
        // given, and it is set before the fragment is attached.
        CourseDetailStore.setCourseDetail("{\"courseID\":\"301\"}"); // as the course list stores the course it opens
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AttendClassActivity list = new AttendClassActivity();
        list.setArguments(new Bundle());
        // commitNow attaches the fragment synchronously, so getView is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView lessons = ((PullToRefreshListView) list.getView().findViewById(R.id.lv_list)).getRefreshableView();
        // At least two entries are awaited because position 1 is read below.
        assertTrue(await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 1));
        LessonListEntity today = (LessonListEntity) lessons.getAdapter().getItem(1);
        assertEquals("Quadratic functions", today.getLessonTitle());
        assertEquals("1", today.getIsSign());
        String summary = ((TextView) list.getView().findViewById(R.id.tv_num)).getText().toString();
        // The backreference requires the attended count to equal the lesson count, both single
        // digits, with 0 absent. For example, 3 lessons with 3 attended matches, but 3 with 2 does
        // not. The first comma in the pattern is full-width and the second is ASCII.
        assertTrue(summary, summary.matches("共有(\\d)节课，出勤\\1节,缺勤0节"));
    }
}
