package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A student's tasks of a course, on the course screen's task tab, and one task opened from there. */
@RunWith(RobolectricTestRunner.class)
public class StuTaskJobsTest extends AppTestBase {

    /** The tasks of the course's tab, scrolled and loaded on; then one of them opened. */
    @Test
    public void studentOpensATaskFromTheCoursesTaskTab() throws Exception {
        loginAs("1001", "student1");
        LessonListBean.LessonDetail d = new LessonListBean.LessonDetail();
        d.courseID = "301";
        d.cwareId = 3011;
        d.cwId = "30111";
        d.cwName = "Mathematics";
        d.courseFlag = 2;
        CourseDetailStore.setCourseDetail(new Gson().toJson(d));
        Intent it = new Intent().putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111")
                .putExtra("cwName", "Mathematics").putExtra("cwURL", "http://service.example/cware/3011").putExtra("broadID", "0");
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class, it).setup().get(); // as the course list opens it
        List<String> tabs = texts(course.findViewById(R.id.lay));
        NoPreloadViewPager pager = course.findViewById(R.id.viewpager_no_reload);
        pager.setCurrentItem(tabs.indexOf("任务"));
        StuTaskFragment tab = (StuTaskFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabs.indexOf("任务"));
        assertTrue(await(() -> tab.getView() != null));
        XListView list = tab.getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>(); // the tasks of the student's class, as the rows name them
        assertTrue(await(() -> {
            names.clear();
            for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.resourceName)).getText().toString());
            }
            return names.size() == 4;
        }));
        list.setSelection(3); // scrolled down to the last task, the footer in view
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer: no more tasks
        assertTrue(await(() -> LoadingDialog.dialog == null));
        assertEquals(3, list.getFirstVisiblePosition()); // the list stays where it was scrolled
        assertEquals("查看更多", ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString());
        int at = names.indexOf("Find a parabola at home") + 1; // row 0 is the list's header
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        TaskDetailActivity detail = follow(tab.getActivity());
        assertEquals("Find a parabola at home", ((TextView) detail.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("去作答", ((TextView) detail.findViewById(R.id.bar_right)).getText().toString());
    }
}
