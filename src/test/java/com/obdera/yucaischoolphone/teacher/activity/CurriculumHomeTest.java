/*
 * Checks the course hub's home screen for both roles: a student gets a bottom bar whose five tabs
 * swap the fragment in the ll_fmragmemt container, while a teacher gets the course list with the
 * bar hidden. The shown helper flushes pending fragment transactions before reading the container,
 * so each check sees the fragment the last click asked for.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListFragment;
import com.obdera.yucaischoolphone.ts.fragment.CurriculumFragment;
import com.obdera.yucaischoolphone.ts.fragment.MarkFragment;
import com.obdera.yucaischoolphone.ts.tealesson.TeaGoLessonFragment;
import com.obdera.yucaischoolphone.webcast.ui.WebCastListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course hub, with a student's bottom tabs and a teacher's course list alone. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumHomeTest extends AppTestBase {

    /**
     * Finds the fragment now in the hub's content container.
     */
    private static Fragment shown(CurriculumHomeActivity hub) {
        // Fragment commits from a tab click are asynchronous; executing them first makes the
        // lookup see the newly chosen tab.
        hub.getSupportFragmentManager().executePendingTransactions();
        return hub.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt);
    }

    @Test
    public void studentSwitchesBetweenTheFiveTabs() throws Exception {
        // The student role makes the hub show its bottom tabs.
        loginAs("1001", "student1");
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_bottom).getVisibility());
        // The course list is shown before any tab is tapped.
        assertTrue(shown(hub) instanceof CurriculumFragment);
        ViewGroup bar = hub.findViewById(R.id.bar);
        // Expected fragment class for each bar child, in bar order.
        Class<?>[] tabs = {CurriculumFragment.class, WebCastListFragment.class, TeaGoLessonFragment.class,
                DaiBanListFragment.class, MarkFragment.class};
        // Goes from the last tab down to the first, so every click moves to a different tab and
        // the loop ends back on the course list.
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            assertEquals(tabs[i], shown(hub).getClass());
        }
        // the to-do tab lists the student's open work
        bar.getChildAt(3).performClick();
        // The to-do tab loads the student's open work asynchronously.
        assertTrue(await(() -> texts(hub).contains("Homework: quadratic functions")));
    }

    @Test
    public void teacherSeesTheCourseListWithoutTabs() throws Exception {
        // A teacher login hides the bottom bar.
        loginAs("2001", "teacher1");
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        assertEquals(View.GONE, hub.findViewById(R.id.ll_bottom).getVisibility());
        // A teacher still starts on the course list.
        assertTrue(shown(hub) instanceof CurriculumFragment);
    }
}
