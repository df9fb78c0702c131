/*
 * Robolectric tests of the teacher's FAQ screens, run against the test server's FAQ routes. Each
 * test logs in, builds the activity from the intent extras its caller passes, then clicks buttons
 * and dialogs and checks row counts, summary lines and toasts. The list, the detail and the person
 * screen load from the server, so checks that depend on a load go through await. After every test
 * the server's FAQ data is reseeded, so questions added or answered in one test are not seen by
 * the next. The rows and asked helpers are static so FaqTopicJobsTest can reuse them.
 */
package com.obdera.yucaischoolphone.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailIntentBuilder;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailNewAct;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.FaqRoutes;
import schoolserver.SchoolServer;

/** A teacher's Q&A: answer, change an answer, one student's questions; the student sees the answer. */
@RunWith(RobolectricTestRunner.class)
public class FaqTeacherJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        // startOnce gives null when another test JVM's server already answers on the port; its
        // store cannot be reached from here, so reseeding is skipped.
        if (SchoolServer.startOnce() != null) FaqRoutes.reseed();
    }

    /**
     * Counts only question rows: header and footer views such as the 查看更多 row are subtracted, so
     * an adapter of 6 with one header and one footer gives 4. It returns -1 while no adapter is
     * set, which keeps an await on a count from matching before the list has loaded.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A question of student 1002 on board 401, put straight into the stand-in's store; its map is the one stored. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> asked(String title) throws Exception {
        // ask is a private method reached by reflection; invoke is given a null receiver, so it
        // has to be static, and it takes exactly six String parameters.
        Method ask = FaqRoutes.class.getDeclaredMethod("ask", String.class, String.class, String.class, String.class, String.class, String.class);
        ask.setAccessible(true);
        // The question is added straight to the server's store without going through the app; 1002
        // and 401 are the student and board from the comment above.
        return (Map<String, Object>) ask.invoke(null, "1002", "401", title, "", "1", "11");
    }

    /**
     * Answers through the UI: it opens the answer dialog, types the text and taps the dialog's
     * confirm view.
     */
    private static void answer(FaqTeaDetailActivity detail, String text) {
        detail.findViewById(R.id.btn_faqtea_answer).performClick();
        EditText edit = detail.answerDialog.getContentView().findViewById(R.id.et_faqpup_answer);
        edit.setText(text);
        // Old toasts are cleared first, so the awaited success toast can only come from this
        // submit and not from an earlier one.
        ShadowToast.reset();
        detail.answerDialog.getContentView().findViewById(R.id.tv_faqpup_sure).performClick();
        // Waiting for the success toast ensures the server has stored the answer before the caller
        // reads the button or the list.
        assertTrue(await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teacherAnswersChangesTheAnswerAndSeesOneStudentsQuestions() throws Exception {
        loginAs("2001", "teacher1");
        // as the course menu opens it
        FaqTeaActivity list = Robolectric.buildActivity(FaqTeaActivity.class, new Intent().putExtra("cwName", "Mathematics")
                .putExtra("cwID", "30111").putExtra("cwareID", "3011")).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(await(() -> rows(rows) == 4));
        // The seed has four questions on this course, two of them unanswered; the summary line has
        // to report both numbers.
        assertEquals("共有4条问题，其中2条未回答", ((TextView) list.findViewById(R.id.tv_desc_list)).getText().toString());
        int open = 0;
        while (!"What does the discriminant tell?".equals(((FaqTeaObj) list.adapter.getItem(open)).getTitle())) open++;
        FaqTeaObj asked = (FaqTeaObj) list.adapter.getItem(open);

        // ListView positions count the header row before the adapter's items, so adapter index
        // open is list position open + 1.
        rows.getOnItemClickListener().onItemClick(rows, null, open + 1, 0);
        FaqTeaDetailActivity detail = follow(list);
        TextView button = detail.findViewById(R.id.btn_faqtea_answer);
        assertEquals("回答问题", button.getText().toString());
        // faqItem is set only once the detail has loaded from the server, and the asker's
        // full-name view depends on that load.
        assertTrue(await(() -> detail.faqItem != null));
        assertTrue(await(() -> detail.findViewById(R.id.item_fullname) != null // the asker by full name
                && "Li Lei".equals(((TextView) detail.findViewById(R.id.item_fullname)).getText().toString())));
        detail.findViewById(R.id.btn_faqtea_answer).performClick();
        // Confirming with an empty field has to be refused with the 请输入回复内容 toast; the dialog is
        // dismissed afterwards so answer() opens a fresh one.
        detail.answerDialog.getContentView().findViewById(R.id.tv_faqpup_sure).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        detail.answerDialog.dismiss();
        answer(detail, "It tells how many roots there are.");
        // Once a question has an answer, the button label changes from 回答问题 to 修改回答.
        assertEquals("修改回答", button.getText().toString());
        // changing it: the dialog opens with the answer given
        assertTrue(await(() -> detail.faqItem.getFaqList().get(0).getAnswer().startsWith("It tells")));
        // The second answer replaces the first: the thread check at the end expects this text as
        // the first item's answer.
        answer(detail, "Its sign tells how many real roots there are.");
        // onResume is called directly, as on returning to the list; it reloads the list, and the
        // unanswered count drops from 2 to 1.
        list.onResume();
        assertTrue(await(() -> "共有4条问题，其中1条未回答".equals(((TextView) list.findViewById(R.id.tv_desc_list)).getText().toString())));

        // Li Lei's questions, as a tap on his name opens them
        FaqTeaPersonActivity person = Robolectric.buildActivity(FaqTeaPersonActivity.class, new Intent().putExtra("obj", asked)
                .putExtra("cwareID", "3011").putExtra("cwName", "Mathematics")).setup().get();
        ListView his = person.findViewById(R.id.lv_faqteaperson);
        assertTrue(await(() -> rows(his) == 2));
        assertEquals("Li Lei的提问详情", ((TextView) person.findViewById(R.id.titlebarTextView)).getText().toString());

        // the student's thread shows the changed answer (the teacher signs out, Li Lei signs in on this phone)
        PageExtra.setLogin(false);
        loginAs("1001", "student1");
        // The student's thread is opened with the tapped question's faqID and topicID on board
        // 401, with questionId "0".
        FaqDetailNewAct thread = Robolectric.buildActivity(FaqDetailNewAct.class, new FaqDetailIntentBuilder(String.valueOf(asked.getFaqID()),
                "401", String.valueOf(asked.getTopicID()), 1).setQuestionId("0").createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView items = thread.findViewById(R.id.recycler_view);
        assertTrue(await(() -> items.getAdapter() != null));
        assertEquals("Its sign tells how many real roots there are.",
                ((BaseQuickAdapter<FaqItemBean.FaqListBean, ?>) items.getAdapter()).getData().get(0).getAnswer());
    }

    /**
     * Checks that returning to the list resets paging: after the list has loaded more rows,
     * onResume brings it back to the first page.
     */
    @Test
    public void teacherReturnsToTheListAfterLoadingMoreAndSeesTheFirstPage() throws Exception {
        // Twenty extra questions are added to the store; with them, the first page is expected to
        // show 21 rows and a further page to exist.
        for (int i = 1; i <= 20; i++) asked("Question " + i);
        loginAs("2001", "teacher1");
        FaqTeaActivity list = Robolectric.buildActivity(FaqTeaActivity.class, new Intent().putExtra("cwName", "Mathematics")
                .putExtra("cwID", "30111").putExtra("cwareID", "3011")).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(await(() -> rows(rows) == 21));
        // 查看更多, then back from a question
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        assertTrue(await(() -> rows(rows) > 21));
        list.onResume();
        // After onResume the list holds the first page again, with 21 rows rather than the longer
        // list, and Question 20, the last one added, comes first.
        assertTrue(await(() -> rows(rows) == 21));
        assertEquals("Question 20", ((FaqTeaObj) list.adapter.getItem(0)).getTitle());
    }

    @Test
    public void teacherTapsAnswerOnAQuestionThatDidNotLoad() throws Exception {
        loginAs("2001", "teacher1");
        Bundle gone = new Bundle();
        // Every id is "1", which names no question on the server, so the detail load fails with
        // the "no such question" toast.
        for (String key : new String[] {"faqID", "boardID", "topicID", "personID"}) gone.putString(key, "1");
        gone.putString("isAnswer", "0");
        FaqTeaDetailActivity detail = Robolectric.buildActivity(FaqTeaDetailActivity.class, new Intent().putExtras(gone)).setup().get();
        assertTrue(await(() -> "no such question".equals(ShadowToast.getTextOfLatestToast())));
        // Even though the question did not load, tapping the answer button still has to open the
        // dialog.
        detail.findViewById(R.id.btn_faqtea_answer).performClick();
        assertTrue(detail.answerDialog.isShowing());
    }
}
