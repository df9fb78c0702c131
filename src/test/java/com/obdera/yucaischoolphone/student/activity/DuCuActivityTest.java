package com.obdera.yucaischoolphone.student.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.PendItem;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** J23: an urge notice from the to-do list, read and confirmed; it leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class DuCuActivityTest extends AppTestBase {

    @After
    public void unread() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) ((List<?>) Store.find(here.store.notices, "notice_id", "701").get("readBy")).clear();
    }

    private static List<PendItem> toDo() {
        DaiBanListActivity a = Robolectric.buildActivity(DaiBanListActivity.class).setup().get();
        com.obdera.yucaischoolphone.ts.activity.DaiBanListFragment f = (com.obdera.yucaischoolphone.ts.activity.DaiBanListFragment)
                a.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt);
        ListHolder h = new ListHolder();
        assertTrue(await(() -> (h.items = itemsOf(f)) != null && !h.items.isEmpty()));
        return h.items;
    }

    private static final class ListHolder {
        List<PendItem> items;
    }

    private static List<PendItem> itemsOf(Object fragment) {
        try {
            java.lang.reflect.Field f = fragment.getClass().getDeclaredField("pendItems");
            f.setAccessible(true);
            @SuppressWarnings("unchecked") List<PendItem> l = (List<PendItem>) f.get(fragment);
            return l;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean lists(List<PendItem> items, String title) {
        return items.stream().anyMatch(i -> title.equals(i.getTitle()));
    }

    @Test
    public void studentConfirmsAnUrgeNoticeAndItLeavesTheToDoList() throws Exception {
        loginAs("1001", "student1");
        assertTrue(lists(toDo(), "Mid-term exam on Friday"));
        DuCuActivity urge = Robolectric.buildActivity(DuCuActivity.class, new Intent(RuntimeEnvironment.getApplication(), DuCuActivity.class)
                .putExtra("content", "<b>Bring a calculator.</b>").putExtra("bizID", "701")).setup().get();
        assertTrue(texts(urge).contains("Bring a calculator."));
        urge.findViewById(R.id.tv_know).performClick();
        assertTrue(await(urge::isFinishing));
        List<?> readBy = (List<?>) Store.find(SchoolServer.startOnce().store.notices, "notice_id", "701").get("readBy");
        assertTrue(readBy.contains("1001"));
        List<PendItem> after = toDo();
        assertFalse(lists(after, "Mid-term exam on Friday"));
        assertTrue(lists(after, "Homework: quadratic functions"));
    }
}
