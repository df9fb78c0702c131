/*
 * Tests the course selection screen. Courses load already chosen, and tapping a row toggles it.
 * The total text and the select-all header follow each toggle, and the order button opens the
 * order screen with the chosen sum. The package-visible helpers find rows by their text among the
 * RecyclerView's current children, so only rows that are laid out can be tapped or checked;
 * MeOrderJobsTest reuses tap. Orders the server store kept are cleared after each test whenever
 * this JVM owns that server.
 */
package com.obdera.yucaischoolphone.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** My courses: choose, the running total, the order; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfCourseJobsTest extends AppTestBase {

    @After
    public void forgetOrders() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) here.store.orders.clear();
    }

    /**
     * Returns the total exactly as shown, for example "144.5" or "0.0", so tests compare strings
     * rather than numbers.
     */
    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_select_num)).getText().toString();
    }

    /** Taps the row of the course with that name. */
    static void tap(Activity a, String name) {
        // Uses the course list of this screen; the overload below takes any RecyclerView.
        tap(a, a.findViewById(R.id.rv_recyclerView), name);
    }

    static void tap(Activity a, RecyclerView list, String name) {
        // The first child whose texts contain the name is clicked. A row scrolled out of view has
        // no child and ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The check icon the row of the course with that name shows. */
    static int check(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.rv_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The Robolectric shadow reports which drawable resource the icon was created from, so
            // the check compares R.drawable ids rather than bitmaps.
            if (texts(row).contains(name)) return shadowOf(((ImageView) row.findViewById(R.id.iv_item_check)).getDrawable()).getCreatedFromResId();
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void chosenCoursesAreTotalledAndOrdered() throws Exception {
        loginAs("1001", "student1");
        SelfCourseActivity a = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        // Both conditions are awaited together: the row can appear before the total reaches 144.5,
        // the sum with every course chosen.
        assertTrue(await(() -> texts(a).contains("Physics") && "144.5".equals(total(a))));
        assertTrue(texts(a).contains("Mathematics"));
        tap(a, "Physics");
        // Removing Physics drops 144.5 to 99.0, so Physics costs 45.5 and Mathematics 99.
        assertEquals("99.0", total(a));
        a.findViewById(R.id.tv_go_count).performClick();
        Activity order = follow(a);
        assertTrue(await(() -> texts(order).contains("应付款：¥99")));
        // The order screen receives only the still-chosen courses, so Physics is absent and the
        // amount is 99.
        assertFalse(texts(order).contains("Physics"));
    }

    /** All courses come chosen, checked; one taken out (unchecked) and chosen again makes all chosen again: the header offers to clear them. */
    @Test
    public void aCourseTakenOutAndChosenAgainLeavesAllChosen() throws Exception {
        loginAs("1001", "student1");
        SelfCourseActivity a = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        assertTrue(await(() -> texts(a).contains("Physics") && "144.5".equals(total(a))));
        assertTrue(await(() -> check(a, "Physics") == R.drawable.list_btn_checkbox_selected));
        tap(a, "Physics");
        // One course taken out switches the header back to its select-all label at once, while the
        // icon change is awaited.
        assertEquals("全选", ((TextView) a.findViewById(R.id.tv_select_all)).getText().toString());
        assertTrue(await(() -> check(a, "Physics") == R.drawable.list_btn_checkbox_unselected));
        assertEquals(R.drawable.list_btn_checkbox_selected, check(a, "Mathematics"));
        tap(a, "Physics");
        // Re-choosing Physics restores the full 144.5 and flips the header to its clear-all label.
        assertEquals("144.5", total(a));
        assertEquals("取消全选", ((TextView) a.findViewById(R.id.tv_select_all)).getText().toString());
    }

    @Test
    public void nothingChosenIsNotOrdered() throws Exception {
        loginAs("1001", "student1");
        SelfCourseActivity a = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        assertTrue(await(() -> "144.5".equals(total(a))));
        // With every course chosen, the header click clears them all, giving a total of 0.0.
        a.findViewById(R.id.tv_select_all).performClick();
        assertEquals("0.0", total(a));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        a.findViewById(R.id.tv_go_count).performClick();
        // Idling lets the click's handler post the toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未选择课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orphanScreenOrdersAllCourses() throws Exception {
        loginAs("1001", "student1");
        // This activity class has no row taps here. Ordering straight away sends every course, so
        // the amount equals the full 144.5.
        SelfCourseActivityTest a = Robolectric.buildActivity(SelfCourseActivityTest.class).setup().get();
        assertTrue(await(() -> "144.5".equals(total(a))));
        a.findViewById(R.id.tv_go_count).performClick();
        Activity order = follow(a);
        assertTrue(await(() -> texts(order).contains("应付款：¥144.5")));
    }
}
