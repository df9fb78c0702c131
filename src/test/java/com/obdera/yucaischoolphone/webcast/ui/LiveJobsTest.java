/*
 * Exercises the live screens and the replay screens. The list is checked per day and through the
 * calendar dialog, a free live is added and entered, and a paid live goes to an order screen;
 * replays are reached through chapters(), which logs in as the teacher and opens the chapter list
 * of one ended live. Replays are checked through the mobile-data warning, the player settings and
 * speed menu, a handout that follows playback time, and a room replay with its chat, pause and
 * landscape swap. Helpers find rows and views by text or type and read private fields by
 * reflection, and the @After hook empties the server's orders.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.CdelVideoPlayer;
import com.obdera.classroom.cdelplayer.paper.PaperPlayerView;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcastgb.ui.ReplayActivity;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.ui.CoursewareJobsTest;
import com.obdera.yucaischoolphone.course.player.dialog.MobileNetDialog;
import com.obdera.yucaischoolphone.webcast.view.WebCastCourseMonthDateView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Live list by day, live detail: add, buy, enter the room; replays, their speed and chat; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends AppTestBase {

    /**
     * Titles of the live held today and of the one held tomorrow; the tests tell which day the
     * list shows by which title appears.
     */
    static final String TODAY = "Acids and bases, experiments live", TOMORROW = "Quadratic functions, live review";

    @After
    public void forgetOrders() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // Emptying the orders keeps purchase state made by one test out of the next.
        if (here != null) here.store.orders.clear();
    }

    /**
     * texts returns the strings of the list's views, so contains matches a whole text, not a
     * substring.
     */
    static List<String> rows(Activity a) {
        return texts(a.findViewById(R.id.lv_tea_go_lesson));
    }

    /** Taps the row of the live with that name. */
    static void tap(Activity a, String name) {
        tap((ListView) a.findViewById(R.id.lv_tea_go_lesson), name);
    }

    /**
     * Scans only the laid-out rows. performItemClick with the row's adapter position fires the
     * list's OnItemClickListener as a real tap would, and a missing title fails the test.
     */
    static void tap(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static boolean tapText(View view, String text) {
        // Searches depth-first and clicks the first TextView whose text matches exactly.
        // performClick returns false when that view has no listener, in which case the parent's
        // loop goes on to the next child.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The tv_price text serves as the detail's action button label, which changes with the live's
     * state.
     */
    static String button(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void listShowsTheLivesOfTheChosenDay() throws Exception {
        loginAs("1001", "student1");
        WebCastListActivity a = Robolectric.buildActivity(WebCastListActivity.class).setup().get();
        assertTrue(await(() -> rows(a).contains(TODAY)));
        assertTrue(rows(a).contains("直播中"));
        assertFalse(rows(a).contains(TOMORROW));

        // The right arrow moves the list to the next day.
        a.findViewById(R.id.iv_right_btn).performClick();
        assertTrue(await(() -> rows(a).contains(TOMORROW) && !rows(a).contains(TODAY)));
        assertTrue(rows(a).contains("预告"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_today).getVisibility());

        // the calendar marks the days with lives; tapping today's date lists today's lives again
        a.findViewById(R.id.image_course_grid).performClick();
        // awaitDialog(null) waits for the next dialog to be shown; here it is the calendar.
        Dialog calendar = awaitDialog(null);
        WebCastCourseMonthDateView month = calendar.findViewById(R.id.mdv_month_txt);
        int today = LocalDate.now().getDayOfMonth();
        assertTrue(await(() -> month.getMeasuredWidth() >= 0 && calendar.isShowing()));
        // the screen draws the month (Robolectric draws no dialog by itself)
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // Measuring, laying out and drawing the month at 700×600 happens before cell is called, so
        // the view has worked out its month by the time dayGrid is read.
        month.layout(0, 0, 700, 600);
        month.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
        int[] at = cell(month, today);
        // The grid has 7 columns and 6 rows. A tap goes to the cell's centre: for row 2, column 3
        // that is x = 3.5 × 700 / 7 = 350 and y = 2.5 × 600 / 6 = 250.
        float x = (at[1] + 0.5f) * month.getWidth() / 7, y = (at[0] + 0.5f) * month.getHeight() / 6;
        // A down event followed by an up event at the same point makes one tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(await(() -> rows(a).contains(TODAY) && !rows(a).contains(TOMORROW)));
    }

    /** Row and column of a day of the shown month in the calendar's grid. */
    static int[] cell(WebCastCourseMonthDateView month, int day) {
        // Reads the private dayGrid by reflection and returns {row, column} of the first cell
        // holding that day, or null when the grid is unset or lacks the day.
        try {
            Field grid = WebCastCourseMonthDateView.class.getDeclaredField("dayGrid");
            grid.setAccessible(true);
            int[][] days = (int[][]) grid.get(month);
            for (int row = 0; days != null && row < days.length; row++) {
                for (int col = 0; col < days[row].length; col++) if (days[row][col] == day) return new int[] {row, col};
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A free live shows the add label first and the enter label once added; a second tap opens the
     * room screen.
     */
    @Test
    public void freeLiveIsAddedAndItsRoomEntered() throws Exception {
        loginAs("1001", "student1");
        WebCastListActivity a = Robolectric.buildActivity(WebCastListActivity.class).setup().get();
        assertTrue(await(() -> rows(a).contains(TODAY)));
        tap(a, TODAY);
        WebCastDetailActivity d = follow(a);
        assertTrue(await(() -> "添加直播".equals(button(d))));
        d.findViewById(R.id.tv_price).performClick();
        assertTrue(await(() -> "进入直播".equals(button(d))));
        d.findViewById(R.id.tv_price).performClick();
        Welcome room = follow(d);
        assertTrue(texts(room).contains("直播间 room502"));
    }

    /**
     * The paid live of tomorrow shows its price, and tapping it opens an order screen with the
     * amount and course instead of adding the live.
     */
    @Test
    public void paidLiveIsOrderedNotAdded() throws Exception {
        loginAs("1001", "student1");
        WebCastListActivity a = Robolectric.buildActivity(WebCastListActivity.class).setup().get();
        a.findViewById(R.id.iv_right_btn).performClick();
        assertTrue(await(() -> rows(a).contains(TOMORROW)));
        tap(a, TOMORROW);
        WebCastDetailActivity d = follow(a);
        assertTrue(await(() -> "立即购买（¥99）".equals(button(d))));
        d.findViewById(R.id.tv_price).performClick();
        Activity order = follow(d);
        assertTrue(await(() -> texts(order).contains("应付款：¥99")));
        assertTrue(texts(order).contains("Mathematics"));
    }

    /**
     * Title of the ended live whose replays the chapter tests use.
     */
    static final String ENDED = "Forces and motion, exam review";

    /** The teacher's ended lives as the list's "直播回放" button opens them, then the one replayed. */
    static WebCastChapterActivity chapters() throws Exception {
        // Every test that calls chapters() runs as the teacher.
        loginAs("2001", "teacher1");
        WebCastListActivity list = Robolectric.buildActivity(WebCastListActivity.class).setup().get();
        assertTrue(await(() -> texts(list).contains("直播回放")));
        // The replay button is found by its text across the whole window.
        tapText(list.getWindow().getDecorView(), "直播回放");
        WebCastBackWareActivity wares = follow(list);
        ListView rows = wares.findViewById(R.id.listview);
        assertTrue(await(() -> texts(rows).contains(ENDED)));
        tap(rows, ENDED);
        WebCastChapterActivity chapters = follow(wares);
        ExpandableListView videos = chapters.findViewById(R.id.listview_expend);
        assertTrue(await(() -> videos.getExpandableListAdapter().getGroupCount() == 1));
        // The live has one group, and expanding it turns its videos into rows of the list.
        videos.expandGroup(0);
        return chapters;
    }

    static void play(WebCastChapterActivity chapters, int video) {
        ExpandableListView videos = chapters.findViewById(R.id.listview_expend);
        // More than two rows means the group header and at least two videos are laid out. Video n
        // sits at flat position 1 + n, after the header.
        await(() -> videos.getChildCount() > 2);
        videos.performItemClick(videos.getChildAt(1 + video), 1 + video, 0);
    }

    @Test
    public void replayWarnsOnMobileDataThenPlays() throws Exception {
        // No Wi-Fi is set in this test, so the first play shows the mobile-network warning before
        // the player opens.
        WebCastChapterActivity chapters = chapters();
        assertTrue(texts(chapters).contains(ENDED));
        play(chapters, 0);
        Dialog warning = awaitDialog(null);
        assertTrue(texts(warning.getWindow().getDecorView()).contains("当前在移动网络下，可能会产生流量费用"));
        ((MobileNetDialog) warning).getViews().confirmButton.performClick();
        // follow returns the player controller, and shown hands it its surface.
        WebCastPlayerController player = shown(follow(chapters));
        assertTrue(texts(player).contains(ENDED));
        // Wi-Fi only, set by default, keeps the player from streaming on mobile data
        assertEquals("已设置仅在WiFi下播放，请在设置中修改", ShadowToast.getTextOfLatestToast());

        // the player's settings allow mobile data and turn the system player off: the next replay plays on Vitamio
        player.findViewById(R.id.video_setting).performClick();
        Activity settings = follow(player);
        // Turns off Wi-Fi-only playback and the system player, then goes back to the chapter list.
        settings.findViewById(R.id.player_setting_wifi).performClick();
        settings.findViewById(R.id.player_setting_system).performClick();
        settings.findViewById(R.id.player_setting_back).performClick();
        play(chapters, 0);
        WebCastPlayerController fast = shown(follow(chapters));
        // The speed button starts at 1.0X.
        assertTrue(await(() -> "1.0X".equals(speed(fast).getText().toString())));
        assertEquals(View.VISIBLE, speed(fast).getVisibility());
        speed(fast).performClick();
        PopupWindow speeds = shadowOf(fast.getApplication()).getLatestPopupWindow();
        assertTrue(speeds.isShowing());
        // The fourth entry of the speed popup sets 1.5x, closes the popup and applies the speed to
        // the player, which is read by reflection and compared with zero tolerance.
        speeds.getContentView().findViewById(R.id.speed_btn_four).performClick();
        assertEquals("1.5x", speed(fast).getText().toString());
        assertFalse(speeds.isShowing());
        assertEquals(1.5f, ((CdelVideoPlayer) field(fast, "player")).getSpeed(), 0);
    }

    /** On Wi-Fi the replay plays; its handout tab shows the replay's notes, a section a minute, following the play. */
    @Test
    public void replayHandoutFollowsThePlay() throws Exception {
        // On Wi-Fi no warning dialog comes between the tap and the player.
        CoursewareJobsTest.onWifi();
        WebCastChapterActivity chapters = chapters();
        play(chapters, 0);
        WebCastPlayerController player = shown(follow(chapters));
        player.findViewById(R.id.paper_btn).performClick();
        // The handout view is the first child of paperView once paper_btn has been tapped.
        PaperPlayerView notes = (PaperPlayerView) ((LinearLayout) player.findViewById(R.id.paperView)).getChildAt(0);
        assertTrue(await(() -> notes.getHtml() != null && notes.getHtml().contains(ENDED + ", part 90")));
        assertTrue(await(() -> "jy503_1".equals(notes.getDivID())));
        // Advancing the main looper's clock by 61 seconds passes the one-minute mark, so the
        // handout moves from the first division to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("jy503_2", notes.getDivID());
    }

    /** The system gives the player's video its surface, as a shown window does. */
    static WebCastPlayerController shown(WebCastPlayerController player) {
        // Calls surfaceCreated on every callback registered with Robolectric's fake holder, as the
        // system does when the window is shown.
        SurfaceView view = player.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        return player;
    }

    static Button speed(Activity player) {
        return player.findViewById(R.id.speed_btn);
    }

    /**
     * getDeclaredField looks only at the object's runtime class, not its superclasses. A missing
     * field fails the test with an AssertionError.
     */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Video 1 is a room replay, which opens ReplayActivity with its chat instead of the player
     * controller.
     */
    @Test
    public void roomReplayOpensItsChat() throws Exception {
        WebCastChapterActivity chapters = chapters();
        play(chapters, 1);
        ReplayActivity replay = follow(chapters);
        assertTrue(texts(replay).contains("聊天记录"));
        assertTrue(texts(replay).stream().anyMatch(t -> t.trim().equals(ENDED))); // the replay's intro
        // once its video has a surface, the replay's chat shows the messages the replay has reached
        TextureView video = find(replay.getWindow().getDecorView(), TextureView.class);
        // Reporting a 600×400 surface texture to the video's listener lets playback start, and the
        // chat then fills up to the point the replay has reached.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 600, 400);
        ListView chat = replay.findViewById(com.obdera.webcastgb.R.id.live_chat_list);
        // The chat items are the formatted strings shown, sender name then message.
        assertTrue(await(() -> chat.getCount() == 2));
        assertEquals("Wang Fang: Welcome back, today we revise forces", chat.getItemAtPosition(0));
        assertEquals("Li Lei: Is friction a force too?", chat.getItemAtPosition(1));
    }

    /** Back from another app the replay plays on; in landscape the swap button puts the video in the main frame. */
    @Test
    public void replayPlaysOnAfterAPauseAndSwapsInLandscape() throws Exception {
        WebCastChapterActivity chapters = chapters();
        play(chapters, 1);
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(chapters).getNextStartedActivity()) != null));
        // The activity is built from the captured intent through an ActivityController, unlike
        // follow, so the test can drive its lifecycle.
        ActivityController<ReplayActivity> c = Robolectric.buildActivity(ReplayActivity.class, next[0]).setup();
        ReplayActivity replay = c.get();
        TextureView video = find(replay.getWindow().getDecorView(), TextureView.class);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 600, 400);
        IjkMediaPlayer player = (IjkMediaPlayer) field(replay, "player");
        assertTrue(await(player::isPlaying));
        // Pause, stop, restart and resume reproduce leaving for another app and coming back, and
        // the player must still be playing afterwards.
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // Switches the configuration to landscape before the swap button is tapped.
        RuntimeEnvironment.setQualifiers("+land");
        replay.findViewById(com.obdera.webcastgb.R.id.replay_swap).performClick();
        ViewGroup main = replay.findViewById(com.obdera.webcastgb.R.id.linear_live_play_portrait_replay);
        // After the swap the video's TextureView is the first child of the main frame.
        assertEquals(video, main.getChildAt(0));
    }

    /**
     * Searches depth-first, the root included, and returns the first view of that type, or null
     * when there is none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
