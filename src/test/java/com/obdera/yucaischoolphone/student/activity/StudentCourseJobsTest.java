/*
 * Tests of the student course home. They cover opening Mathematics from the hub, the tab titles
 * and page arguments, the video list, a pull-down refresh that the server refuses, and parsing a
 * video list reply into CourseDataDao. A last test checks that a column picked in ColumnActivity
 * stays shown after the course was opened on its homework column. openMathematics and videoNames
 * are public static helpers that other tests can reuse. Each test logs in as 1001 and waits on
 * asynchronous loads with await.
 */
package com.obdera.yucaischoolphone.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.data.CourseVideoRequest;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.ui.DownloadVideoFragment;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.student.fragment.WrongQuestionFragment;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.student.view.columnmanage.ColumnActivity;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/** The student course home, opened as the catalogue's card opens it. */
@RunWith(RobolectricTestRunner.class)
public class StudentCourseJobsTest extends AppTestBase {

    /** Opens the student's first course card (Mathematics) in the course hub, as a student taps it. */
    public static StudentCourseActivity openMathematics() throws Exception {
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        RecyclerView cards = hub.findViewById(R.id.lv_list);
        // The hub is ready once all three course cards are laid out; card 0 is Mathematics.
        assertTrue(await(() -> cards.getChildCount() == 3));
        cards.getChildAt(0).performClick();
        return follow(hub);
    }

    /** The names of the videos a course's video list shows. */
    public static List<String> videoNames(ListView list) {
        List<String> names = new ArrayList<>();
        // Rows that are not VideoInfo are skipped, so chapter rows do not count as videos.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VideoInfo) names.add(((VideoInfo) item).getVideoName());
        }
        return names;
    }

    @Test
    public void tabsOpenWithCourseAndVideoListLoads() throws Exception {
        loginAs("1001", "student1");
        StudentCourseActivity a = openMathematics();
        assertEquals(List.of("视频", "作业", "任务", "考试", "问答", "成绩", "上课记录", "错题集", "收藏题集"),
                texts(a.findViewById(R.id.lay)));
        assertEquals(9, a.pagerAdapter.getCount());
        // Each of the first six tabs carries courseware 3011 in its arguments.
        for (int i = 0; i < 6; i++) assertEquals("tab " + i, "3011", a.pagerAdapter.getItem(i).getArguments().getString("cwareID"));
        // Tab 7 is the wrong-question page, which takes course 301 rather than the courseware ID.
        assertEquals("301", ((WrongQuestionFragment) a.pagerAdapter.getItem(7)).courseId);

        DownloadVideoFragment videos = (DownloadVideoFragment) a.pagerAdapter.getItem(0);
        ListView list = videos.getView().findViewById(R.id.videoListView);
        assertTrue(await(() -> list.getAdapter() != null && videoNames(list).size() == 3));
        assertEquals(List.of("Lesson 1 Introduction", "Lesson 2 Listening", "Lesson 3 Exercises"), videoNames(list));
        assertEquals("主讲老师：Wang Fang", ((TextView) videos.getView().findViewById(R.id.tv_name_teacher)).getText().toString());
        // Progress is awaited because it arrives after the list, as 0.0% for a student who has
        // watched nothing.
        assertTrue(await(() -> "已完成：0.0%".equals(((TextView) videos.getView().findViewById(R.id.tv_progress)).getText().toString())));
    }

    /** Pulled down while the app's key has expired, the list the server refuses keeps the course's stored chapters and videos, and its message shows. */
    @Test
    public void aRefusedRefreshKeepsTheStoredList() throws Exception {
        loginAs("1001", "student1");
        StudentCourseActivity a = openMathematics();
        ListView list = a.findViewById(R.id.videoListView);
        assertTrue(await(() -> list.getAdapter() != null && videoNames(list).size() == 3));
        // Replacing the private key with "stale" makes the server refuse the refresh request.
        AppPreferences.getInstance().setPrivateKey("stale");
        // A press, two moves down and a release at y = 400 form a pull far enough to start a
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y : new int[] {200, 400}) list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0)); // the header shows from the second move
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        // Right after release, the header shows the refreshing text.
        assertTrue(texts(list).contains("正在刷新..."));
        // The refresh ends even though it fails, which clears the header text.
        assertTrue(await(() -> !texts(list).contains("正在刷新...")));
        assertEquals(5, CourseDataDao.getChapterVideoList("3011", "", "1001").size()); // two chapters, three videos
        // The toast carries the server's refusal message.
        assertTrue(await(() -> ShadowToast.showedToast("key expired")));
    }

    /** A read video list holds each video once, a type 3 one as well, and stores only the others; a reply lacking a list keeps them stored. */
    @Test
    public void aReadVideoListHoldsEachVideoOnce() throws Exception {
        loginAs("1001", "student1");
        // The decoded reply holds one chapter c1 and two videos, where v2 has videotype 3.
        String ret = "{\"chapterList\":[{\"chapterid\":\"c1\",\"chaptertname\":\"Chapter 1\",\"openStart\":\"1\"}],\"courseware\":["
                + "{\"NodeID\":\"v1\",\"chapterid\":\"c1\",\"videoname\":\"Lesson 1\",\"videotype\":\"1\"},"
                + "{\"NodeID\":\"v2\",\"chapterid\":\"c1\",\"videoname\":\"Notes\",\"videotype\":\"3\"}]}";
        // The reply wraps ret as Base64 under code 1; parseVideoList decodes it and also stores
        // the result through CourseDataDao for courseware 3099.
        HashMap result = new CourseVideoRequest(RuntimeEnvironment.getApplication(), "", "3099", null, null).parseVideoList(
                "{\"code\":1,\"ret\":\"" + Base64.getEncoder().encodeToString(ret.getBytes(StandardCharsets.UTF_8)) + "\"}");
        List<?> videos = (List<?>) result.get("videos");
        // Both videos come back once each, the type 3 video included.
        assertEquals(List.of("Lesson 1", "Notes"), videos.stream().map(v -> ((VideoInfo) v).getVideoName()).collect(Collectors.toList()));
        assertEquals(2, CourseDataDao.getChapterVideoList("3099", "", "1001").size()); // the chapter and Lesson 1
        // A reply whose chapterList is empty and which has no courseware at all.
        new CourseVideoRequest(RuntimeEnvironment.getApplication(), "", "3099", null, null).parseVideoList(
                "{\"code\":1,\"ret\":\"" + Base64.getEncoder().encodeToString("{\"chapterList\":[]}".getBytes(StandardCharsets.UTF_8)) + "\"}");
        // The two stored rows survive that reply unchanged.
        assertEquals(2, CourseDataDao.getChapterVideoList("3099", "", "1001").size());
    }

    /** Opened on its homework column (as a homework push opens it), the course keeps the exam column the student then picks. */
    @Test
    public void aColumnPickedAfterAPushOpenStaysShown() throws Exception {
        loginAs("1001", "student1");
        // columnId 2 opens the course on its homework column, as a homework push would.
        StudentCourseActivity a = Robolectric.buildActivity(StudentCourseActivity.class,
                new Intent().putExtra("courseID", "301").putExtra("cwID", "30111").putExtra("columnId", 2)).setup().get();
        NoPreloadViewPager pager = a.findViewById(R.id.viewpager_no_reload);
        // The homework column sits at pager index 1.
        assertTrue(await(() -> a.pagerAdapter != null && pager.getCurrentItem() == 1));
        // Kept so the test can tell when the pages have been rebuilt.
        Fragment before = a.pagerAdapter.getItem(3);
        a.findViewById(R.id.tv_edit).performClick();
        ColumnActivity columns = follow(a);
        ((GridView) columns.findViewById(R.id.column_selected_grid)).performItemClick(null, 3, 0); // 考试
        // Passes ColumnActivity's result code and intent back to the course, as Android would on
        // return.
        shadowOf(a).receiveResult(columns.getIntent(), shadowOf(columns).getResultCode(), shadowOf(columns).getResultIntent());
        assertTrue(await(() -> a.pagerAdapter.getItem(3) != before)); // the course's pages, built again from its reply
        // The exam column is at index 3, and the pager stays there after the rebuild.
        assertEquals(3, pager.getCurrentItem());
    }
}
