/*
 * Checks how JpushService routes an opened push notification to a screen. The helper open builds
 * the intent that the push SDK delivers, with the payload JSON nested as a string inside the extra
 * JSON. It runs one start command on the service and returns the next activity the application
 * recorded as started, or null. Each test logs a user in first and drains the started-activity
 * queue, so screens started by the login do not count. The teacher test shows that course-work
 * pushes start nothing at once and that the faq push opens its screen later.
 */
package com.obdera.yucaischoolphone.phone.jpush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.FaqTeaActivity;
import com.obdera.yucaischoolphone.golessons.ui.randomask.AnswerResultDialogActivity;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.ui.MorePlugerActivity;
import com.obdera.yucaischoolphone.prepare.ui.RecordListActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.ts.activity.MessageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification of each type, delivered to the push service as the push SDK does, opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class JpushServiceTest extends AppTestBase {

    /** Delivers an opened notification of the given course-work type with its data; returns the screen it starts. */
    private static Intent open(String type, String... data) throws Exception {
        JSONObject d = new JSONObject().put("action", "zygj").put("type", type);
        // data is read as key, value pairs. A trailing odd key is dropped because i + 1 must stay
        // inside the array, so open(t, "a") adds nothing.
        for (int i = 0; i + 1 < data.length; i += 2) d.put(data[i], data[i + 1]);
        // The extra holds a second JSON object whose data field is the inner object serialized to
        // a string, so the payload is parsed at two levels. The alert text only names the type.
        Intent push = new Intent(JpushService.ACTION_NOTIFICATION_OPENED).putExtra("cn.jpush.android.ALERT", "New " + type)
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("action", "zygj").put("data", d.toString()).toString());
        // create then startCommand(0, 1) runs onCreate and one onStartCommand synchronously, with
        // flags 0 and start id 1.
        Robolectric.buildService(JpushService.class, push).create().startCommand(0, 1);
        // The application's queue is read, not the service's, so starts made from any context are
        // caught. It yields null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asserts that the intent targets StudentCourseActivity on the given column. The column is
     * read with 0 as default, so a missing extra fails for columns 2 to 5. The intent is handed
     * back for further checks.
     */
    private static Intent course(int column, Intent it) {
        assertEquals(StudentCourseActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(column, it.getIntExtra("columnId", 0));
        return it;
    }

    @Test
    public void eachPushTypeOpensItsScreenForAStudent() throws Exception {
        loginAs("1001", "student1");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Homework goes to column 2, exam to 4, task to 3 and faq to 5. The course-work types are
        // checked by cwID and the others by courseID.
        assertEquals("30111", course(2, open("jpush_action_homework", "cwID", "30111", "chapterID", "1")).getStringExtra("cwID"));
        assertEquals("30311", course(4, open("jpush_action_exam", "cwID", "30311")).getStringExtra("cwID"));
        assertEquals("301", course(3, open("jpush_action_task", "courseID", "301")).getStringExtra("courseID"));
        assertEquals("303", course(5, open("jpush_action_faq", "courseID", "303")).getStringExtra("courseID"));
        assertEquals(MessageActivity.class.getName(), open("jpush_action_notice", "courseID", "301").getComponent().getClassName());
        // The coins push carries userCoins, which the started screen receives as coinsNum.
        Intent coins = open("jpush_action_shakeCoins", "userCoins", "5");
        assertEquals(AnswerResultDialogActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals("5", coins.getStringExtra("coinsNum"));
        Intent preview = open("jpush_action_preView", "courseID", "301");
        assertEquals(RecordListActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("301", preview.getStringExtra("OUT_CourseID"));
    }

    @Test
    public void teacherGetsTheFaqScreenOfTheCourseButNoStudentCoursePage() throws Exception {
        loginAs("2001", "teacher1");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // For a teacher neither push starts a screen synchronously, so open returns null both
        // times.
        assertNull(open("jpush_action_homework", "cwID", "30111"));
        assertNull(open("jpush_action_faq", "courseID", "302"));
        Intent[] faq = new Intent[1];
        // The faq screen starts later, so await polls the queue. The one-element array lets the
        // lambda keep the intent it found.
        assertTrue(await(() -> (faq[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(FaqTeaActivity.class.getName(), faq[0].getComponent().getClassName());
        // The push carried only courseID 302, so cwName, cwID and cwareID must come from the
        // course data the app looks up.
        assertEquals("English", faq[0].getStringExtra("cwName"));
        assertEquals("30211", faq[0].getStringExtra("cwID"));
        assertEquals("3021", faq[0].getStringExtra("cwareID"));
    }

    /** The plugin list (an orphan screen, opened by intent): the student's plugins as the app builds them. */
    @Test
    public void morePlugerScreenShowsTheStudentsPlugins() throws Exception {
        loginAs("1001", "student1");
        MorePlugerActivity more = Robolectric.buildActivity(MorePlugerActivity.class).setup().get();
        GridView grid = more.findViewById(R.id.phone_more_pluger_gridview);
        List<String> names = new ArrayList<>();
        // Collects each adapter item's name in order. The list is compared exactly, so adding,
        // removing or reordering a plugin fails here.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Pluger) grid.getAdapter().getItem(i)).getName());
        assertEquals(Arrays.asList("签到", "课表", "课堂记录", "讲座", "任务", "过程考核", "作业", "考试", "答疑板", "消息", "无纸化",
                "自助购课", "直播"), names);
        // Also checks the grid's rendered views, not only the adapter's items.
        assertTrue(texts(grid).contains("无纸化"));
    }

    /** A homework push, followed as the system opens it: the course found by its cwID, on its homework tab. */
    @Test
    public void homeworkPushOpensTheCourseOnItsHomeworkTab() throws Exception {
        loginAs("1001", "student1");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The intent that open returns is used to build the activity, the way the system would
        // launch it.
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class,
                open("jpush_action_homework", "cwID", "30111")).setup().get();
        assertTrue(await(() -> texts(course).contains("Quadratic functions practice")));
        // The cwID 30111 from the push resolves to course ware 3011. Column 2 lands the pager on
        // item 1.
        assertEquals("3011", course.cwareId);
        assertEquals(1, ((NoPreloadViewPager) course.findViewById(R.id.viewpager_no_reload)).getCurrentItem());
        assertFalse(course.isFinishing());
    }
}
