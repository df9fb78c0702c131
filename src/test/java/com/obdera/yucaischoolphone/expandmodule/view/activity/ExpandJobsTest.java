/*
 * Opens StudentsExpandActivity with the extras for a video's expand material and checks its
 * two-item list: a PDF handout and a video. Following the handout shows the PDF viewer's title
 * with its page position, and following the video starts a screen whose VideoView plays the URL
 * from its intent. The second test uses StudentsExpandActivityTest, which adds pull to refresh,
 * and calls its refresh listener directly to simulate a pull.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A video's expand material, opened with the extras the courseware list's "more" button passes. */
@RunWith(RobolectricTestRunner.class)
public class ExpandJobsTest extends AppTestBase {

    @Test
    public void listThenPdfPagesThenVideo() throws Exception {
        // Without a mounted external storage state the handout could not be saved before it is
        // shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the handout is saved on the SD card
        loginAs("1001", "student1");
        Intent intent = new Intent().putExtra("title", "Lesson 1 Introduction").putExtra("cwareID", "3011").putExtra("videoID", "301101");
        StudentsExpandActivity a = Robolectric.buildActivity(StudentsExpandActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_show_item);
        // The test waits for both the adapter count and the laid-out child count, because the
        // clicks below need real row views.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertTrue(texts(list).contains("Handout 301101.pdf"));

        list.getChildAt(0).performClick();
        OpenPdfActivity pdf = follow(a);
        TextView title = pdf.findViewById(R.id.titlebarTextView);
        // The title shows the file name with "1 / 3", the first of three pages, once the file has
        // loaded and opened.
        assertTrue(await(() -> "Handout 301101.pdf 1 / 3".equals(title.getText().toString())));

        list.getChildAt(1).performClick();
        StudentsExpandVideoActivity video = follow(a);
        String url = video.getIntent().getStringExtra("url");
        // The URL points at the local server on port 18765 and carries a sid parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/media/301101-example.mp4?sid="));
        // The VideoView is given exactly the URL passed in the intent.
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.vv_startvideo)).getVideoPath());
    }

    /** The list with load-more fills at opening and again after a pull; the spinner stops each time. */
    @Test
    public void listWithLoadMoreFillsAndRefreshes() throws Exception {
        loginAs("1001", "student1");
        Intent intent = new Intent().putExtra("title", "Lesson 1 Introduction").putExtra("cwareID", "3011").putExtra("videoID", "301101");
        // StudentsExpandActivityTest is the activity variant with load-more, built like the plain
        // screen from the same extras.
        StudentsExpandActivityTest a = Robolectric.buildActivity(StudentsExpandActivityTest.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_show_item);
        SwipeRefreshLayout pull = a.findViewById(R.id.srl_refresh_item);
        assertTrue(await(() -> !pull.isRefreshing() && texts(list).contains("Handout 301101.pdf")));
        // setRefreshing only shows the spinner and does not call the listener that a real gesture
        // would.
        pull.setRefreshing(true); // as a pull shows it
        // mListener is private in SwipeRefreshLayout, so it is read by reflection to call
        // onRefresh as a pull would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(pull)).onRefresh();
        // After the refresh the spinner must stop again and the handout must still be listed.
        assertTrue(await(() -> !pull.isRefreshing() && texts(list).contains("Handout 301101.pdf")));
    }
}
