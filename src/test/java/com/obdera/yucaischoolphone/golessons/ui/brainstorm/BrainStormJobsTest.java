/*
 * Drives the lesson's brainstorm screens end to end under Robolectric against the in-process
 * classroom routes. Each test switches between the teacher and student logins with relogin, and
 * reaches a screen through openActivity, which reloads the lesson list until the brainstorm (row
 * 1) reports the wanted state. Teacher and student steps must run in order: a start or end by one
 * login is what moves the state the next login waits for. Some tests edit ClassroomRoutes' seeded
 * lists through reflection or swap a server route. reseed and a finally block put those back so
 * the next test starts from the seed.
 */
package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.bar;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openActivity;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.openLesson;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.item;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.relogin;
import static com.obdera.yucaischoolphone.golessons.ui.golesson.LessonDetailJobsTest.reloadUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.litao.android.lib.entity.PhotoEntry;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.permison.PermissionsActivity;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.prepare.PhotosActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.ClassroomRoutes;
import schoolserver.SchoolServer;

/** The lesson's brainstorm 7002; Han Mei (1002) posted an idea ten minutes ago that Li Lei (1001) liked. */
@RunWith(RobolectricTestRunner.class)
public class BrainStormJobsTest extends AppTestBase {

    /**
     * Runs after every test because the tests post ideas, start and end the brainstorm, and edit
     * the seeded IDEAS and ACTIVITIES lists; without reseeding, a later test would find leftover
     * ideas or a brainstorm already past posting.
     */
    @After
    public void reseed() {
        ClassroomRoutes.reseed();
    }

    /**
     * Asks the adapter for a fresh row view instead of reading an on-screen child, so the text
     * reflects the adapter's current data even before the ListView lays out; the view with the
     * given id must be a TextView.
     */
    private static String text(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The teacher starts it, a student posts an idea, the teacher likes it and sticks the older one on top. */
    @Test
    public void studentPostsAnIdeaTeacherLikesAndSticks() throws Exception {
        // The teacher's screen for the brainstorm in state "0" is where the start button appears.
        loginAs("2001", "teacher1");
        BrainStormAct start = openActivity(openLesson(), 1, "0");
        TextView go = bar(start).getRightView();
        // The bar's right view gets its label only after the screen has loaded from the server, so
        // the click waits for that label.
        assertTrue(await(() -> "开始".equals(go.getText().toString())));
        go.performClick();

        // relogin drops every activity the teacher's steps started, so the student's openActivity
        // follows only its own screen.
        relogin("1001", "student1");
        StormReportIdeaAct idea = openActivity(openLesson(), 1, "1");
        ((EditText) idea.findViewById(R.id.tv_student_idea)).setText("The cables of a suspension bridge");
        // Sending brings up a confirming ExitDialog; its button completes the submission.
        bar(idea).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        relogin("2001", "teacher1");
        BrainStormAct storm = openActivity(openLesson(), 1, "1");
        ListView posts = storm.findViewById(R.id.rv_student_paper);
        // Two rows are expected: Han Mei's seeded idea and the one just posted, which the
        // assertions below find at row 0.
        assertTrue(await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2));
        assertEquals("The cables of a suspension bridge", text(posts, 0, R.id.tv_post_content));
        assertEquals("Li Lei", text(posts, 0, R.id.tv_student_name));
        // Everything but digits and the slash is stripped, so only the submitted/total count is
        // compared and the label text around it does not matter.
        assertEquals("2/2", ((TextView) storm.findViewById(R.id.tv_submit_number_below)).getText().toString().replaceAll("[^0-9/]", ""));

        // The click handler lives on a freshly built row view, but it acts on the adapter's post
        // at row 0, Li Lei's new idea, which then shows one like.
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.ll_heart).performClick();
        assertTrue(await(() -> "1".equals(text(posts, 0, R.id.tv_heart))));
        // Sticking row 1, Han Mei's older idea, moves it to row 0 after the list refreshes.
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.tv_stick).performClick();
        assertTrue(await(() -> "Han Mei".equals(text(posts, 0, R.id.tv_student_name))));
        assertEquals("已置顶", text(posts, 0, R.id.tv_stick));
        // The heart count at row 0 is now Han Mei's, the like Li Lei gave it in the seed, so the
        // like moved with the post.
        assertEquals("1", text(posts, 0, R.id.tv_heart));
    }

    /** A brainstorm given as a task, ended and scored, that nobody posted to: the teacher's 修改 opens the coin editing. */
    @Test
    public void teacherEditsCoinsOfATaskWithoutIdeas() throws Exception {
        // IDEAS is reached by reflection; clearing the live list leaves the brainstorm without
        // posts for this test, and reseed restores it afterwards.
        Field seeded = ClassroomRoutes.class.getDeclaredField("IDEAS");
        seeded.setAccessible(true);
        ((List<?>) seeded.get(null)).clear(); // nobody posted
        YCMainActivity home = loginAs("2001", "teacher1");
        // follow then picks up the screen that startMarked launched from home.
        BrainStormAct.startMarked(home, "7002", 3, "7101", "301", true); // as the task list opens it
        BrainStormAct storm = follow(home);
        // The topic text appearing shows the load has finished, after which the coin label is
        // read.
        assertTrue(await(() -> texts(storm).contains("Where do parabolas appear?")));
        TextView coins = storm.findViewById(R.id.tv_submit_coins);
        assertEquals("修改", coins.getText().toString());
        // Clicking 修改 puts the coins into editing, shown by the label turning to 提交.
        coins.performClick();
        assertEquals("提交", coins.getText().toString());
    }

    /**
     * A student posts an idea with a picture from the gallery; once the teacher scores, the other student ranks
     * the five drawn at random; the ended list ranks the ideas by the points the rankings gave; a tap opens an idea.
     */
    @Test
    public void ideaWithAPictureIsRankedAndScored() throws Exception {
        loginAs("2001", "teacher1");
        TextView go = bar(openActivity(openLesson(), 1, "0")).getRightView();
        assertTrue(await(() -> "开始".equals(go.getText().toString())));
        go.performClick();

        relogin("1001", "student1");
        // The camera permission and mounted storage are set before the tap, so the picture tap
        // goes straight to the gallery rather than through PermissionsActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StormReportIdeaAct idea = openActivity(openLesson(), 1, "1");
        idea.findViewById(R.id.ll_brainstrom_select_img).performClick();
        Intent gallery;
        // Other started activities are skipped until the gallery intent turns up, since the screen
        // may start more than one.
        do {
            gallery = shadowOf(idea).getNextStartedActivity();
        } while (!PhotosActivity.class.getName().equals(gallery.getComponent().getClassName()));
        // A real 8×8 PNG is written into the cache directory so the picked entry points at a
        // readable image file.
        File photo = new File(idea.getCacheDir(), "bridge.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle picked = new Bundle();
        // The picked photo goes back as a serializable PhotoEntry under the key "PhotoEntry",
        // holding the file URI.
        picked.putSerializable("PhotoEntry", new PhotoEntry(Uri.fromFile(photo).toString()));
        // Delivers the result to the idea screen as if the gallery had returned it, with 2000 as
        // the request code.
        shadowOf(idea).receiveResult(gallery, 2000, new Intent().putExtras(picked));
        assertEquals("5(张)", ((TextView) idea.findViewById(R.id.tv_pic_num)).getText().toString());
        ((EditText) idea.findViewById(R.id.tv_student_idea)).setText("A bridge's cables");
        bar(idea).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        // the teacher ends the posting: scoring begins
        relogin("2001", "teacher1");
        // The teacher's screen for state "1" offers the end button, and its confirmed click ends
        // posting.
        TextView end = bar(openActivity(openLesson(), 1, "1")).getRightView();
        assertTrue(await(() -> "结束活动".equals(end.getText().toString())));
        end.performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        // Li Lei ranks what was drawn for him: Han Mei's idea alone, not his own
        relogin("1001", "student1");
        // In state "2" the student gets the sort screen listing the ideas drawn for him to rank.
        StormStudentSortAct sort = openActivity(openLesson(), 1, "2");
        RecyclerView drawn = sort.findViewById(R.id.rlv_idea);
        // Exactly one item is drawn, because the only other idea is Han Mei's and his own is left
        // out.
        assertTrue(await(() -> drawn.getAdapter() != null && drawn.getAdapter().getItemCount() == 1));
        // Sends the ranking in the order shown; the tips text then confirms the score.
        bar(sort).getRightView().performClick();
        assertTrue(await(() -> "评分成功！".equals(((TextView) sort.findViewById(R.id.tv_sort_tips)).getText().toString())));

        relogin("2001", "teacher1");
        BrainStormAct scoring = openActivity(openLesson(), 1, "2");
        TextView scored = scoring.findViewById(R.id.tv_submit_student_number);
        // "1/2" means one of the two students has sent a ranking.
        assertTrue(await(() -> "1/2".equals(scored.getText().toString())));
        // Ending scoring, once confirmed, moves the brainstorm to state "3".
        bar(scoring).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        // ended: Han Mei's idea, ranked, comes before the newer one
        BrainStormAct over = openActivity(openLesson(), 1, "3");
        // In the ended list, order follows the ranking points, so Han Mei's ranked idea sits at
        // row 0 above Li Lei's newer one.
        ListView posts = over.findViewById(R.id.rv_student_paper);
        assertTrue(await(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2));
        assertEquals("Han Mei", text(posts, 0, R.id.tv_student_name));
        assertEquals("Li Lei", text(posts, 1, R.id.tv_student_name));
        // Position 1 and id 1 pick Li Lei's idea; follow then returns the detail screen that the
        // click started.
        posts.performItemClick(posts.getAdapter().getView(1, null, posts), 1, 1);
        BrainStormTopicDetailAct detail = follow(over);
        assertEquals("A bridge's cables", ((TextView) detail.findViewById(R.id.tv_post_content)).getText().toString());
        // The content extra carries the idea's HTML, whose img src points at the server's upload
        // path, showing the picture was uploaded with the text.
        assertTrue(detail.getIntent().getStringExtra("content").contains("src=\"http://127.0.0.1:18765/upload/"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_image_layout).getVisibility());
    }

    /** Without the camera permission the gallery waits: a tap on the picture asks for it, and the gallery opens once it is given. */
    @Test
    public void pictureGalleryWaitsForTheCameraPermission() throws Exception {
        // The camera permission is deliberately not granted here, unlike in the picture test.
        loginAs("1001", "student1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built straight from intent extras instead of through the lesson list, so this test needs
        // no brainstorm start.
        StormReportIdeaAct idea = Robolectric.buildActivity(StormReportIdeaAct.class, new Intent().putExtra("actionId", "7002")
                .putExtra("brainstormID", "7002").putExtra("prepareID", "6101")).setup().get();
        idea.findViewById(R.id.ll_brainstrom_select_img).performClick();
        Intent ask = null;
        // Drains every started activity: none may be the gallery, and the PermissionsActivity
        // intent is kept for the next step.
        for (Intent i; (i = shadowOf(idea).getNextStartedActivity()) != null; ) {
            assertNotEquals("no gallery before the permission", PhotosActivity.class.getName(), i.getComponent().getClassName());
            if (PermissionsActivity.class.getName().equals(i.getComponent().getClassName())) ask = i;
        }
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // The permission screen shows a dialog; its setting view is clicked before the grant.
        awaitDialog(null).findViewById(R.id.tv_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, for the camera and storage, and
        // this reply is what sends the idea screen on to the gallery.
        asking.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        Intent gallery = shadowOf(idea).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is asked with photoNum 0, as no picture has been picked yet.
        assertEquals(0, gallery.getIntExtra("photoNum", -1));
    }

    /** Ideas close when scoring begins: an idea sent from a screen opened while it ran is refused with the server's reason. */
    @Test
    public void ideaAfterTheTeacherEndedIsRefused() throws Exception {
        loginAs("2001", "teacher1");
        TextView go = bar(openActivity(openLesson(), 1, "0")).getRightView();
        assertTrue(await(() -> "开始".equals(go.getText().toString())));
        go.performClick();

        relogin("1001", "student1");
        // This idea screen is opened while posting runs and stays open across the two relogins
        // that follow.
        StormReportIdeaAct idea = openActivity(openLesson(), 1, "1");

        relogin("2001", "teacher1");
        TextView end = bar(openActivity(openLesson(), 1, "1")).getRightView();
        assertTrue(await(() -> "结束活动".equals(end.getText().toString())));
        end.performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        relogin("1001", "student1");
        LessonsDetailListAct lesson = openLesson(); // scoring now; the idea screen is still open behind
        ListView list = lesson.findViewById(R.id.lessons_action_list);
        // Waits until the list shows the brainstorm in state "2", so the idea is sent only after
        // scoring has begun on the server.
        assertTrue(reloadUntil(lesson, () -> list.getAdapter().getCount() == 4 && "2".equals(item(list, 1).getCurState())));
        ((EditText) idea.findViewById(R.id.tv_student_idea)).setText("Too late");
        // Sending from the screen opened earlier makes the server refuse, and its reason comes
        // back in a toast.
        bar(idea).getRightView().performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && texts(ShadowToast.getLatestToast().getView()).contains("头脑风暴未开始或已结束")));
    }

    /** The server fails on the idea sent: the 提交中 dialog goes and the student is told so. */
    @Test
    public void ideaTheServerFailsOnIsReported() throws Exception {
        // serverRoutes gives the live route map; put returns the route it replaced, which is kept
        // for restoring.
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose submit route the test swaps");
        String path = "/mobile/LESSON_BRAIN_STORM_STUDENT_SUBMIT.shtm";
        // The replacement route throws on every call, so each idea sent to this path fails on the
        // server.
        SchoolServer.Route submit = routes.put(path, r -> {
            throw new IllegalStateException("database down");
        });
        try {
            loginAs("1001", "student1");
            StormReportIdeaAct idea = Robolectric.buildActivity(StormReportIdeaAct.class, new Intent().putExtra("actionId", "7002")
                    .putExtra("brainstormID", "7002").putExtra("prepareID", "6101")).setup().get();
            ((EditText) idea.findViewById(R.id.tv_student_idea)).setText("The cables of a suspension bridge");
            bar(idea).getRightView().performClick();
            ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
            // LoadingDialog.dialog being null shows the 提交中 dialog was dismissed before the
            // failure toast appeared.
            assertTrue(await(() -> LoadingDialog.dialog == null && ShadowToast.getLatestToast() != null
                    && texts(ShadowToast.getLatestToast().getView()).contains("提交失败, 请稍后再试")));
        } finally {
            // Restored in finally so the throwing route cannot outlive this test, even when an
            // assertion fails.
            routes.put(path, submit);
        }
    }

    /** In the lesson a drafted idea is its brainstorm's own: what Li Lei left typed in 7002 stays out of 7005, where he sent a picture alone. */
    @Test
    @SuppressWarnings("unchecked")
    public void draftLeftInOneBrainstormStaysOutOfAnother() throws Exception {
        Field seededActivities = ClassroomRoutes.class.getDeclaredField("ACTIVITIES"), seededIdeas = ClassroomRoutes.class.getDeclaredField("IDEAS");
        seededActivities.setAccessible(true);
        seededIdeas.setAccessible(true);
        List<Map<String, Object>> activities = (List<Map<String, Object>>) seededActivities.get(null);
        // The 7002 entry is copied into a new HashMap, so changing detailID for the second
        // brainstorm leaves the original seed entry as it was.
        Map<String, Object> second = new HashMap<>(activities.stream().filter(a -> "7002".equals(a.get("detailID"))).findFirst().get());
        second.put("detailID", "7005");
        activities.add(second);
        ((List<Map<String, Object>>) seededIdeas.get(null)).add(Map.of("recordID", "7402", "brainstormID", "7005", "studentID", "1001",
                "userAnswer", "<img src=\"http://127.0.0.1:18765/upload/bridge.png\"/>", "createTime", "", "likes", List.of(), "top", "0"));
        loginAs("1001", "student1");
        StormReportIdeaAct first = Robolectric.buildActivity(StormReportIdeaAct.class, new Intent().putExtra("actionId", "7002")
                .putExtra("brainstormID", "7002").putExtra("prepareID", "6101")).setup().get();
        ((EditText) first.findViewById(R.id.tv_student_idea)).setText("Half a thought on parabolas");
        // Back with text typed brings up a confirming dialog; confirming leaves the screen with
        // the draft unsent.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();

        StormReportIdeaAct other = Robolectric.buildActivity(StormReportIdeaAct.class, new Intent().putExtra("actionId", "7005")
                .putExtra("brainstormID", "7005").putExtra("prepareID", "6101")).setup().get();
        // Waiting for the picture count shows 7005's posted picture-only idea has loaded before
        // the text field is checked.
        assertTrue(await(() -> "5(张)".equals(((TextView) other.findViewById(R.id.tv_pic_num)).getText().toString())));
        // The empty text field proves the draft typed in 7002 was not carried into 7005.
        assertEquals("", ((EditText) other.findViewById(R.id.tv_student_idea)).getText().toString());
    }
}
