/*
 * Drives the record button of the question-asking screen through a press that the system cancels.
 * The test logs in as a student and grants the shadow application the audio and storage
 * permissions. It marks external storage as mounted and passes the course and category as extras,
 * as the ask button would. It then waits for the point list to load, long-presses the button and
 * sends a cancel event.
 */
package com.obdera.yucaischoolphone.second.faq.faqpoint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.Category;
import com.obdera.yucaischoolphone.faq.entity.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A question's voice note: a press on the record button that the system cancels ends the recording. */
@RunWith(RobolectricTestRunner.class)
public class FaqPointRecordTest extends AppTestBase {

    @Test
    public void aCancelledPressStopsRecording() throws Exception {
        loginAs("1001", "student1");
        // The permissions are granted on the shadow application, so any permission check the
        // screen makes succeeds without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Course course = new Course(); // as the course page's ask button builds it
        course.setId(401);
        course.setName("Mathematics");
        course.setCourseID("301");
        course.setCwareID("3011");
        course.setCwID("30111");
        Category category = new Category();
        category.setId(4011);
        FaqPointAct ask = Robolectric.buildActivity(FaqPointAct.class, new Intent().putExtra("course", course)
                .putExtra("category", category)).setup().get();
        // Two rows in the point list show that the screen's load has finished before the record
        // button is pressed.
        assertTrue(await(() -> ((ViewGroup) ask.findViewById(R.id.point_list)).getChildCount() == 2));

        View record = ask.findViewById(R.id.faq_record_arm);
        record.performLongClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        // ACTION_CANCEL, not ACTION_UP, is what arrives when the system takes a gesture away. The
        // dialog closing is the sign that recording ended.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(recording.isShowing());
    }
}
