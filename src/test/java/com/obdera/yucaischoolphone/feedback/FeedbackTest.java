/*
 * Robolectric tests of the feedback screens against the test server: submitting with and without a
 * photo, the history list, the detail thread of asks and replies, a follow-up, and who may see a
 * question. The submit helpers fill the content and phone fields and tap tv_next, and thread reads
 * back what the detail's adapter holds. After every test the server's feedback is cut back to the
 * seeded question 901, with only its first two thread entries and status 2.
 */
package com.obdera.yucaischoolphone.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.litao.android.lib.entity.PhotoEntry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackDetailBen;
import com.obdera.yucaischoolphone.feedback.adapter.FeedbackDetailAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Submit feedback, feedback history and replies, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    /**
     * Builds a FeedbackActivity from the intent, then fills it through the overload below.
     */
    private static FeedbackActivity submit(Intent intent, String content, String phone) {
        return submit(Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get(), content, phone);
    }

    /**
     * The phone field is filled even when it is hidden, as in a follow-up, where an empty string
     * is passed.
     */
    private static FeedbackActivity submit(FeedbackActivity a, String content, String phone) {
        ((EditText) a.findViewById(R.id.feedbackMessageEditText)).setText(content);
        ((EditText) a.findViewById(R.id.feedbackPhoneEditText)).setText(phone);
        a.findViewById(R.id.tv_next).performClick();
        return a;
    }

    private static FeedbackHistoryActivity history(String shown) {
        FeedbackHistoryActivity h = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        // The history loads asynchronously, so the screen is returned only after the given
        // feedback text has appeared.
        assertTrue(await(() -> texts(h).contains(shown)));
        return h;
    }

    private static FeedbackDetailActivity detail(String questionId) {
        return Robolectric.buildActivity(FeedbackDetailActivity.class, new Intent().putExtra("question", questionId))
                .setup().get();
    }

    private static FeedbackDetailAdapter adapter(FeedbackDetailActivity d) {
        // Gives null until the detail screen has set an adapter, and thread() handles that case.
        return (FeedbackDetailAdapter) ((RecyclerView) d.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The asks and replies the detail screen binds (its rows get no height: see the report). */
    private static List<String> thread(FeedbackDetailActivity d) {
        // Two strings go in per thread item, the ask and its reply, so both the follow-up text and
        // the reply text can be looked for. The list stays empty until the adapter exists, which
        // lets await poll it safely.
        List<String> out = new ArrayList<>();
        if (adapter(d) != null) {
            for (FeedbackDetailBen.FeedbackDetailBean b : adapter(d).getData()) {
                out.add(b.getContent());
                out.add(b.getDealResult());
            }
        }
        return out;
    }

    @Test
    public void feedbackWithPhotoIsSubmittedAndListed() throws Exception {
        loginAs("1001", "student1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        // The add-picture tap starts the photo picker; the next started activity is that picker's
        // request.
        a.findViewById(R.id.iv_add_pic).performClick();
        File photo = new File(a.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8x8 PNG is written, so the picked file exists and can be decoded when it is
            // uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle picked = new Bundle();
        picked.putSerializable("PhotoEntry", new PhotoEntry(Uri.fromFile(photo).toString()));
        // The picker's result is delivered with result code 2000, and the chosen photo is in the
        // extras under "PhotoEntry".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2000, new Intent().putExtras(picked));
        submit(a, "The homework page is blank on my phone.", "13800000001");
        assertTrue(await(a::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        history("The homework page is blank on my phone.");
    }

    @After
    @SuppressWarnings("unchecked")
    public void restoreFeedback() throws Exception {
        // Only the server started in this JVM can be cleaned up; a null means the store belongs to
        // another process.
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here == null) return;
        // After removeIf, only 901 is left, so get(0) is the seeded question. Cutting its thread
        // back to two entries drops any follow-up asks, and status goes back to 2.
        here.store.feedback.removeIf(q -> !"901".equals(q.get("questionID")));
        Map<String, Object> seeded = here.store.feedback.get(0);
        List<Object> asks = (List<Object>) seeded.get("thread");
        while (asks.size() > 2) asks.remove(2);
        seeded.put("status", 2);
    }

    @Test
    public void historyOpensTheTappedQuestionAndTakesAFollowUp() throws Exception {
        loginAs("1001", "student1");
        // The seeded question 901 has a reply, so the history shows 已回复 for it.
        FeedbackHistoryActivity h = history("The course video stops after a minute.");
        assertTrue(texts(h).contains("已回复"));
        ListView list = ((PullToRefreshListView) h.findViewById(R.id.lv_list)).getRefreshableView();
        View row = null;
        // The row is found by its text among the laid-out children, and its position is taken from
        // the view rather than assumed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("The course video stops after a minute.")) row = list.getChildAt(i);
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        FeedbackDetailActivity d = follow(h);
        assertTrue(await(() -> thread(d).contains("Please update to the newest version.")));
        assertEquals(View.GONE, h.findViewById(R.id.ll_null).getVisibility());

        // In a follow-up started from the detail screen, the phone field is hidden.
        d.findViewById(R.id.tv_next).performClick();
        FeedbackActivity followUp = follow(d);
        assertEquals(View.GONE, followUp.findViewById(R.id.feedbackPhoneEditText).getVisibility());
        submit(followUp, "It still stops after updating.", "");
        assertTrue(await(followUp::isFinishing));
        // A fresh detail of question 901 has to show the follow-up, which proves it was added to
        // the same thread.
        FeedbackDetailActivity again = detail("901");
        assertTrue(await(() -> thread(again).contains("It still stops after updating.")));
    }

    @Test
    public void tooShortContentIsNotSent() throws Exception {
        loginAs("1001", "student1");
        // The text is 9 characters but only 5 without the spaces, so the refusal shows the
        // surrounding spaces are not counted toward the 6-character minimum. This toast has a
        // custom view, so its text is read from that view.
        FeedbackActivity a = submit(new Intent(), "  short  ", "13800000001");
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("反馈内容不能少于6个字"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherUsersQuestionIsNotShown() throws Exception {
        // Question 901 belongs to student 1001; for student 1002 the server answers "no such
        // question", and its content must not show.
        loginAs("1002", "student2");
        FeedbackDetailActivity d = detail("901");
        assertTrue(await(() -> "no such question".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(texts(d).contains("The course video stops after a minute."));
    }
}
