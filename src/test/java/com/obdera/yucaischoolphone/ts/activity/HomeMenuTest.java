/*
 * Opens the main screen's category home as a student and as a teacher and checks the menu grid's
 * labels and the screen each tile starts. It also checks that a drag reorder survives a fresh
 * start, and that the teacher grid lays out two rows and responds to both a long press and a tap.
 * grid reads the fragment through its static instance, so after each openHome it refers to the
 * newest grid, and labels reads the adapter's order. tap and the live test take started intents
 * from the application's shadow. press sends real down and up events with a wall-clock hold
 * between them, and the length of that hold separates a long press from a tap.
 */
package com.obdera.yucaischoolphone.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.MainActivity;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCoursePeakActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaDataActivity;
import com.obdera.yucaischoolphone.ts.adapter.HomeGridEditAdapter;
import com.obdera.yucaischoolphone.ts.fragment.MarkActivity;
import com.obdera.yucaischoolphone.ts.view.handygridview.HandyGridView;
import com.obdera.yucaischoolphone.webcast.ui.WebCastListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category home's menu grid per role, and a long-press reorder kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends AppTestBase {

    private static HandyGridView grid() {
        // instance is static, so after a second openHome this is the new fragment's grid. Child
        // views exist only once the grid has been laid out, hence the wait.
        HandyGridView grid = TSEditHomeGrideViewFragment.instance.getView().findViewById(R.id.grid_hands);
        assertTrue(await(() -> grid.getChildCount() > 0));
        return grid;
    }

    private static List<String> labels(HandyGridView grid) {
        List<String> out = new ArrayList<>();
        HomeGridEditAdapter adapter = (HomeGridEditAdapter) grid.getAdapter();
        // Labels follow the adapter's bean order, which a drag changes, not the positions of the
        // child views.
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getBean(i).name);
        return out;
    }

    private static Intent tap(HandyGridView grid, String label) {
        int at = labels(grid).indexOf(label);
        // The index is passed as both position and id. The intent is read from the application and
        // is null if the tap starts nothing.
        grid.performItemClick(grid.getChildAt(at), at, at);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "1")).setup().get();
    }

    @Test
    public void studentReordersTheMenuByLongPressAndFindsItAgain() throws Exception {
        loginAs("1001", "student1");
        openHome();
        HandyGridView grid = grid();
        assertEquals(Arrays.asList("课程", "上课", "成绩", "直播", "课外活动", "消息", "票据"), labels(grid));
        assertEquals(MarkActivity.class.getName(), tap(grid, "成绩").getComponent().getClassName());
        assertEquals(CurriculumHomeActivity.class.getName(), tap(grid, "课程").getComponent().getClassName());

        // hold "课程" and drag it onto "直播"'s place
        View from = grid.getChildAt(0), to = grid.getChildAt(3);
        // The long-click listener is called directly on item 0. A true result means it took the
        // press and the grid is now dragging.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, from, 0, 0));
        long t = SystemClock.uptimeMillis();
        float x = to.getLeft() + to.getWidth() / 2f, y = to.getTop() + to.getHeight() / 2f;
        // The target's centre is given in the grid's own coordinates, because a child's left and
        // top are relative to the grid.
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Dropping item 0 on position 3 shifts items 1 to 3 one place left and puts 课程 at index 3.
        List<String> moved = Arrays.asList("上课", "成绩", "直播", "课程", "课外活动", "消息", "票据");
        assertEquals(moved, labels(grid));

        // the next start shows the saved order, and taps follow the items
        openHome();
        // The second MainActivity reads the saved order, and the tap is looked up by label, so it
        // follows the moved item.
        HandyGridView again = grid();
        assertEquals(moved, labels(again));
        assertEquals(CurriculumHomeActivity.class.getName(), tap(again, "课程").getComponent().getClassName());
    }

    @Test
    public void teacherGetsTheTeacherMenu() throws Exception {
        loginAs("2001", "teacher1");
        openHome();
        HandyGridView grid = grid();
        assertEquals(Arrays.asList("课程", "上课", "数据", "直播", "消息", "蜂值", "课外活动", "票据"), labels(grid));
        assertEquals(TeaDataActivity.class.getName(), tap(grid, "数据").getComponent().getClassName());
    }

    /** Holds a finger on the item for the given time, then lifts it. */
    private static void press(HandyGridView grid, View item, long millis, Runnable whileHeld) {
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // The hold is measured in wall-clock time, while event times come from SystemClock. The up
        // event keeps t as its down time, so both events belong to one gesture.
        long t = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + millis;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The result of await is ignored; it only serves to let the given time pass.
        await(() -> System.currentTimeMillis() > end);
        // Runs while the finger is still down, so checks can see the picked-up state.
        whileHeld.run();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void teacherSeesBothRowsAndOpensTheLiveTileAfterAFreshStart() throws Exception {
        loginAs("2001", "teacher1");
        openHome();
        HandyGridView grid = grid();
        Intent live = tap(grid, "直播");
        assertEquals(WebCastListActivity.class.getName(), live.getComponent().getClassName());
        WebCastListActivity lives = Robolectric.buildActivity(WebCastListActivity.class, live).setup().get();
        // The live list is polled until the seeded live title appears among its texts.
        assertTrue(await(() -> texts(lives.findViewById(R.id.lv_tea_go_lesson)).contains("Acids and bases, experiments live")));

        // all eight items are laid out, the second row below the first and inside the grid
        assertEquals(8, grid.getChildCount());
        // Item 4 starting below item 0 means the first row holds four items, and item 7's bottom
        // within the grid's height means the second row is not clipped.
        assertTrue(grid.getChildAt(4).getTop() >= grid.getChildAt(0).getBottom());
        assertTrue(grid.getChildAt(7).getBottom() <= grid.getHeight());

        // the second row's 蜂值 is picked up by a long press and opens by a tap
        View peak = grid.getChildAt(labels(grid).indexOf("蜂值"));
        // After a 1000 ms hold the item is scaled to 1.2 as picked up, and it returns to 1 once
        // released.
        press(grid, peak, 1000, () -> assertEquals(1.2f, peak.getScaleX(), 0));
        assertEquals(1f, peak.getScaleX(), 0);
        // A 50 ms press counts as a tap. The peak screen may start after a delay, so its intent is
        // awaited.
        press(grid, peak, 50, () -> { });
        Intent[] opened = new Intent[1];
        assertTrue(await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(TeaCoursePeakActivity.class.getName(), opened[0].getComponent().getClassName());
    }
}
