/*
 * Follows a link from the clipboard into the teacher's resource bank: opening the bank with a
 * copied link leads to a screen to name and describe it, then to a filing screen with steps for
 * course, chapter, point and type. The pick helper taps a named row in one step's list; the test
 * checks the refusals when fields are empty, the upload toast, that both screens close, that the
 * clipboard is emptied and that the bank's third tab lists the new resource with a seeded one.
 * Restoring the seeds after the test removes the uploaded resource for later tests.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.BankJobsTest;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.teacher.fragment.TeaAddLinkCollectFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.PrepareRoutes;
import schoolserver.SchoolServer;

/** A web link a teacher copies is kept as a resource of a course's chapter and point, and shows in the teacher's bank. */
@RunWith(RobolectricTestRunner.class)
public class LinkCollectJobsTest extends AppTestBase {

    @After
    public void restoreSeeds() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // Reseeds the prepare data so the uploaded link does not appear in later tests' banks.
        if (here != null) PrepareRoutes.seed(here.store);
    }

    /** Taps the row of a step's list that shows the text. */
    private static void pick(TeaAddLinkCollectFragment step, String text) {
        // The step's view exists only once its fragment has been created.
        assertTrue(await(() -> step.getView() != null));
        RecyclerView list = step.getView().findViewById(R.id.rv_list);
        // Waits until the step's rows are loaded.
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0));
        // Each position is bound into a new holder of view type 0 instead of reading on-screen
        // children, so rows that are not laid out can still be found.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            // Matches the row's tv_mc text exactly.
            if (text.equals(((TextView) row.itemView.findViewById(R.id.tv_mc)).getText().toString())) {
                // Clicks the freshly bound row, whose listener belongs to that adapter position;
                // only the first match is tapped.
                row.itemView.findViewById(R.id.rl_item).performClick();
                return;
            }
        }
        // Fails the test naming the text when no row shows it.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void teacherKeepsACopiedLinkAsAResource() throws Exception {
        // Link collecting runs as teacher 2001.
        loginAs("2001", "teacher1");
        ClipboardManager clipboard = (ClipboardManager) ModelApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts a plain-text link with an empty label on the clipboard before the bank opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "http://www.example.com/parabola-applet"));
        // With a link on the clipboard, opening the bank starts the link screen.
        ResourceAndActionBankAct back = BankJobsTest.openBank(); // the teacher comes back to the app
        TeaLinkCollectActivity link = follow(back);
        // The link screen shows the clipboard's text.
        assertEquals("http://www.example.com/parabola-applet", ((TextView) link.findViewById(R.id.tv_nr)).getText().toString());
        ((EditText) link.findViewById(R.id.et_mc)).setText("Parabola applet");
        link.findViewById(R.id.tv_qr).performClick(); // no description yet: stays
        // A missing description is refused by toast.
        assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.et_ms)).setText("Drag the vertex and watch the graph.");
        // Name and description filled, confirming moves on to filing.
        link.findViewById(R.id.tv_qr).performClick();
        // The filing screen is started from the link screen.
        TeaAddLinkCollectActivity file = follow(link);

        file.findViewById(R.id.tv_qr).performClick(); // nothing picked: not sent
        // The first missing choice named is the course.
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        // Course, chapter and point are picked in that order, each step listing choices under the
        // one before.
        pick(file.courseFragment, "Mathematics");
        pick(file.chapterFragment, "Quadratic functions");
        pick(file.pointFragment, "Vertex form");
        // The resource type is picked last.
        pick(file.typeFragment, "链接");
        file.findViewById(R.id.tv_qr).performClick();
        // The upload is asynchronous; success shows a toast and closes the filing screen.
        assertTrue(await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && file.isFinishing()));
        // The link screen closes as well, so back does not return to it.
        assertTrue(link.isFinishing());
        // After the upload the clipboard text is empty, so the bank does not offer the same link
        // again.
        assertFalse(clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);

        // Closing the filing screen starts the resource bank.
        ResourceAndActionBankAct bank = follow(file);
        // Tab index 2 lists the teacher's own resources.
        RecyclerView mine = BankJobsTest.tab(bank, 2);
        // The new link sits next to the seeded worksheet, so the upload added to the list without
        // replacing it.
        assertTrue(await(() -> BankJobsTest.names(mine).containsAll(List.of("Parabola applet", "Parabola worksheet"))));
    }
}
