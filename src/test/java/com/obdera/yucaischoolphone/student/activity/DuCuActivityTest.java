package com.obdera.yucaischoolphone.student.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListActivity;
import com.obdera.yucaischoolphone.ts.adapter.PendItemAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** An urge notice opened from the to-do list, read and confirmed; the stand-in records it and it leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class DuCuActivityTest extends AppTestBase {

    @After
    public void unread() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        // Clears the readBy list of notice 701 only when startOnce yields a server.
        if (here != null) ((List<?>) Store.find(here.store.notices, "notice_id", "701").get("readBy")).clear();
    }

    private static PendItemAdapter toDo(DaiBanListActivity list) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        // The wrapping adapter counts the header views too, so rows have loaded only when its
        // count exceeds them.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
        return (PendItemAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    private static int indexOf(PendItemAdapter rows, String title) {
        // Returns -1 when no item carries the title, which the test reads as the notice being
        // absent.
        for (int i = 0; i < rows.items.size(); i++) if (title.equals(rows.items.get(i).getTitle())) return i;
        return -1;
    }

    @Test
    public void studentConfirmsAnUrgeNoticeAndItLeavesTheToDoList() throws Exception {
        loginAs("1001", "student1");
        DaiBanListActivity list = Robolectric.buildActivity(DaiBanListActivity.class).setup().get();
        PendItemAdapter rows = toDo(list);
        // getView builds the notice's row, and clicking its ll_item opens the urge screen.
        rows.getView(indexOf(rows, "Mid-term exam on Friday"), null, null).findViewById(R.id.ll_item).performClick();
        DuCuActivity urge = follow(list);
        assertTrue(texts(urge).contains("Bring a calculator."));
        urge.findViewById(R.id.tv_know).performClick();
        // Confirming with tv_know closes the urge screen once the server has the confirmation.
        assertTrue(await(urge::isFinishing));
        List<?> readBy = (List<?>) Store.find(SchoolServer.startOnce().store.notices, "notice_id", "701").get("readBy");
        assertTrue(readBy.contains("1001"));
        // A newly built list fetches again, so it reflects the confirmation rather than the
        // earlier rows.
        PendItemAdapter after = toDo(Robolectric.buildActivity(DaiBanListActivity.class).setup().get());
        assertFalse(indexOf(after, "Mid-term exam on Friday") >= 0);
        assertTrue(indexOf(after, "Homework: quadratic functions") >= 0);
    }
}
