package com.obdera.yucaischoolphone.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackDetailBen;
import com.obdera.yucaischoolphone.feedback.adapter.FeedbackDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J106 submit feedback, J107 feedback history and replies, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    private static FeedbackActivity submit(Intent intent, String content, String phone) {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.feedbackMessageEditText)).setText(content);
        ((EditText) a.findViewById(R.id.feedbackPhoneEditText)).setText(phone);
        a.findViewById(R.id.tv_next).performClick();
        return a;
    }

    private static FeedbackHistoryActivity history(String shown) {
        FeedbackHistoryActivity h = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        assertTrue(await(() -> texts(h).contains(shown)));
        return h;
    }

    private static FeedbackDetailActivity detail(String questionId) {
        return Robolectric.buildActivity(FeedbackDetailActivity.class, new Intent().putExtra("question", questionId))
                .setup().get();
    }

    private static FeedbackDetailAdapter adapter(FeedbackDetailActivity d) {
        return (FeedbackDetailAdapter) ((RecyclerView) d.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The asks and replies the detail screen binds (its rows get no height: see the report). */
    private static List<String> thread(FeedbackDetailActivity d) {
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
    public void historyOpensTheRepliedQuestion() throws Exception {
        loginAs("1001", "student1");
        FeedbackHistoryActivity h = history("The course video stops after a minute.");
        assertTrue(texts(h).contains("已回复"));
        ((PullToRefreshListView) h.findViewById(R.id.lv_list)).getRefreshableView().performItemClick(null, 1, 1);
        FeedbackDetailActivity d = follow(h);
        assertTrue(await(() -> thread(d).contains("Please update to the newest version.")));

        assertEquals(View.GONE, h.findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void tooShortContentIsNotSent() throws Exception {
        loginAs("1001", "student1");
        FeedbackActivity a = submit(new Intent(), "  short  ", "13800000001");
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("反馈内容不能少于6个字"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherUsersQuestionIsNotShown() throws Exception {
        loginAs("1002", "student2");
        FeedbackDetailActivity d = detail("901");
        assertTrue(await(() -> "no such question".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(texts(d).contains("The course video stops after a minute."));
    }
}
