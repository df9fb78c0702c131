/*
 * Checks where each card of the course hub leads, per login role. catalogue waits until the
 * RecyclerView has both bound and laid out the expected number of cards. tap clicks one card and
 * takes the Intent that Robolectric recorded, so the tests check the target class and extras
 * without the started screen ever being created.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.ui.DownloadVideoActivity;
import com.obdera.yucaischoolphone.exam.ui.ExamWebActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.ts.activity.TeaCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course catalogue of the course hub; a card opens its screen by courseFlag and role. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueJobsTest extends AppTestBase {

    /** Taps card i of the catalogue and returns the screen it starts. */
    private static Intent tap(CurriculumHomeActivity hub, RecyclerView list, int i) {
        // getNextStartedActivity takes the recorded intent off the queue, so each tap in a test
        // returns its own intent, not the one from an earlier tap.
        list.getChildAt(i).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    private static RecyclerView catalogue(CurriculumHomeActivity hub, int cards) {
        RecyclerView list = hub.findViewById(R.id.lv_list);
        // The laid-out child count is checked as well as the item count, because tap uses
        // getChildAt, which reaches only rows that have been laid out.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards && list.getChildCount() == cards));
        return list;
    }

    @Test
    public void teacherCardsOpenCoursePageCoursewaresOrExams() throws Exception {
        loginAs("2001", "teacher1");
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        // Card 2 is listed but not tapped.
        RecyclerView list = catalogue(hub, 4); // Mathematics, its exams, English, Physics
        assertTrue(texts(list).containsAll(java.util.List.of("Mathematics", "Mathematics exams", "English", "主讲老师:Wang Fang")));

        Intent course = tap(hub, list, 0);
        assertEquals(TeaCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("301", course.getStringExtra("courseID"));
        assertEquals("3011", course.getStringExtra("cwareID"));

        // The exams card opens ExamWebActivity with the subject id instead of a course page.
        Intent exams = tap(hub, list, 1);
        assertEquals(ExamWebActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals("41", exams.getStringExtra("eduSubjectID"));

        // The last card opens DownloadVideoActivity with its course ware and title.
        Intent videos = tap(hub, list, 3);
        assertEquals(DownloadVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("3031", videos.getStringExtra("cwareID"));
        assertEquals("Physics", videos.getStringExtra("classTitle"));
    }

    @Test
    public void studentCardOpensStudentCourseHome() throws Exception {
        loginAs("1001", "student1");
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        // The student's catalogue has three cards, one fewer than the teacher's.
        RecyclerView list = catalogue(hub, 3); // Mathematics, its exams, Physics: class 11's courses
        Intent course = tap(hub, list, 0);
        assertEquals(StudentCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("301", course.getStringExtra("courseID"));
        // The student course screen receives the course ware as cwID, not cwareID.
        assertEquals("30111", course.getStringExtra("cwID"));
    }
}
