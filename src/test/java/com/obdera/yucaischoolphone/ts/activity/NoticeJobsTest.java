/*
 * Drives the notice screens through Robolectric against the local SchoolServer: the message list
 * fragment with its course and time-range drop-downs, the create and edit page, and the detail
 * page with its per-class read counts. Each test logs in through loginAs, builds an activity, and
 * polls with await, because lists and details load over HTTP after the screen is set up; follow
 * picks up the activity a tap starts. The server's store is shared by the tests in this JVM, so
 * the @After hook cuts the notices back to the seeded 701 and empties its readBy list, and each
 * test expects 701 to be present and unread when it starts.
 */
package com.obdera.yucaischoolphone.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.MessageBen;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.ts.adapter.MessageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import schoolserver.SchoolServer;
import schoolserver.Store;

/** Notice list (receivers and time range too), create/edit/forward a notice, notice detail with the read list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest extends AppTestBase {

    /** Leaves the seeded notice as it was for other tests: unread, and nothing posted beside it. */
    @After
    public void restoreNotices() throws Exception {
        // With no in-process store to reach, nothing can be reset from here, so the cleanup is
        // skipped.
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here == null) return;
        // Drops every notice except 701, which removes those created through the create page,
        // through teacherSends and the 702 added straight into the store.
        here.store.notices.removeIf(n -> !"701".equals(n.get("notice_id")));
        ((List<?>) Store.find(here.store.notices, "notice_id", "701").get("readBy")).clear();
    }

    /**
     * Builds MessageActivity through setup, so it is created, started and resumed, then takes the
     * fragment hosted in ll_fragmemt. Waiting for at least one row relies on the seeded notice
     * being visible to whoever is logged in, and the fragment is returned so that tests can read
     * its fields directly.
     */
    private static MessageFragment openList() {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageFragment f = (MessageFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt);
        // If the list never fills, await returns false and the test fails here rather than later
        // on a null row.
        assertTrue(await(() -> f.adapter.getCount() > 0));
        return f;
    }

    /**
     * Returns the first row whose tv_title text equals the title exactly, or null when there is
     * none. Tests use null both to assert that a notice is absent and as an await condition.
     */
    private static View row(MessageAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // With a null convertView each call inflates a fresh row, so clicks on the returned
            // view run that position's listeners without the ListView being laid out.
            View v = adapter.getView(i, null, null);
            if (title.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) return v;
        }
        return null;
    }

    /**
     * The student 1001 first sees the seeded notice with its unread mark, then filters to a course
     * with no notice, then goes back to all courses and opens the notice. After a reload the list
     * shows the notice as read.
     */
    @Test
    public void studentListsNoticesByCourseAndReadsOne() throws Exception {
        loginAs("1001", "student1");
        MessageFragment list = openList();
        View row = row(list.adapter, "Mid-term exam on Friday");
        // A visible iv_hd marks the row as unread; the end of the test expects it to be GONE once
        // the detail has been fetched.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_hd).getVisibility());
        assertEquals("共1条消息", list.tvDescListView.getText().toString());

        // pick Physics in the course drop-down: it has no notice
        list.ll_cklb.performClick();
        // The course drop-down has three entries. Index 0 shows every course, as the later tap on
        // it shows, and index 2 is the course whose name then appears in tv_cklb.
        ListView courses = list.coursePopup.getContentView().findViewById(R.id.lv_list);
        // The course list is fetched after the popup opens, so its count is polled.
        assertTrue(await(() -> courses.getAdapter().getCount() == 3));
        courses.getAdapter().getView(2, null, courses).findViewById(R.id.ll_item).performClick();
        // The count label is polled first, because the adapter is empty before the reload as well
        // as after a reload that finds nothing.
        assertTrue(await(() -> "共0条消息".equals(list.tvDescListView.getText().toString())));
        assertEquals(0, list.adapter.getCount());
        assertEquals(View.VISIBLE, list.ll_null.getVisibility()); // the no-messages hint, not a blank list
        assertEquals("Physics", list.tv_cklb.getText().toString());

        // all courses again, then open the notice: the detail shows it and it counts as read
        list.ll_cklb.performClick();
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.ll_item).performClick();
        assertTrue(await(() -> list.adapter.getCount() == 1));
        // The row's ll_item listener starts MessageInfoActivity from the fragment's activity,
        // which is where follow looks for it.
        row(list.adapter, "Mid-term exam on Friday").findViewById(R.id.ll_item).performClick();
        MessageInfoActivity info = follow(list.getActivity());
        assertTrue(await(() -> texts(info).contains("Bring a calculator.")));
        // For the student login the ll_tealayout section stays hidden.
        assertFalse(info.findViewById(R.id.ll_tealayout).isShown());
        // Calling onResume directly reloads the list, as coming back from the detail would. The
        // detail fetch recorded the read on the server, so the reloaded row has iv_hd GONE.
        list.onResume();
        assertTrue(await(() -> list.adapter.getCount() == 1
                && row(list.adapter, "Mid-term exam on Friday").findViewById(R.id.iv_hd).getVisibility() == View.GONE));
    }

    /** Shown, closed and shown again before the courses come, the course drop-down lists each course once. */
    @Test
    public void courseDropDownReopenedWhileLoadingListsEachCourseOnce() throws Exception {
        loginAs("1001", "student1");
        MessageFragment list = openList();
        list.ll_cklb.performClick();
        list.coursePopup.dismiss();
        list.ll_cklb.performClick();
        // Two seconds of wall clock give the requests from both openings of the popup time to
        // answer; await only polls here, because its condition turns true through time alone, and
        // its result is ignored.
        long bothAnswered = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > bothAnswered);
        // With both answers in, the list must still hold three entries, not the entries of the
        // second answer added to those of the first.
        assertEquals(3, ((ListView) list.coursePopup.getContentView().findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    /**
     * The teacher 2001 tries to send while each check still fails, sends a notice, edits its
     * title, then swipe-deletes it. A reload after each step confirms what the server holds.
     */
    @Test
    public void teacherCreatesEditsAndDeletesANotice() throws Exception {
        loginAs("2001", "teacher1");
        // pageType "0" opens an empty create page. The edit below passes "1" together with cwareID
        // and notice_id.
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class).putExtra("pageType", "0")).setup().get();
        // the first course comes preselected with its class list
        assertTrue(await(() -> "Mathematics".equals(create.courseView.getText().toString())));
        create.findViewById(R.id.tv_bj).performClick();
        create.contentView.setText("Bring trainers.");
        // Each tap on tv_fs runs the checks in order: title missing, title too long, no class
        // chosen. Each assertion reads only the latest toast.
        create.findViewById(R.id.tv_fs).performClick();
        assertEquals("请选填写标题", ShadowToast.getTextOfLatestToast());
        create.titleView.setText("Sports day, all classes");
        create.findViewById(R.id.tv_fs).performClick();
        // "Sports day, all classes" has 23 characters and is refused. "Sports day" has 10 and
        // passes, so a title of exactly ten characters is allowed.
        assertEquals("标题最多十个字", ShadowToast.getTextOfLatestToast());
        create.titleView.setText("Sports day");
        create.findViewById(R.id.tv_fs).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        // Tapping ll_item in listLayout's child at index 1 chooses a class, which clears the last
        // check.
        create.listLayout.getChildAt(1).findViewById(R.id.ll_item).performClick();
        create.findViewById(R.id.tv_fs).performClick();
        // The activity finishes once the save succeeds; the save goes over HTTP, so this is
        // polled.
        assertTrue(await(create::isFinishing));
        MessageFragment list = openList();
        assertTrue(await(() -> row(list.adapter, "Sports day") != null));
        // The Optional cannot be empty here, because the await above already found a row with that
        // title.
        MessageBen sent = list.adapter.messages.stream().filter(m -> "Sports day".equals(m.getNotice_title())).findFirst().get();
        assertEquals("Mathematics", sent.getCourseName());

        // edit it as the list's row does
        CreateMessageActivity edit = Robolectric.buildActivity(CreateMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class).putExtra("pageType", "1")
                        .putExtra("cwareID", "3011").putExtra("notice_id", sent.getNotice_id())).setup().get();
        // The edit page fetches the notice by id, so the title shows up only after the reply.
        assertTrue(await(() -> "Sports day".equals(edit.titleView.getText().toString())));
        edit.titleView.setText("Games day");
        edit.findViewById(R.id.tv_fs).performClick();
        assertTrue(await(edit::isFinishing));
        // Reloads the list so that it shows the edited title from the server.
        list.onResume();
        assertTrue(await(() -> row(list.adapter, "Games day") != null));
        assertNull(row(list.adapter, "Sports day"));

        // swipe-delete removes it here and on the server
        row(list.adapter, "Games day").findViewById(R.id.tv_delete).performClick();
        // The row disappears from the adapter first. The reload below shows that the server
        // dropped it too.
        assertTrue(await(() -> row(list.adapter, "Games day") == null));
        list.onResume();
        // The seeded notice reappearing marks the end of the reload, and only after that is the
        // absence of "Games day" meaningful.
        assertTrue(await(() -> row(list.adapter, "Mid-term exam on Friday") != null));
        assertNull(row(list.adapter, "Games day"));
    }

    /**
     * A read by student 1002 is recorded through a direct HTTP request. The teacher's detail for
     * 701 must then show one of the class's two students as having read it, and forwarding opens
     * the create page filled from the notice.
     */
    @Test
    public void teacherSeesReadListPerClassAndForwards() throws Exception {
        loginAs("2001", "teacher1");
        // Han Mei (1002) reads the seeded notice on her phone
        new URL("http://127.0.0.1:" + SchoolServer.PORT + "/mobile/gaiban/notice/getNoticeDetail.shtm?notice_id=701&userID=1002&token="
                + HttpManager.getInstance().getToken()).openStream().close();
        // Opens the detail directly with the seeded notice and course ware 3011, as the list row
        // would.
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class).putExtra("notice_id", "701")
                        .putExtra("cwareID", "3011")).setup().get();
        // Spaces are removed before matching, so padding in the label text does not matter. The
        // @After hook emptied readBy, so the single request above is the only read, which gives
        // 1/2.
        assertTrue(await(() -> texts(info).toString().replace(" ", "").contains("Class1（1/2已读）")));
        assertTrue(texts(info).contains("Mid-term exam on Friday"));

        // The title bar's right action starts CreateMessageActivity filled from this notice. The
        // title is copied at once, while the course name arrives later and is polled.
        info.onRightClick();
        CreateMessageActivity forward = follow(info);
        assertEquals("Mid-term exam on Friday", forward.titleView.getText().toString());
        assertTrue(await(() -> "Mathematics".equals(forward.courseView.getText().toString())));
    }

    /**
     * The server answers an unknown id with an error message, which the screen shows as a toast
     * while leaving the title empty.
     */
    @Test
    public void missingNoticeShowsTheServersMessage() throws Exception {
        loginAs("1001", "student1");
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class).putExtra("notice_id", "999")).setup().get();
        assertTrue(await(() -> "no such notice".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", info.titleView.getText().toString());
    }

    /**
     * Saves a notice as teacher 2001 in course ware 3011 through the HTTP endpoint, with the token
     * of whoever is logged in. The query must already be URL-encoded, with + for spaces.
     */
    private static void teacherSends(String query) throws Exception {
        new URL("http://127.0.0.1:" + SchoolServer.PORT + "/mobile/gaiban/notice/saveNoticeMsg.shtm?userID=2001&cwareID=3011&" + query
                + "&token=" + HttpManager.getInstance().getToken()).openStream().close();
    }

    @Test
    public void studentSeesOnlyNoticesSentToThemAndARangeLeavesOutOlderOnes() throws Exception {
        loginAs("1001", "student1");
        // from Wang Fang's phone: one notice to Han Mei alone, one to the class; another went to the class 40 days ago
        teacherSends("title=For+Han+Mei&content=See+me.&notice_group_type=1&uidstr=1002");
        teacherSends("title=Sports+day&content=Bring+trainers.&notice_group_type=0&clasSstr=11");
        // 40 days is 40 × 86,400,000 = 3,456,000,000 ms. That is more than the int maximum of
        // 2,147,483,647, hence the long literal.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 40 * 86400_000L));
        // The notice is put straight into the store with a send time in the past. The @After hook
        // removes it along with every other notice except 701.
        SchoolServer.startOnce().store.notices.add(Store.map("notice_id", "702", "courseID", "301", "teacherID", "2001",
                "notice_title", "Term plan", "notice_content", "Chapters 1 to 4.", "notice_send_time", old,
                "classIDs", List.of("11"), "readBy", new CopyOnWriteArrayList<String>()));
        MessageFragment list = openList();
        // With no time range chosen, both the 40-day-old notice and the new class notice are
        // listed.
        assertTrue(await(() -> row(list.adapter, "Term plan") != null && row(list.adapter, "Sports day") != null));
        assertNull(row(list.adapter, "For Han Mei"));

        // this month's notices leave out the older one; so do this week's
        for (int range : new int[] {2, 1}) {
            list.tv_cklx.performClick();
            ListView ranges = list.typePopup.getContentView().findViewById(R.id.lv_list);
            ranges.getAdapter().getView(range, null, ranges).findViewById(R.id.ll_item).performClick();
            assertTrue(await(() -> row(list.adapter, "Sports day") != null));
            assertNull(row(list.adapter, "Term plan"));
        }
    }
}
