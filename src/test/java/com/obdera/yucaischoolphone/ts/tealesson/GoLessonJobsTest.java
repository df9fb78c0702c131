/*
 * Tests the lesson screen for today and the day before, for a teacher and for a student. lessons
 * unwraps the list adapter so that counts and items cover the lessons only. The teacher test
 * follows the in-class scene's button to the lesson detail, and the student test steps one day
 * back and reads the after-class reminder stored through SenceDao.
 */
package com.obdera.yucaischoolphone.ts.tealesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.ts.bean.TeaGoLessonListBean;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lessons of today against the stand-in's lessons (5001 going on all day, prepared as 6101; 5002, 5003 yesterday). */
@RunWith(RobolectricTestRunner.class)
public class GoLessonJobsTest extends AppTestBase {

    /**
     * A ListView that has header or footer views wraps its adapter in HeaderViewListAdapter.
     * Unwrapping it makes getCount and getItem index the lessons themselves, and the result is
     * null until an adapter is set, which the tests check before the count.
     */
    static ListAdapter lessons(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Today's lessons with the in-class scene; its button opens the lesson going on. */
    @Test
    public void teacherSeesTodaysLessonsAndOpensTheOneGoingOn() throws Exception {
        loginAs("2001", "teacher1");
        TeaGoLessonActivity a = Robolectric.buildActivity(TeaGoLessonActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_tea_go_lesson);
        // Today has one lesson for the teacher.
        assertTrue(await(() -> lessons(list) != null && lessons(list).getCount() == 1));
        TeaGoLessonListBean.ClassScheduleInfo lesson = (TeaGoLessonListBean.ClassScheduleInfo) lessons(list).getItem(0);
        // "1" is the status of the lesson going on; the lessons of the day before carry "0".
        assertEquals("1", lesson.lessonStatus);
        assertEquals("Room 101", lesson.roomName);
        // the scene from the timetable the screen synced
        assertTrue(await(() -> a.findViewById(R.id.tv_desc) != null
                && "正在上课，快去教室参加活动吧".equals(((TextView) a.findViewById(R.id.tv_desc)).getText().toString())));
        assertEquals("Mathematics", ((TextView) a.findViewById(R.id.tv_course_name_sence_in_teacher)).getText().toString());

        a.findViewById(R.id.tv_course_go_sence_in_teacher).performClick();
        // Runs the work posted to the main looper by the click, before the started activity is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(LessonsDetailListAct.class.getName(), next[0].getComponent().getClassName());
        // The lesson detail receives the syllabus id of the lesson going on and the id it was
        // prepared under.
        assertEquals("5001", next[0].getStringExtra("syllabusID"));
        assertEquals("6101", next[0].getStringExtra("prepareID"));
    }

    /** Another day of the term: the day before has the two lessons that are over, none going on. */
    @Test
    public void studentStepsToYesterdaysLessons() throws Exception {
        loginAs("1001", "student1");
        TeaGoLessonActivity a = Robolectric.buildActivity(TeaGoLessonActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_tea_go_lesson);
        assertTrue(await(() -> lessons(list) != null && lessons(list).getCount() == 1));
        TextView day = a.findViewById(R.id.tv_date_txt);
        // The label starts with the term once the term has loaded, and only then does the left
        // arrow step to another day.
        assertTrue("the term is known", await(() -> day.getText().toString().startsWith("第")));
        // The left arrow moves the shown day back by one.
        a.findViewById(R.id.iv_left_btn).performClick();
        assertTrue(await(() -> lessons(list).getCount() == 2));
        for (int i = 0; i < 2; i++) assertEquals("0", ((TeaGoLessonListBean.ClassScheduleInfo) lessons(list).getItem(i)).lessonStatus);
        // tv_today shows once the shown day is not today.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_today).getVisibility());
        // the after-class reminders the scene synced: yesterday's lessons, over, to be rated
        assertTrue(await(() -> SenceDao.getPendingRemind(a) != null));
        assertTrue(SenceDao.getPendingRemind(a).getContent().startsWith("Rate the lesson"));
    }
}
