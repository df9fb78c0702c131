package com.obdera.yucaischoolphone.webcast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.webcast.activity.Welcome;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** J97 live list by day, J98 live detail: add, buy, enter the room; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends AppTestBase {

    static final String TODAY = "Acids and bases, experiments live", TOMORROW = "Quadratic functions, live review";

    @After
    public void forgetOrders() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) here.store.orders.clear();
    }

    static List<String> rows(Activity a) {
        return texts(a.findViewById(R.id.lv_tea_go_lesson));
    }

    /** Taps the row of the live with that name. */
    static void tap(Activity a, String name) {
        ListView list = a.findViewById(R.id.lv_tea_go_lesson);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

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

        a.findViewById(R.id.iv_right_btn).performClick();
        assertTrue(await(() -> rows(a).contains(TOMORROW) && !rows(a).contains(TODAY)));
        assertTrue(rows(a).contains("预告"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_today).getVisibility());
    }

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
}
