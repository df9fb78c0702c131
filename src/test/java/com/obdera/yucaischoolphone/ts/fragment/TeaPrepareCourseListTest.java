package com.obdera.yucaischoolphone.ts.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.view.LessonImportDialog;
import com.obdera.yucaischoolphone.ts.activity.TeaPrepareCourseListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.PrepareRoutes;
import schoolserver.SchoolServer;

/** The course's lesson list (TeaPrepareCourseListFragment) after a preparation is shared into another lesson. */
@RunWith(RobolectricTestRunner.class)
public class TeaPrepareCourseListTest extends AppTestBase {

    @After
    public void restoreSeeds() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) PrepareRoutes.seed(here.store);
    }

    @Test
    public void sharedPreparationRefreshesTheListInPlace() throws Exception {
        loginAs("2001", "teacher1");
        AppPreferences.getInstance().saveString("classList", "[{\"classID\":\"11\",\"className\":\"Class 1\",\"studentNum\":\"2\"}]");
        TeaPrepareCourseListActivity course = Robolectric.buildActivity(TeaPrepareCourseListActivity.class,
                new Intent(ModelApplication.appContext, TeaPrepareCourseListActivity.class).putExtra("cwName", "Mathematics")
                        .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111")).setup().get();
        XListView list = course.findViewById(R.id.class_listview);
        assertTrue(await(() -> lessons(list) != null && lessons(list).getCount() == 2));
        lessons(list).getView(0, null, list).findViewById(R.id.send_tv).performClick();
        LessonImportDialog share = (LessonImportDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LessonImportDialog).findFirst().get();
        ListView targets = share.findViewById(R.id.class_listview);
        assertTrue(await(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 2));
        targets.performItemClick(null, 1, 1);
        share.findViewById(R.id.send_tv).performClick();
        assertTrue(await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && !share.isShowing()));
        // the refetched lessons replace the list: each lesson once, the second now with the shared steps
        assertTrue(await(() -> lessons(list).getCount() == 2
                && texts(lessons(list).getView(1, null, list)).toString().contains("环节：2个")));
    }

    private static ListAdapter lessons(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
