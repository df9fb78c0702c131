/*
 * Exercises the courseware download list as a teacher and as a student, and offers helpers that
 * other tests reuse. openPhysics opens the course hub, taps its fourth card and waits until Lesson
 * 3 Exercises is listed; row, video and view then find an entry by its video name. A download
 * starts when an item's progress layout is clicked, and the tests wait for it through
 * CourseDataDao. stored decrypts a downloaded file with the app key, so the test can compare its
 * leading text with the lesson it belongs to. onWifi runs before every download here, and the last
 * test removes the network and drives a pull gesture with raw touch events.
 */
package com.obdera.yucaischoolphone.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.crypto.FileDecryptor;
import com.obdera.frame.util.KeyUtil;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseJobsTest;
import com.obdera.yucaischoolphone.expandmodule.view.activity.StudentsExpandActivity;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** A teacher's courseware list (Physics, the micro course) with downloads and expand content. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareJobsTest extends AppTestBase {

    /** The teacher taps the Physics card of the course hub: the courseware list opens and loads. */
    static DownloadVideoActivity openPhysics() throws Exception {
        // The hub is built without an intent, and all four cards must be laid out before the
        // fourth card (index 3) is clicked.
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        RecyclerView cards = hub.findViewById(R.id.lv_list);
        assertTrue(await(() -> cards.getChildCount() == 4));
        cards.getChildAt(3).performClick();
        DownloadVideoActivity a = follow(hub);
        // Waiting for the last lesson's row ensures the list has finished loading before the
        // caller uses it.
        assertTrue(await(() -> row(a, "Lesson 3 Exercises") >= 0));
        return a;
    }

    /** The phone is on Wi-Fi (on a mobile network the app asks before it downloads). */
    public static void onWifi() {
        // The shadow reports a connected, available Wi-Fi network with subtype 0 as the active
        // network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A downloaded file as the player reads it: the app stores it encoded with its key. */
    static String stored(File file) throws Exception {
        // FileDecryptor writes into a RandomAccessFile, so the plain copy goes to a temp file; the
        // assertion fails the calling test if decryption reports failure.
        File plain = File.createTempFile("media", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(plain, "rw")) {
            assertTrue(FileDecryptor.decrypt(file, out, KeyUtil.getKey(RuntimeEnvironment.getApplication())));
        }
        // The bytes are decoded with the platform charset; callers compare only the ASCII start of
        // the content.
        return new String(Files.readAllBytes(plain.toPath()));
    }

    static ListView list(DownloadVideoActivity a) {
        return a.findViewById(R.id.videoListView);
    }

    /** The list position of the named video, -1 when it is not listed. */
    static int row(DownloadVideoActivity a, String name) {
        ListView list = list(a);
        // The adapter null check runs again on each pass, so a list that has not loaded yields -1
        // instead of throwing; items that are not VideoInfo, such as headers, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VideoInfo && name.equals(((VideoInfo) item).getVideoName())) return i;
        }
        return -1;
    }

    /**
     * video and view expect the name to be listed: a missing name passes position -1 on to the
     * adapter.
     */
    static VideoInfo video(DownloadVideoActivity a, String name) {
        return (VideoInfo) list(a).getAdapter().getItem(row(a, name));
    }

    static View view(DownloadVideoActivity a, String name) {
        // Each call builds a fresh item view with no recycled view, so clicks on it run the
        // adapter's listeners for that row.
        return list(a).getAdapter().getView(row(a, name), null, list(a));
    }

    @Test
    public void downloadVideoAndAudioListDeleteAndOpenExpand() throws Exception {
        loginAs("2001", "teacher1");
        onWifi();
        DownloadVideoActivity a = openPhysics();
        // Clicking the two progress layouts starts both downloads, which then run concurrently;
        // courseware 3031 holds videos 303101 and 303102.
        view(a, "Lesson 1 Introduction").findViewById(R.id.progressLayout).performClick();
        view(a, "Lesson 2 Listening").findViewById(R.id.progressLayout).performClick();
        assertTrue(await(() -> CourseDataDao.isDownloadFinished("3031", "303101") && CourseDataDao.isDownloadFinished("3031", "303102")));

        // listed as downloaded when the list opens again: the video as video, the audio-only lesson as audio
        a.finish();
        // Reopening the list reads the download state again, so the statuses below come from
        // stored records rather than from the first screen's memory.
        DownloadVideoActivity again = openPhysics();
        VideoInfo lesson1 = video(again, "Lesson 1 Introduction"), lesson2 = video(again, "Lesson 2 Listening");
        assertEquals(1, lesson1.getDownloadStatus());
        assertEquals(0, lesson1.getMediaType());
        assertEquals(1, lesson2.getMediaType());
        assertEquals(View.VISIBLE, view(again, "Lesson 2 Listening").findViewById(R.id.videoDownloadStatusTextView).getVisibility());
        // Both files are named videofile.dat under their item's local path, whatever the media
        // type.
        File videoFile = new File(lesson1.getLocalPath(), "videofile.dat"), audioFile = new File(lesson2.getLocalPath(), "videofile.dat");
        // Each decrypted file begins with a media tag followed by its own video id, which shows
        // that each lesson got its own content.
        assertTrue(stored(videoFile).startsWith("ftypmp42 303101"));
        assertTrue(stored(audioFile).startsWith("ID3 303102"));
        assertEquals(0, video(again, "Lesson 3 Exercises").getDownloadStatus());

        // a long press on the video offers to delete it
        list(again).getOnItemLongClickListener().onItemLongClick(list(again), view(again, "Lesson 1 Introduction"), row(again, "Lesson 1 Introduction"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion finishes asynchronously, so the file's absence is polled before the record
        // is checked; the other lesson's audio file must survive.
        assertTrue(await(() -> !videoFile.exists()));
        assertFalse(CourseDataDao.hasDownloadRecord("3031", "303101"));
        assertTrue(audioFile.exists());

        // "more" on the lesson with material lists its expand button, which opens the expand page
        view(again, "Lesson 1 Introduction").findViewById(R.id.item_more_btn).performClick();
        // The "more" panel fills its button list asynchronously; the lesson with material lists
        // exactly one button.
        ListView buttons = again.findViewById(R.id.lv_btnlist);
        assertTrue(await(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() == 1));
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, 0);
        // peek keeps the first started intent as a fallback, and the loop drains the queue, so
        // expand ends as the most recently started screen.
        Intent expand = shadowOf(again).peekNextStartedActivity(), next;
        while ((next = shadowOf(again).getNextStartedActivity()) != null) expand = next; // the latest screen started
        assertEquals(StudentsExpandActivity.class.getName(), expand.getComponent().getClassName());
        assertEquals("303101", expand.getStringExtra("videoID"));
        assertEquals("3031", expand.getStringExtra("cwareID"));
    }

    /** Audio as the default mode and a storage card picked; the next download takes both. */
    @Test
    public void downloadSettingsAreReadByDownload() throws Exception {
        // As a student, the download settings are changed first and then read by a download from
        // the Mathematics list.
        loginAs("1001", "student1");
        onWifi();
        DownloadSettingActivity settings = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
        settings.findViewById(R.id.download_default).performClick();
        // Item 1 of the default-mode dialog is the audio mode, as the label then confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("音频", ((TextView) settings.findViewById(R.id.download_setting)).getText().toString());

        settings.findViewById(R.id.download_path_default).performClick();
        AlertDialog cards = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows a list only when more than one card is known; with a single card, its
        // positive button searches for more and awaitDialog waits for the replacement dialog.
        if (cards.getListView() == null) { // one card found: search for more
            cards.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            cards = (AlertDialog) awaitDialog(cards);
        }
        // The last card listed is picked, and its path builds the expected download folder.
        int last = cards.getListView().getCount() - 1;
        String card = (String) cards.getListView().getAdapter().getItem(last);
        shadowOf(cards).clickOnItem(last);
        String folder = card + "/yucaischool/download";
        // Comparing File objects rather than strings tolerates differences in separators.
        assertEquals(new File(folder), new File(((TextView) settings.findViewById(R.id.defaultDownloadPathTextView)).getText().toString()));

        // a student's Mathematics list (the courseware list of the course home)
        StudentCourseActivity course = StudentCourseJobsTest.openMathematics();
        ListView videos = course.findViewById(R.id.videoListView);
        assertTrue(await(() -> videos.getAdapter() != null && StudentCourseJobsTest.videoNames(videos).size() == 3));
        // Row 2 is Lesson 1, which has both video and audio; with audio as the default, the stored
        // file below starts with the audio tag.
        videos.getAdapter().getView(2, null, videos).findViewById(R.id.progressLayout).performClick(); // Lesson 1, video and audio
        assertTrue(await(() -> CourseDataDao.isDownloadFinished("3011", "301101")));
        // The file lands under the picked folder, then the courseware id, then the video id.
        assertTrue(stored(new File(folder + "/3011/301101/videofile.dat")).startsWith("ID3 301101"));
    }

    /** Pulled down with no network, the list says so and its header stops refreshing. */
    @Test
    public void pullToRefreshOfflineStops() throws Exception {
        loginAs("2001", "teacher1");
        onWifi();
        DownloadVideoActivity a = openPhysics();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = list(a);
        // A drag from y 0 down to y 400 followed by a release acts as a pull on the list header.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        // The header returns to its pull prompt and no longer shows the refreshing label.
        assertTrue(await(() -> texts(list).contains("下拉刷新")));
        assertFalse(texts(list).contains("正在刷新..."));
    }
}
