/*
 * Drives a student's extracurricular screens: sign-in by number and by gesture, leave requests,
 * hand-in of work, activity and task lists, paged task tabs, statistics, and a few screens opened
 * by intent alone. Screens find their activity and task through the static
 * ModelApplication.accountDomain and siteCode rather than through intent extras, so attendance and
 * several tests set these before building a screen. The tap, open and nextStarted helpers come
 * from TeacherActivityJobsTest. Tests change the seeded EducateRoutes state with sign-ins, leaves,
 * hand-ins and added tasks, and the @After method resets it. find searches a view tree depth-first
 * for a type, and draw replays a gesture through the pad's private node list.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import static com.obdera.yucaischoolphone.education.view.activity.TeacherActivityJobsTest.nextStarted;
import static com.obdera.yucaischoolphone.education.view.activity.TeacherActivityJobsTest.open;
import static com.obdera.yucaischoolphone.education.view.activity.TeacherActivityJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.FaqAskPortrait2Activity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.sign.GestureDrawView;
import com.obdera.yucaischoolphone.sign.GestureNode;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.EducateRoutes;
import schoolserver.SchoolServer;

/**
 * A student's extracurricular jobs against the stand-in's seeds: task 8011 of activity 801 signs in by number (2468),
 * task 8022 of activity 802 by gesture (the left column of dots); activity 802 has tasks under way, ended and to come.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentActivityJobsTest extends AppTestBase {

    @After
    public void restoreSeeds() throws Exception {
        // startOnce yields null when another JVM's server owns the port; only a server started in
        // this JVM has state here to reset.
        if (SchoolServer.startOnce() != null) EducateRoutes.current.reset();
    }

    /** The attendance screen of a task, as the task module opens it for a student. */
    private static ActivityController<KaoQinActivity> attendance(String actID, String actTaskID) {
        // The activity id and task id travel through these two static fields, which must be set
        // before setup runs the screen's loading.
        ModelApplication.accountDomain = actID;
        ModelApplication.siteCode = actTaskID;
        ActivityController<KaoQinActivity> c = Robolectric.buildActivity(KaoQinActivity.class,
                new Intent().putExtra("isCando", "1")).setup();
        // Waits until the loading dialog is closed or was never shown, so the status and buttons
        // reflect the loaded task.
        assertTrue(await(() -> LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing()));
        return c;
    }

    private static String status(KaoQinActivity k) {
        return ((TextView) k.findViewById(R.id.tv_kaoqin_status)).getText().toString();
    }

    /** A wrong number costs a try, the right one signs in; the gesture pad signs in for the other task. */
    @Test
    public void signInByNumberAndByGesture() throws Exception {
        loginAs("1001", "student1");
        ActivityController<KaoQinActivity> kc = attendance("801", "8011");
        tap(kc.get().findViewById(R.id.tv_kaoqin_kaishiqiandao));
        // The number sign screen receives the expected code as the signPwd extra.
        Intent numberIntent = nextStarted(kc.get());
        assertEquals("2468", numberIntent.getStringExtra("signPwd"));
        // The attendance screen is paused before the next screen is built, as when one activity
        // covers another.
        kc.pause();
        EducateNumberSignActivity number = TeacherActivityJobsTest.<EducateNumberSignActivity>open(numberIntent).get();
        EditText code = number.findViewById(R.id.et_sign_input);
        // A wrong code counts as a try on setText alone, with no submit tap, and the counter text
        // shows the tries left.
        code.setText("1357");
        assertEquals("数字错误，您还可以尝试4次", ((TextView) number.findViewById(R.id.tv_sign_frequency)).getText().toString());
        // The right code makes the screen finish on its own; isFinishing is polled because the
        // sign-in request is asynchronous.
        code.setText("2468");
        assertTrue(await(number::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A fresh attendance screen reloads the status, which confirms that the sign-in was
        // stored.
        assertEquals("考勤状态：正常签到", status(attendance("801", "8011").get()));

        ActivityController<KaoQinActivity> kc2 = attendance("802", "8022");
        tap(kc2.get().findViewById(R.id.tv_kaoqin_kaishiqiandao));
        Intent gestureIntent = nextStarted(kc2.get());
        assertEquals(EducateGestureSignActivity.class.getName(), gestureIntent.getComponent().getClassName());
        kc2.pause();
        EducateGestureSignActivity gesture = TeacherActivityJobsTest.<EducateGestureSignActivity>open(gestureIntent).get();
        // The gesture pad is found by type in the decor view.
        GestureDrawView pad = find(gesture.getWindow().getDecorView(), GestureDrawView.class);
        // Dots 0, 3 and 6 form the seeded left-column gesture for task 8022.
        draw(pad, 0, 3, 6);
        assertTrue(await(gesture::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("考勤状态：正常签到", status(attendance("802", "8022").get()));
    }

    /** A leave request for the current task (type and reason checked), then seen as waiting and cancelled. */
    @Test
    public void askForLeaveThenViewAndCancelIt() throws Exception {
        loginAs("1002", "student2");
        ActivityController<KaoQinActivity> kc = attendance("802", "8022");
        tap(kc.get().findViewById(R.id.tv_kaoqin_woyaoqingjia));
        kc.pause();
        WoYaoQingJiaActivity ask = TeacherActivityJobsTest.<WoYaoQingJiaActivity>open(nextStarted(kc.get())).get();
        // Submitting before a leave type is chosen only toasts and keeps the screen open.
        tap(ask.findViewById(R.id.tv_yuren_woyaoqingjia_submit));
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
        tap(ask.findViewById(R.id.tv_woyaoqingjia_qingxuanze));
        // Accepting the type dialog as it opens sets the type that the label shows.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("病假", ((TextView) ask.findViewById(R.id.tv_woyaoqingjia_qingxuanze)).getText().toString());
        ((EditText) ask.findViewById(R.id.et_yuren_woyaoqingjia_content)).setText("A cold");
        tap(ask.findViewById(R.id.tv_yuren_woyaoqingjia_submit));
        assertTrue(await(ask::isFinishing));
        assertEquals("请假已提交，等待老师审批", ShadowToast.getTextOfLatestToast());

        // With a leave pending, the same button opens the student's leave view instead of the
        // request form.
        KaoQinActivity again = attendance("802", "8022").get();
        tap(again.findViewById(R.id.tv_kaoqin_woyaoqingjia));
        Intent mine = nextStarted(again);
        assertEquals(WoDeQingJiaActivity.class.getName(), mine.getComponent().getClassName());
        WoDeQingJiaActivity view = TeacherActivityJobsTest.<WoDeQingJiaActivity>open(mine).get();
        TextView state = view.findViewById(R.id.tv_woyaoqingjia_qingjiazhuangtai);
        assertTrue(await(() -> "当前请假状态：待审批".equals(state.getText().toString())));
        assertEquals("A cold", ((TextView) view.findViewById(R.id.et_yuren_woyaoqingjia_content)).getText().toString());
        assertEquals("病假", ((TextView) view.findViewById(R.id.tv_woyaoqingjia_qingxuanze)).getText().toString());
        // On the view screen, the same submit id cancels the pending leave.
        tap(view.findViewById(R.id.tv_yuren_woyaoqingjia_submit));
        assertTrue(await(view::isFinishing));
        assertEquals("销假成功", ShadowToast.getTextOfLatestToast());
    }

    /** Han Mei hands in her reading notes with a picture; the teacher's list of task 8021 shows them handed in. */
    @Test
    public void handInWorkThenTeacherSeesIt() throws Exception {
        loginAs("1002", "student2");
        // Camera permission and mounted external storage are set up before the photo flow runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The task is chosen through the static ids, as a tap in the matters list would choose it.
        ModelApplication.accountDomain = "802"; // what a tap on the task in my matters sets
        ModelApplication.siteCode = "8021";
        ActivityController<YRTaskModuleActivity> moduleC = Robolectric.buildActivity(YRTaskModuleActivity.class).setup();
        GridView parts = find(moduleC.get().getWindow().getDecorView(), GridView.class);
        // The module grid lists one part for this task, and tapping it starts the hand-in screen.
        assertTrue(await(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 1));
        parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
        moduleC.pause();
        FaqAskPortrait2Activity ask = TeacherActivityJobsTest.<FaqAskPortrait2Activity>open(nextStarted(moduleC.get())).get();
        tap(ask.findViewById(R.id.faq_ask_submit));
        assertEquals("提问内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("Notes on chapter two: the river.");
        tap(ask.findViewById(R.id.faq_ask_photo_button));
        // The album option starts a picker activity, which the test answers below with RESULT_OK
        // and a file URI.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.item_two));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        // A small file written into the cache directory serves as the picked image.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, (byte) 0xff, 1, 2});
        shadowOf(ask).receiveResult(nextStarted(ask), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        tap(ask.findViewById(R.id.faq_ask_submit));
        // The latest toast becomes the failure message, so a submit that never finishes shows what
        // the screen reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), await(ask::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Marking the student logged out lets the teacher log in on the same app state.
        AppPreferences.getInstance().setLogout(true); // the student logs out; the teacher logs in on the same phone
        loginAs("2001", "teacher1");
        HomeworkPointListActivity works = Robolectric.buildActivity(HomeworkPointListActivity.class).setup().get();
        ListView handedIn = works.findViewById(R.id.lv_yuren_homeworkpointlist);
        // Two hand-ins are listed for task 8021; row 1 is Han Mei's, with a grading action.
        assertTrue(await(() -> handedIn.getAdapter() != null && handedIn.getAdapter().getCount() == 2));
        View hanMei = handedIn.getAdapter().getView(1, null, handedIn);
        assertTrue(texts(hanMei).containsAll(List.of("Han Mei", "评分")));
        handedIn.performItemClick(hanMei, 1, 1);
        GivePointActivity grade = TeacherActivityJobsTest.<GivePointActivity>open(nextStarted(works)).get();
        TextView content = grade.findViewById(R.id.tv_yuren_givepoint_content);
        // The graded content loads asynchronously, and the image grid is visible because a picture
        // was handed in.
        assertTrue(await(() -> "Notes on chapter two: the river.".equals(content.getText().toString())));
        assertEquals(View.VISIBLE, grade.findViewById(R.id.multi_image_yuren_givepoint).getVisibility());
    }

    /** The student's activities; activity 802's tabs hold 5 tasks, 3 under way, 1 to come, 1 ended. */
    @Test
    public void activityListAndTaskTabs() throws Exception {
        loginAs("1001", "student1");
        StudentExtracurricularActivity list = Robolectric.buildActivity(StudentExtracurricularActivity.class).setup().get();
        RecyclerView acts = list.findViewById(R.id.rv_show_item);
        // The student's two activities must be laid out before the second row, activity 802, is
        // tapped.
        assertTrue(await(() -> acts.getChildCount() == 2));
        assertTrue(texts(acts).containsAll(List.of("Tree planting", "Reading club")));
        // The group-leader entry is visible only for a student who leads a group.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_group_leader).getVisibility()); // 1001 leads Group A
        tap(acts.getChildAt(1));
        Intent detail = nextStarted(list);
        assertEquals("802", detail.getStringExtra("actID"));
        StudentExtracurricularListDetailActivity tabs = TeacherActivityJobsTest.<StudentExtracurricularListDetailActivity>open(detail).get();
        List<android.support.v4.app.Fragment> pages = tabs.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        // The first tab lists all five tasks, and the other three tabs split them 3, 1 and 1.
        int[] counts = {5, 3, 1, 1};
        for (int i = 0; i < counts.length; i++) {
            RecyclerView rv = find(pages.get(i).getView(), RecyclerView.class);
            int n = counts[i];
            // n is copied into a local that is never reassigned, so the lambda can capture it.
            assertTrue("tab " + i, await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == n));
        }
    }

    /** Activity 802's task lists in a pager of the education adapter, then of the base adapter: the first page lists all 5. */
    @Test
    public void pagerAdaptersPageTheTaskLists() throws Exception {
        loginAs("1001", "student1");
        // Pass 0 uses the education FragmentAdapter keyed by activity id; pass 1 uses the base
        // ViewPagerAdapter around an AllTaskFragment for the same activity.
        for (int base = 0; base < 2; base++) {
            android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(host);
            // Fragment pager adapters need their ViewPager to have a view id, so one is generated
            // before the adapter is set.
            pager.setId(View.generateViewId());
            host.setContentView(pager);
            android.support.v4.app.FragmentManager fm = host.getSupportFragmentManager();
            pager.setAdapter(base == 0 ? new com.obdera.yucaischoolphone.education.adapter.FragmentAdapter(fm, "802")
                    : new com.obdera.yucaischoolphone.base.adapter.ViewPagerAdapter(fm, List.of(com.obdera.yucaischoolphone.education.view.fragment.AllTaskFragment.newInstance("802"))));
            // The first fragment's view exists only after the pager attaches it, so it is polled.
            assertTrue(await(() -> !fm.getFragments().isEmpty() && fm.getFragments().get(0).getView() != null));
            RecyclerView rv = find(fm.getFragments().get(0).getView(), RecyclerView.class);
            assertTrue(await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 5));
        }
    }

    /** The all-tasks tab of activity 802, with that many copies of task 8021 added, once its first page of 20 shows. */
    private static RecyclerView tasksTabWith(int copies) {
        for (int i = 0; i < copies; i++) {
            // Each copy is a shallow copy of task 8021's map under a new id 8700+i, so 20 copies
            // add tasks 8700 to 8719 to the seeded five.
            java.util.Map<String, Object> copy = new java.util.LinkedHashMap<>(schoolserver.Store.find(EducateRoutes.current.actTasks, "actTaskID", "8021"));
            copy.put("actTaskID", String.valueOf(8700 + i));
            EducateRoutes.current.actTasks.add(copy);
        }
        StudentExtracurricularListDetailActivity tabs = Robolectric.buildActivity(StudentExtracurricularListDetailActivity.class,
                new Intent().putExtra("actID", "802").putExtra("theme", "Reading club")).setup().get();
        RecyclerView all = find(tabs.getSupportFragmentManager().getFragments().get(0).getView(), RecyclerView.class);
        // Waits until exactly one page of 20 rows is loaded before returning.
        assertTrue(await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) all.getAdapter()).getData().size() == 20));
        return all;
    }

    /** The task tabs page by 20: a full first page keeps loading on, and scrolling to its end brings the rest. */
    @Test
    public void taskTabLoadsTheNextPage() throws Exception {
        loginAs("1001", "student1");
        // Five seeded tasks plus 20 copies make 25, so scrolling to the end loads a second page of
        // five.
        RecyclerView all = tasksTabWith(20);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) all.getAdapter();
        all.scrollToPosition(rows.getItemCount() - 1);
        assertTrue(await(() -> rows.getData().size() == 25));
    }

    /** Exactly 20 tasks: the next page comes back empty and the footer ends instead of loading for good. */
    @Test
    public void taskTabEndsOnAnEmptyNextPage() throws Exception {
        loginAs("1001", "student1");
        // Five seeded tasks plus 15 copies make exactly 20, so the second request returns no rows.
        RecyclerView all = tasksTabWith(15);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) all.getAdapter();
        all.scrollToPosition(rows.getItemCount() - 1);
        // The footer shows its end text, and the data stays at 20 rows.
        assertTrue(await(() -> texts(all).contains("没有更多数据")));
        assertEquals(20, rows.getData().size());
    }

    /** The statistics page of the student's points, from the stand-in; its back link closes the screen. */
    @Test
    public void statisticsPageShowsPoints() throws Exception {
        loginAs("1001", "student1");
        StudentDataStatisticsActivity s = Robolectric.buildActivity(StudentDataStatisticsActivity.class).setup().get();
        WebView web = s.findViewById(R.id.wv_rule_txt);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the loaded URL is recorded on the WebView, so the test checks its host, path and
        // user id, then fetches the page itself.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/mobile/STUDENT_STATISTIC.shtm?") && url.contains("userID=1001"));
        String page = fetch(url);
        assertTrue(page, page.contains("<td>Reading club</td><td>Li Lei</td><td>0</td>"));
        // The WebViewClient's override for the nullHtml page closes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/mobile/nullHtml.shtm");
        assertTrue(s.isFinishing());
    }

    /** Orphans by intent: the hand-in screen finds Li Lei's notes handed in and closes; two shells show their titles. */
    @Test
    public void orphansOpenedByIntent() throws Exception {
        loginAs("1001", "student1");
        ModelApplication.accountDomain = "802";
        ModelApplication.siteCode = "8021";
        JiaoZuoYeStuActivity handIn = Robolectric.buildActivity(JiaoZuoYeStuActivity.class).setup().get();
        // Li Lei, user 1001, has already handed in task 8021, so the screen toasts and finishes on
        // load.
        assertTrue(await(handIn::isFinishing));
        assertEquals("您已提交过作业", ShadowToast.getTextOfLatestToast());
        // Both screens are built with no intent or ids, and only their title texts are checked.
        assertTrue(texts(Robolectric.buildActivity(StudentExtracurricularDetailActivity.class).setup().get()).contains("晨训活动"));
        assertTrue(texts(Robolectric.buildActivity(StudentAttendanceActivity.class).setup().get()).contains("考勤"));
    }

    /** Han Mei's photo button on the hand-in screen offers camera or album; the album opens the picture picker. */
    @Test
    public void handInPhotoButtonPicksPictures() throws Exception {
        loginAs("1002", "student2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ModelApplication.accountDomain = "802";
        ModelApplication.siteCode = "8021";
        JiaoZuoYeStuActivity handIn = Robolectric.buildActivity(JiaoZuoYeStuActivity.class).setup().get();
        // The tap waits until loading has ended, so the photo button acts on a loaded screen.
        assertTrue(await(() -> LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing()));
        tap(handIn.findViewById(R.id.faq_ask_photo_button_yr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.item_two));
        // The album option asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(handIn).getAction());
    }

    /** A sign-in the server answers with an error shows the error and leaves no loading dialog. */
    @Test
    public void attendanceSignFailureEndsTheLoadingDialog() throws Exception {
        loginAs("1001", "student1");
        StudentAttendanceActivity a = Robolectric.buildActivity(StudentAttendanceActivity.class).setup().get();
        tap(a.findViewById(R.id.tv_student_sign));
        // Waits for any toast, then requires the static loading dialog to have been cleared rather
        // than just hidden.
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(null, LoadingDialog.dialog);
    }

    static String fetch(String url) throws Exception {
        // Proxy.NO_PROXY keeps a JVM-wide proxy setting from diverting the local request; the
        // whole body is read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Draws a gesture through the given dots, as a finger would. */
    private static void draw(GestureDrawView pad, int... dots) throws Exception {
        // The pad's node list is private, so it is read by reflection; the cast to
        // List<GestureNode> is unchecked.
        Field f = GestureDrawView.class.getDeclaredField("nodes");
        f.setAccessible(true);
        List<GestureNode> nodes = (List<GestureNode>) f.get(pad);
        long t = SystemClock.uptimeMillis();
        // The first dot sends ACTION_DOWN and each later dot ACTION_MOVE at that node's centre,
        // all with one timestamp; if an index has no node, n stays null and the call throws
        // NullPointerException.
        for (int i = 0; i < dots.length; i++) {
            GestureNode n = null;
            for (GestureNode x : nodes) if (x.getIndex() == dots[i]) n = x;
            pad.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, n.getCenterX(), n.getCenterY(), 0));
        }
        // ACTION_UP ends the gesture; its coordinates are not the position of any dot.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * The search is depth-first and pre-order: a match on v itself returns v, and null comes back
     * when no view in the tree is of the type.
     */
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
