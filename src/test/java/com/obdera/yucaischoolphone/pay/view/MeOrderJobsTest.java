/*
 * Opens MeOrderActivity for one course video through intent extras and waits until its
 * RecyclerView lists the chapter items. It then taps rows with SelfCourseJobsTest.tap and checks
 * which activity each tap starts and with what extras. One test blanks the server store's media
 * address and restores it in a finally block, so later tests see the original value even when an
 * assertion fails. Both tests log in as the same student first.
 */
package com.obdera.yucaischoolphone.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.expandmodule.view.activity.OpenPdfActivity;
import com.obdera.yucaischoolphone.expandmodule.view.activity.StudentsExpandVideoActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import schoolserver.SchoolServer;

/** The orphan chapter items of a course: a video plays from the looked-up server, a handout downloads and opens as PDF. */
@RunWith(RobolectricTestRunner.class)
public class MeOrderJobsTest extends AppTestBase {

    /** The chapter items of Mathematics' first video, once they show. */
    private static MeOrderActivity chapterItems() {
        // The videoID extra 301101 reappears in the item names and media paths asserted below.
        MeOrderActivity a = Robolectric.buildActivity(MeOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MeOrderActivity.class).putExtra("cwareID", "3011").putExtra("videoID", "301101")
                .putExtra("title", "Mathematics")).setup().get();
        RecyclerView items = a.findViewById(R.id.rv_show_item);
        // Tapping needs the rows to be laid out children of the list, so the helper returns only
        // after the example row is bound.
        assertTrue(await(() -> texts(items).contains("Worked example")));
        return a;
    }

    @Test
    public void chapterItemsPlayOrOpenAsPdf() throws Exception {
        loginAs("1001", "student1");
        // External storage is marked mounted before the handout is tapped, so the download behind
        // the PDF screen has storage to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MeOrderActivity a = chapterItems();
        RecyclerView items = a.findViewById(R.id.rv_show_item);

        SelfCourseJobsTest.tap(a, items, "Worked example");
        Activity player = follow(a);
        assertEquals(StudentsExpandVideoActivity.class, player.getClass());
        // The player's URL starts with the media host named by the server store, and the second
        // test shows that blanking that host stops playback.
        assertEquals("http://127.0.0.1:18765/media/301101-example.mp4", player.getIntent().getStringExtra("url"));

        SelfCourseJobsTest.tap(a, items, "Handout 301101.pdf");
        Activity pdf = follow(a);
        assertEquals(OpenPdfActivity.class, pdf.getClass());
        assertTrue(pdf.getIntent().getStringExtra("fileUrl").endsWith("/media/301101-handout.pdf"));
        // The PDF screen's text is expected to carry the file name and a page count of 1 / 3 once
        // the file has been opened.
        assertTrue(await(() -> texts(pdf).contains("Handout 301101.pdf 1 / 3")));
    }

    /** A video while the school has no media server set: the loading note goes away and nothing plays. */
    @Test
    public void videoWithoutMediaServerPlaysNothing() throws Exception {
        loginAs("1001", "student1");
        SchoolServer here = SchoolServer.startOnce();
        // startOnce gives null when another JVM's server holds the port; the message then names
        // the cause instead of failing on a null store.
        assertNotNull("this JVM's server stand-in, whose media address the test blanks", here);
        String media = here.store.mediaServer;
        here.store.mediaServer = "";
        try {
            MeOrderActivity a = chapterItems();
            RecyclerView items = a.findViewById(R.id.rv_show_item);
            SelfCourseJobsTest.tap(a, items, "Worked example");
            // Right after the tap the loading dialog exists, which shows the lookup started before
            // the blank address was seen.
            assertNotNull(LoadingDialog.dialog);
            assertTrue(await(() -> LoadingDialog.dialog == null));
            // No activity was started, so the empty media address led to neither the player nor
            // the PDF screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            here.store.mediaServer = media;
        }
    }
}
