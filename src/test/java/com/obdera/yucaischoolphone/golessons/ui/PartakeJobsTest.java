package com.obdera.yucaischoolphone.golessons.ui;

import static com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who of the class took part in the lesson's brainstorm 7002, where Han Mei has posted an idea. */
@RunWith(RobolectricTestRunner.class)
public class PartakeJobsTest extends AppTestBase {

    /** The students a page of the list shows. */
    private static String names(LessonActionPartakeStudentAct a, int page) {
        RecyclerView list = (RecyclerView) ((LessonActionPartakeStudentListFragment) a.getSupportFragmentManager().getFragments().get(page)).getView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.append(((TextView) row(list, i).findViewById(R.id.tv_user_name)).getText()).append(';');
        return out.toString();
    }

    /** J71: the brainstorm's participation, as its screen opens it: joined and not joined, then one class's. */
    @Test
    public void joinedAndNotJoinedByClass() throws Exception {
        loginAs("2001", "teacher1");
        LessonActionPartakeStudentAct a = Robolectric.buildActivity(LessonActionPartakeStudentAct.class, new Intent().putExtra("actionId", "7002")
                .putExtra("actionType", "2").putExtra("prepareID", "6101").putExtra("actionFromWhereGo", "0").putExtra("actionStatus", 1)).setup().get();
        TextView desc = a.findViewById(R.id.tv_desc);
        assertTrue(await(() -> "参与人数：1人".equals(desc.getText().toString()) && a.getSupportFragmentManager().getFragments().size() == 2));
        assertEquals("Han Mei;", names(a, 0));
        assertEquals("Li Lei;", names(a, 1));
        ((ViewPager) a.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        assertTrue(await(() -> "未参与人数：1人".equals(desc.getText().toString())));

        a.findViewById(R.id.bar_right).performClick();
        PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = classes.getContentView().findViewById(R.id.ll_container);
        assertEquals(2, items.getChildCount()); // all classes, Class 1
        assertEquals("Class 1", ((TextView) items.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        items.getChildAt(1).performClick();
        assertTrue(await(() -> "参与人数：1人".equals(desc.getText().toString())));
        assertEquals("Han Mei;", names(a, 0));
    }
}
