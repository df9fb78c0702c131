/*
 * Tests of the student Q&A flows against FaqRoutes. They cover listing, withdrawing and opening a
 * course's questions, and asking a question with a knowledge point, an album picture and a voice
 * note. They also check empty media content and the board across courses with its answer-state
 * filter. openCourseFaq stores the course detail in CourseDetailStore, opens Mathematics on the
 * Q&A tab and waits until that fragment has a view. The rows helper counts list items without
 * headers and footers. reseed restores FaqRoutes after each test, because the tests delete and add
 * questions.
 */
package com.obdera.yucaischoolphone.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.second.faq.faqboard.FaqBoardNewAct;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.obdera.yucaischoolphone.faq.ui.FaqCategoryActivity;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailNewAct;
import com.obdera.yucaischoolphone.second.faq.faqpoint.FaqPointAct;
import com.obdera.yucaischoolphone.second.faq.faqpoint.VoiceRecorder;
import com.obdera.yucaischoolphone.second.photo.MediaHtmlBuilder;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.student.view.NoPreloadViewPager;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import schoolserver.FaqRoutes;
import schoolserver.SchoolServer;

/** A student's questions, asking with an image and a voice note, the board, the teacher's Q&A, topics. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        // Reseeds only when startOnce yields a server.
        if (SchoolServer.startOnce() != null) FaqRoutes.reseed();
    }

    /** The course page of Mathematics on its Q&A tab, as the course list opens it. */
    static StuAskAnswerFragment openCourseFaq() {
        // The course detail is stored before the course activity is built, as the course list
        // does.
        CourseDetailStore.setCourseDetail("{\"courseID\":\"301\",\"cwareId\":3011,\"cwId\":\"30111\",\"boardID\":401,\"cwName\":\"Mathematics\"}");
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class, new Intent()
                .putExtra("courseID", "301").putExtra("cwareID", "3011").putExtra("cwID", "30111").putExtra("broadID", "401")
                .putExtra("cwName", "Mathematics")).setup().get();
        ((NoPreloadViewPager) course.findViewById(R.id.viewpager_no_reload)).setCurrentItem(4); // the 问答 tab
        // A one-slot array lets the polling lambda hand back the fragment it finds.
        StuAskAnswerFragment[] faq = new StuAskAnswerFragment[1];
        assertTrue(await(() -> {
            for (Fragment f : course.getSupportFragmentManager().getFragments()) {
                // Only a fragment with a view is taken, since the tests read views from it.
                if (f instanceof StuAskAnswerFragment && f.getView() != null) faq[0] = (StuAskAnswerFragment) f;
            }
            return faq[0] != null;
        }));
        return faq[0];
    }

    static int rows(ListView list) {
        // Returns -1 while there is no adapter, so a wait for a count such as 0 cannot pass before
        // loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void studentListsWithdrawsAndOpensQuestions() throws Exception {
        loginAs("1001", "student1");
        StuAskAnswerFragment faq = openCourseFaq();
        ListView list = faq.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows(list) == 2));
        assertTrue(texts(faq.getView()).contains("What does the discriminant tell?"));

        // the answered one stays; the open one is withdrawn
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        // The long press on position 2, the answered question, is refused with this toast.
        assertEquals("已经被回答过的答疑不允许删除", ShadowToast.getTextOfLatestToast());
        // The long press on position 1, the open question, raises a confirmation dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().exitButton.performClick();
        // After the server deletes it, one row remains.
        assertTrue(await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1));

        // the thread shows the teacher's answer
        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        // Clicking the remaining row opens the question's thread.
        FaqDetailNewAct thread = follow(faq.getActivity());
        RecyclerView items = thread.findViewById(R.id.recycler_view);
        assertTrue(await(() -> items.getAdapter() != null));
        // Item 0 of the thread is the asked question, which carries the teacher's answer.
        FaqItemBean.FaqListBean asked = ((BaseQuickAdapter<FaqItemBean.FaqListBean, ?>) items.getAdapter()).getData().get(0);
        assertEquals("Why is the vertex at -b/2a?", asked.getTitle());
        assertTrue(asked.getAnswer().startsWith("Complete the square"));
    }

    @Test
    public void studentAsksWithAnImageAndAVoiceNoteOnAKnowledgePoint() throws Exception {
        loginAs("1001", "student1");
        // Grants camera, audio and storage permissions ahead of the picture and voice steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports external storage as mounted for the image and recording steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StuAskAnswerFragment faq = openCourseFaq();
        ListView list = faq.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows(list) == 2));
        faq.getView().findViewById(R.id.image_tiwen).performClick();
        FaqCategoryActivity categories = follow(faq.getActivity());
        ListView kinds = categories.findViewById(R.id.faq_list);
        // The category list loads two kinds, and the first is picked.
        assertTrue(await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2));
        kinds.performItemClick(null, 0, 0);
        FaqPointAct ask = follow(categories);
        ViewGroup points = ask.findViewById(R.id.point_list);
        // The knowledge point list holds two chapter rows.
        assertTrue(await(() -> points.getChildCount() == 2));
        ((EditText) ask.findViewById(R.id.faq_title)).setText("Where is the vertex of y = x·x - 4x?");
        ask.findViewById(R.id.bar_right).performClick();
        // A title alone is not enough: posting without a knowledge point gives this prompt.
        assertEquals("请选择知识点！", ShadowToast.getTextOfLatestToast());
        // Taps the first chapter, then the first point inside it.
        points.getChildAt(0).findViewById(R.id.chapter_name).performClick();
        ((ViewGroup) points.getChildAt(0).findViewById(R.id.point_list)).getChildAt(0).findViewById(R.id.point_name).performClick();
        ask.findViewById(R.id.bar_right).performClick();
        // With a point chosen, empty content is the next thing refused.
        assertEquals("提问内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.faq_content)).setText("I get x=2.");

        // a picture from the album
        ask.findViewById(R.id.add_btn).performClick();
        // item_two of the add dialog starts the album picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        Intent album = shadowOf(ask).getNextStartedActivityForResult().intent;
        // A small file in the cache directory stands for the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "graph.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, (byte) 0xff, 1, 2};
        Files.write(picture.toPath(), png);
        // Delivers the file's URI to the asking screen as a successful album result.
        shadowOf(ask).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // a voice note: held for two seconds; the device's recorder writes the file
        View record = ask.findViewById(R.id.faq_record_arm);
        record.performLongClick();
        // The recorder field is read by reflection to learn where the voice file will be written.
        Field recorder = FaqPointAct.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        String voice = ((VoiceRecorder) recorder.get(ask)).getFilePath();
        // The test writes that file itself, as a device recorder would.
        new File(voice).getParentFile().mkdirs();
        byte[] amr = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(new File(voice).toPath(), amr);
        // Waits past two seconds, so the recorded length shows as 2.
        long end = System.currentTimeMillis() + 2500;
        assertTrue(await(() -> System.currentTimeMillis() > end));
        // Releasing the record button ends the recording.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("2", ((TextView) ask.findViewById(R.id.tv_audio_time)).getText().toString());

        ask.findViewById(R.id.bar_right).performClick();
        // A successful post finishes the asking screen.
        assertTrue(await(ask::isFinishing));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // the stand-in keeps what was uploaded: the picture as the app saved it, the voice note as recorded
        assertTrue(FaqRoutes.FILES.keySet().stream().anyMatch(k -> k.endsWith(".jpg")));
        assertTrue(FaqRoutes.FILES.values().stream().anyMatch(b -> Arrays.equals(b, amr)));

        // the list shows it, with its picture and voice note
        faq.onResume();
        // Calling onResume reloads the list, which now has three rows.
        assertTrue(await(() -> rows(list) == 3));
        // Adapter position 1 holds the new question with its picture, audio and point.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Where is the vertex of y = x·x - 4x?", ((TextView) row.findViewById(R.id.ask_title)).getText().toString());
        assertEquals("I get x=2.", ((TextView) row.findViewById(R.id.ask_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ask_image_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ask_audio_layout).getVisibility());
        assertEquals("知识点：Vertex form", ((TextView) row.findViewById(R.id.point_more_tv)).getText().toString());
    }

    /** Asked with no image list and no voice note, the media part of the question is empty. */
    @Test
    public void noImageListGivesNoMediaContent() {
        // With no image list and no voice note, the built content is an empty string.
        assertEquals("", MediaHtmlBuilder.buildRichContent(null, null).blockingFirst());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void boardListsQuestionsAcrossCoursesByAnswerState() throws Exception {
        loginAs("1001", "student1");
        FaqBoardNewAct board = Robolectric.buildActivity(FaqBoardNewAct.class).setup().get();
        RecyclerView items = board.findViewById(R.id.recycler_view);
        BaseQuickAdapter<FaqListItemBean.FaqListBean, ?>[] adapter = new BaseQuickAdapter[1];
        // Each poll stores the current adapter in the slot; the wait ends once three questions
        // have loaded.
        assertTrue(await(() -> (adapter[0] = (BaseQuickAdapter<FaqListItemBean.FaqListBean, ?>) items.getAdapter()) != null
                && adapter[0].getData().size() == 3));
        assertTrue(((TextView) board.findViewById(R.id.faq_count)).getText().toString().startsWith("共有3条答疑"));
        // The three questions come from two boards.
        assertEquals(2, adapter[0].getData().stream().map(FaqListItemBean.FaqListBean::getBoardName).distinct().count());

        // only the open ones
        board.findViewById(R.id.faq_filter).performClick();
        // The filter opens a popup, and child 2 of its container selects open questions.
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        menu.getChildAt(2).performClick();
        assertTrue(await(() -> adapter[0].getData().size() == 2));
        // getIsAnswer returns 0 for every question still open.
        assertTrue(adapter[0].getData().stream().allMatch(q -> q.getIsAnswer() == 0));
        assertTrue(((TextView) board.findViewById(R.id.faq_count)).getText().toString().startsWith("共有2条答疑"));
    }
}
