package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailNewAct;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.FaqRoutes;
import schoolserver.SchoolServer;

/** J53-J57: a student's questions, asking with an image and a voice note, the board, the teacher's Q&A, topics. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        if (SchoolServer.startOnce() != null) FaqRoutes.reseed();
    }

    /** The course page of Mathematics on its Q&A tab, as the course list opens it. */
    static StuAskAnswerFragment openCourseFaq() {
        CourseDetailStore.setCourseDetail("{\"courseID\":\"301\",\"cwareId\":3011,\"cwId\":\"30111\",\"boardID\":401,\"cwName\":\"Mathematics\"}");
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class, new Intent()
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111").putExtra("broadID", "401")
                .putExtra("cwName", "Mathematics")).setup().get();
        ((NoPreloadViewPager) course.findViewById(R.id.viewpager_no_reload)).setCurrentItem(4); // the 问答 tab
        StuAskAnswerFragment[] faq = new StuAskAnswerFragment[1];
        assertTrue(await(() -> {
            for (Fragment f : course.getSupportFragmentManager().getFragments()) {
                if (f instanceof StuAskAnswerFragment && f.getView() != null) faq[0] = (StuAskAnswerFragment) f;
            }
            return faq[0] != null;
        }));
        return faq[0];
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void studentListsWithdrawsAndOpensQuestions() throws Exception {
        loginAs("1001", "student1");
        StuAskAnswerFragment faq = openCourseFaq();
        ListView list = faq.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows(list) == 2));
        assertTrue(texts(faq.getView()).contains("What does the discriminant tell?"));

        // the answered one stays; the open one is withdrawn
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        assertEquals("已经被回答过的答疑不允许删除", ShadowToast.getTextOfLatestToast());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().exitButton.performClick();
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1));

        // the thread shows the teacher's answer
        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        FaqDetailNewAct thread = follow(faq.getActivity());
        RecyclerView items = thread.findViewById(R.id.recycler_view);
        assertTrue(await(() -> items.getAdapter() != null));
        FaqItemBean.FaqListBean asked = ((BaseQuickAdapter<FaqItemBean.FaqListBean, ?>) items.getAdapter()).getData().get(0);
        assertEquals("Why is the vertex at -b/2a?", asked.getTitle());
        assertTrue(asked.getAnswer().startsWith("Complete the square"));
    }
}
