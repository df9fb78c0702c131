/*
 * Robolectric tests of the student's FAQ flow: the list of questions about one exam question or
 * video, keyed by QNo and siteCourseID, and the screens that ask a new question. The portrait ask
 * screen is reached from that list, and the landscape ask screen is opened as the player and an
 * exam open it. One test records and deletes a voice note, and one loads more past a full page.
 * Questions are added to the server's store through FaqTeacherJobsTest.asked and counted with its
 * rows helper. The FAQ data is reseeded after every test.
 */
package com.obdera.yucaischoolphone.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.FaqRoutes;
import schoolserver.SchoolServer;

/** The questions about one exam question, opened by intent, and asking about it; asking from the player and an exam. */
@RunWith(RobolectricTestRunner.class)
public class FaqTopicJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        // Reseeding happens only when this JVM owns the server; a null from startOnce means
        // another JVM's server holds the port.
        if (SchoolServer.startOnce() != null) FaqRoutes.reseed();
    }

    @Test
    public void topicListsTheQuestionsOfAnExamQuestionAndTakesANewOne() throws Exception {
        loginAs("1001", "student1");
        // These are the extras the launching screen passes; QNo together with siteCourseID selects
        // the questions shown.
        Intent open = new Intent().putExtra("QNo", "7").putExtra("QNoName", "Question 7").putExtra("QNoPaperName", "Unit test")
                .putExtra("siteCourseID", "301");
        FaqTopicActivity topic = Robolectric.buildActivity(FaqTopicActivity.class, open).setup().get();
        ListView list = topic.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list) == 1));
        // Position 0 is a header, so the first question is item 1, the same offset that rows()
        // subtracts.
        FaqQuestion seen = (FaqQuestion) list.getAdapter().getItem(1);
        assertEquals("Why is option C wrong?", seen.getTitle());
        assertEquals("Option C mixes up the sign of b.", seen.getAnswer().getAnswerContent());

        topic.findViewById(R.id.faq_from_submit).performClick();
        FaqAskPortraitActivity ask = follow(topic);
        // Submitting with no title has to be refused with the 请输入提问标题 toast, and nothing is sent.
        ask.findViewById(R.id.faq_ask_submit).performClick();
        assertEquals("请输入提问标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.faq_ask_title_et)).setText("Is the axis x=-2?");
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("I used -b/2a with b=4.");
        ask.findViewById(R.id.faq_ask_submit).performClick();
        // After a successful submit the ask screen finishes itself.
        assertTrue(await(ask::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // A fresh topic screen is built so the list is reloaded from the server; it then holds the
        // seeded question and the new one.
        FaqTopicActivity again = Robolectric.buildActivity(FaqTopicActivity.class, open).setup().get();
        ListView list2 = again.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list2) == 2));
        // the asker's own question comes first
        assertEquals("Is the axis x=-2?", ((FaqQuestion) list2.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void studentAsksOnATurkishPhoneAgainAfterARestart() throws Exception {
        Locale was = Locale.getDefault();
        // In the Turkish locale the letter i maps to different letters under upper- and
        // lower-casing, so every locale-sensitive case conversion on the ask path runs under that
        // rule. The previous default is restored in the finally block.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            loginAs("1001", "student1");
            // Two asks are made in turn, so the second one runs against a database opened again
            // while the locale is Turkish.
            for (String content : new String[] {"What happens at 3:20?", "And at 4:10?"}) {
                // a new process opens the question database again
                for (String name : new String[] {"com.obdera.yucaischoolphone.faq.database.FaqDataManager",
                        "com.obdera.yucaischoolphone.faq.database.FaqSqliteHelper"}) {
                    // Each class must have a static field named instance, since set is given a
                    // null receiver. Setting it to null makes the next use build a new object, so
                    // the database setup runs again.
                    Field instance = Class.forName(name).getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
                // This is how the player's ask button opens the screen: type 3, the video v1 as
                // QNo, and its page URL on the test server.
                FaqAskLandscapeNewActivity player = Robolectric.buildActivity(FaqAskLandscapeNewActivity.class, new Intent()
                        .putExtra("siteCourseID", "301").putExtra("QNo", "v1").putExtra("url", "http://127.0.0.1:18765/mobile/paper/v1.shtm")
                        .putExtra("type", 3).putExtra("from", "<<Mathematics>>Lesson 1").putExtra("qNoName", "Mathematics Lesson 1")).setup().get();
                ((EditText) player.findViewById(R.id.faq_ask_content)).setText(content);
                player.findViewById(R.id.faq_ask_submit).performClick();
                assertTrue(await(player::isFinishing));
                assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // The default locale is restored even when an assertion fails, so no later test runs
            // in the Turkish locale.
            Locale.setDefault(was);
        }
    }

    @Test
    public void studentDeletesTheVoiceNoteHeRecorded() throws Exception {
        loginAs("1001", "student1");
        // Granting the permissions beforehand and marking storage as mounted lets recording start
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FaqTopicActivity topic = Robolectric.buildActivity(FaqTopicActivity.class, new Intent().putExtra("QNo", "7")
                .putExtra("siteCourseID", "301")).setup().get();
        topic.findViewById(R.id.faq_from_submit).performClick();
        FaqAskPortraitActivity ask = follow(topic);
        // held for three seconds; the device's recorder writes the file
        View voice = ask.findViewById(R.id.faq_ask_voice_button);
        // The long press starts a recording; audioHelper's path is the file the note is written
        // to.
        voice.performLongClick();
        File note = new File(ask.audioHelper.getAudioPath());
        note.getParentFile().mkdirs();
        // No file is made by the recorder here, so the test creates the folders and writes a few
        // header bytes to the path itself.
        Files.write(note.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        // This waits 3.5 s of real time, half a second past the three-second hold, because how
        // long the button was held is measured by the clock.
        long end = System.currentTimeMillis() + 3500;
        assertTrue(await(() -> System.currentTimeMillis() > end));
        // The ACTION_UP event, with all times and coordinates 0, ends the hold and stops the
        // recording.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A long press on the recorded note's area opens a dialog. The test clicks a view in it
        // and then expects the note's file to have been deleted.
        ask.findViewById(R.id.faq_ask_voice_district).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.is).performClick();
        assertFalse(note.exists());
    }

    @Test
    public void topicLoadsMoreAfterAFullPageAndKeepsTheList() throws Exception {
        // The 19 stored maps are moved onto course 301 and QNo 7. Together with the one seeded
        // question they make 20 rows, a full page.
        for (int i = 1; i < 20; i++) FaqTeacherJobsTest.asked("Question " + i).putAll(Map.of("siteCourseID", "301", "QNo", "7"));
        loginAs("1001", "student1");
        FaqTopicActivity topic = Robolectric.buildActivity(FaqTopicActivity.class, new Intent().putExtra("QNo", "7")
                .putExtra("siteCourseID", "301")).setup().get();
        ListView list = topic.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list) == 20));
        // 查看更多: there are no older questions
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        // When nothing more comes back, the footer has to be hidden, no error layout shown, no
        // screen started, and the 20 rows kept.
        assertTrue(await(() -> more.getVisibility() == View.GONE));
        assertEquals(View.GONE, topic.findViewById(R.id.err_layout).getVisibility());
        assertNull(shadowOf(topic).getNextStartedActivity());
        assertEquals(20, FaqTeacherJobsTest.rows(list));
    }

    @Test
    public void studentAsksFromThePlayerAndFromAnExamQuestion() throws Exception {
        loginAs("1001", "student1");
        // the player's ask button: about the lesson video v1 of Mathematics
        FaqAskLandscapeNewActivity player = Robolectric.buildActivity(FaqAskLandscapeNewActivity.class, new Intent()
                .putExtra("siteCourseID", "301").putExtra("QNo", "v1").putExtra("url", "http://127.0.0.1:18765/mobile/paper/v1.shtm")
                .putExtra("type", 3).putExtra("from", "<<Mathematics>>Lesson 1").putExtra("qNoName", "Mathematics Lesson 1")).setup().get();
        // An empty question is refused with the 提问内容不能为空！ toast, and the screen stays open.
        player.findViewById(R.id.faq_ask_submit).performClick();
        assertEquals("提问内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) player.findViewById(R.id.faq_ask_content)).setText("What happens at 3:20?");
        player.findViewById(R.id.faq_ask_submit).performClick();
        assertTrue(await(player::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // an exam's ask button: about question 7, with the parameters the exam builds
        FaqQuestion about = new FaqQuestion();
        about.setCategoryID("16");
        about.setCourseID("301");
        about.setFaqType("0");
        FaqAskLandscapeNewActivity exam = Robolectric.buildActivity(FaqAskLandscapeNewActivity.class, new Intent()
                .putExtra("qNoName", "Single choice").putExtra("question", about).putExtra("type", 2).putExtra("maps",
                        new FaqRequestBuilder().buildQuestionParams(PageExtra.getUid(), PageExtra.getUserName(), about, 20, "7", ""))).setup().get();
        ((EditText) exam.findViewById(R.id.faq_ask_content)).setText("Why not B?");
        exam.findViewById(R.id.faq_ask_submit).performClick();
        assertTrue(await(exam::isFinishing));

        // both show among the questions about what they were asked on
        FaqTopicActivity video = Robolectric.buildActivity(FaqTopicActivity.class, new Intent().putExtra("QNo", "v1")
                .putExtra("siteCourseID", "301")).setup().get();
        ListView list = video.findViewById(R.id.faq_from_list);
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list) == 1));
        // The video's list has only the player's question, whose typed text is its content.
        assertEquals("What happens at 3:20?", ((FaqQuestion) list.getAdapter().getItem(1)).getContent());
        FaqTopicActivity seven = Robolectric.buildActivity(FaqTopicActivity.class, new Intent().putExtra("QNo", "7")
                .putExtra("siteCourseID", "301")).setup().get();
        ListView list7 = seven.findViewById(R.id.faq_from_list);
        // Question 7 now has the seeded question plus the exam's. The exam ask carries no title
        // field, so the title shown is the qNoName that was passed, "Single choice"; as the
        // student's own question it comes first.
        assertTrue(await(() -> FaqTeacherJobsTest.rows(list7) == 2));
        assertEquals("Single choice", ((FaqQuestion) list7.getAdapter().getItem(1)).getTitle());
    }
}
