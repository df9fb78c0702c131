/*
 * Covers the sign-in features for students and teachers against SchoolServer. For students, it
 * checks lesson sign-in by Wi-Fi, number code and gesture, sign-in triggered automatically by a
 * network change or a broadcast, the history, and the daily check-in calendar. For teachers, it
 * checks the sign counts, the unsigned list, the sign type, the records, the results and the
 * statistics pages. Helpers set up shared conditions: wifi fakes a connected network through
 * Robolectric shadows, lessonNow stores an all-day lesson in today's local timetable, draw feeds
 * touches to a gesture pad, and find and page read views and loaded pages. The tests change the
 * server's sign records, so the @After hook reseeds them. Several teacher tests also set static
 * ModelApplication fields before starting an activity.
 */
package com.obdera.yucaischoolphone.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.daysign.SignRuleActivity;
import com.obdera.yucaischoolphone.daysign.StudentExpActivity;
import com.obdera.yucaischoolphone.daysign.StudentSignActivity;
import com.obdera.yucaischoolphone.daysign.view.MonthDateView;
import com.obdera.yucaischoolphone.daysign.view.StudentSignDialog;
import com.obdera.frame.tool.UrlUtils;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.service.AutoSignInService;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.sign.entity.SignStudent;
import com.obdera.yucaischoolphone.sign.iview.activity.GestureSignActivity;
import com.obdera.yucaischoolphone.sign.iview.activity.NumberSignActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;
import schoolserver.SignRoutes;

/** Lesson sign-in, automatic sign-in, the teacher's sign screens, records, statistics, daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        // The reseed runs only when a server is running.
        if (SchoolServer.startOnce() != null) SignRoutes.reseed();
    }

    /** The phone is on a Wi-Fi network with this name and address. */
    static void wifi(String ssid, String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh WifiInfo is given the SSID and address, and then handed to the WifiManager
        // shadow as its current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The active network is also set on ConnectivityManager, so a check made through either
        // service sees a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Today's timetable (synced from the server) holds lesson 5001, running all day. */
    static void lessonNow() throws Exception {
        // Today's date in the default time zone is used, so a lesson from 00:00 to 23:59 covers
        // whatever time the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ClassSchedule lesson = new ClassSchedule();
        lesson.setSyllabusId("5001");
        lesson.setCourseId("301");
        lesson.setSchoolCourseName("Mathematics");
        lesson.setLessonDate(day);
        lesson.setStartTime(day + " 00:00");
        lesson.setEndTime(day + " 23:59");
        SenceDao.insertRecord(RuntimeEnvironment.getApplication(), lesson, 0);
    }

    private static GridView grid(SignInActivity a) {
        return a.findViewById(R.id.sign_gridView);
    }

    @Test
    public void studentSignsInByWifiAndByNumberCode() throws Exception {
        loginAs("1001", "student1");
        lessonNow();
        wifi("School-WiFi", "192.168.10.23");
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Before this student signs, the grid holds one entry. After the sign it holds two, as the
        // check further down confirms.
        assertTrue(await(() -> grid(sign) != null && grid(sign).getAdapter().getCount() == 1));
        TextView button = sign.findViewById(R.id.sign);
        button.performClick();
        assertTrue(await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        // onResume is called by hand to make the screen reload its data, since the button text is
        // checked only after that reload.
        sign.onResume();
        assertTrue(await(() -> "已签到".equals(button.getText().toString())));
        assertEquals("今天居然抢到了椅子，炫耀下", ((TextView) sign.findViewById(R.id.tv_sign_desc)).getText().toString());
        assertEquals(2, grid(sign).getAdapter().getCount());

        // a number-code lesson, opened as the sign screen opens it: a wrong code is counted, the right one signs
        NumberSignActivity number = Robolectric.buildActivity(NumberSignActivity.class, new Intent()
                .putExtra("signType", 2).putExtra("syllabusID", "5002").putExtra("signPwd", "1234")).setup().get();
        EditText code = number.findViewById(R.id.et_sign_input);
        // 1243 differs from the signPwd 1234 in the intent. Setting the text alone triggers the
        // check, with no button press, and the frequency label shows the tries left.
        code.setText("1243");
        assertEquals("数字错误，您还可以尝试4次", ((TextView) number.findViewById(R.id.tv_sign_frequency)).getText().toString());
        code.setText("1234");
        // On a correct code the screen finishes itself, so isFinishing is the signal that the sign
        // succeeded.
        assertTrue(await(number::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // a gesture lesson: a wrong gesture is counted, the teacher's one signs
        GestureSignActivity gesture = Robolectric.buildActivity(GestureSignActivity.class, new Intent()
                .putExtra("signType", 3).putExtra("syllabusID", "5003").putExtra("signPwd", "1236")).setup().get();
        // Dots 0, 4 and 8 do not spell the signPwd 1236, so the attempt counts as a wrong one.
        draw(gesture, "048");
        assertEquals("手势错误，您还可以尝试4次", ((TextView) gesture.findViewById(R.id.tv_sign_frequency)).getText().toString());
        // The test waits 1.5 seconds of wall time so the pad has cleared the wrong gesture before
        // the next one is drawn.
        long cleared = System.currentTimeMillis() + 1500;
        assertTrue(await(() -> System.currentTimeMillis() > cleared));
        // The toasts are cleared so the next check cannot match the success toast left over from
        // the number-code sign.
        ShadowToast.reset();
        // 1236 is read as dot indexes 1, 2, 3 and 6, which match the signPwd in this intent.
        draw(gesture, "1236");
        assertTrue(await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()) && gesture.isFinishing()));

        // the history lists the three lessons signed
        sign.findViewById(R.id.bar_right).performClick();
        SignHistoryActivity history = follow(sign);
        // The history page is read from the first WebView found anywhere in the activity's view
        // tree.
        String page = page(find(history.getWindow().getDecorView(), WebView.class));
        assertTrue(page, page.contains("Quadratic functions") && page.contains("Linear functions") && page.contains("Forces"));
    }

    /** Drags a finger over the gesture pad's dots in the order given (dot indexes 0-8). */
    @SuppressWarnings("unchecked")
    private static void draw(Activity gesture, String dots) throws Exception {
        // The pad is found by type in the view tree, since draw serves both the student's sign
        // screen and the teacher's sign-type screen.
        GestureDrawView pad = find(gesture.getWindow().getDecorView(), GestureDrawView.class);
        // The private nodes list is read by reflection to get each dot's centre. The list index is
        // the dot number used in the dots string.
        Field nodes = GestureDrawView.class.getDeclaredField("nodes");
        nodes.setAccessible(true);
        List<GestureNode> all = (List<GestureNode>) nodes.get(pad);
        for (int i = 0; i < dots.length(); i++) {
            // A digit character minus '0' gives the index, so '4' selects all.get(4).
            GestureNode n = all.get(dots.charAt(i) - '0');
            // The first dot sends ACTION_DOWN and each later dot sends ACTION_MOVE, which forms
            // one continuous stroke through the dot centres.
            pad.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, n.getCenterX(), n.getCenterY(), 0));
        }
        // The closing ACTION_UP ends the stroke, which is when the pad handles the drawn gesture.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first in child order and returns the view itself when it matches. It
        // gives null if nothing in the tree has the type.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the sign list shows 已签到, opening it again every two seconds from the time given. */
    private static boolean reopenedUntilSigned(SignInActivity sign, long firstReopen) {
        TextView button = sign.findViewById(R.id.sign);
        // The deadline sits in a one-element array because the lambda can change array contents
        // but not a captured local variable.
        long[] next = {firstReopen};
        return await(() -> {
            // The button is checked before any reload, so a signed screen ends the wait without
            // one more onResume.
            if ("已签到".equals(button.getText().toString())) return true;
            // If firstReopen is 0, the first poll reloads at once. A later time delays the first
            // reload until then, and later reloads follow at two-second intervals.
            if (System.currentTimeMillis() > next[0]) { // the list again, until the service's sign has landed
                next[0] = System.currentTimeMillis() + 2000;
                sign.onResume();
            }
            return false;
        });
    }

    @Test
    public void networkComingUpSignsTheStudentIn() throws Exception {
        loginAs("1001", "student1");
        lessonNow();
        // Robolectric only records the services that login starts. The test takes the intent and
        // runs AutoSignInService itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoSignInService.class.getName(), started.getComponent().getClassName());
        // startCommand is given flags 0 and start ID 1.
        Robolectric.buildService(AutoSignInService.class, started).create().startCommand(0, 1);
        wifi("School-WiFi", "192.168.10.23");
        // The connectivity broadcast is sent after wifi has set up the shadows, so whatever
        // receives it already sees a connected Wi-Fi network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Passing 0 reloads the list on the first poll, since the service's sign may already have
        // landed.
        assertTrue(reopenedUntilSigned(sign, 0));
        assertEquals(2, grid(sign).getAdapter().getCount());
    }

    /** A sign done by hand (its broadcast) starts the service's sign every five minutes, which signs the lesson. */
    @Test
    public void signInMessageStartsTheAutomaticSign() throws Exception {
        loginAs("1001", "student1");
        lessonNow();
        wifi("School-WiFi", "192.168.10.23");
        ServiceController<AutoSignInService> service = Robolectric.buildService(AutoSignInService.class).create();
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("signInMessage"));
            // idleFor moves the main looper's clock ahead five minutes. Any delayed task posted up
            // to then runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
            // The first reload is held back two seconds, because the activity has just loaded its
            // data in setup.
            assertTrue(reopenedUntilSigned(sign, System.currentTimeMillis() + 2000));
        } finally {
            // The service is destroyed in finally, so a failed assertion still tears it down.
            service.destroy();
        }
    }

    @Test
    public void teacherSeesSignInMarksAStudentAndSetsTheSignType() throws Exception {
        loginAs("2001", "teacher1");
        // as the lesson detail opens it
        ModelApplication.baseUrl = "[\"5001\"]";
        // The statics are set before buildActivity, because the screen's loading begins during
        // setup.
        ModelApplication.apiHost = "301";
        TeacherSignInActivity sign = Robolectric.buildActivity(TeacherSignInActivity.class, new Intent()
                .putExtra("syllabusID", "[\"5001\"]").putExtra("courseID", "301")).setup().get();
        TextView signed = sign.findViewById(R.id.tv_sign_num), type = sign.findViewById(R.id.tv_sign_type);
        // The count and the type label are filled in by asynchronous requests, so both are awaited
        // together.
        assertTrue(await(() -> "1".equals(signed.getText().toString()) && "Wi-Fi签到".equals(type.getText().toString())));
        assertEquals("/2", ((TextView) sign.findViewById(R.id.tv_unsign_num)).getText().toString());

        // the unsigned list: Li Lei is marked signed, and the class is complete
        sign.findViewById(R.id.rl_unsign).performClick();
        TeacherUnSignInActivity unsigned = follow(sign);
        ListView list = unsigned.findViewById(R.id.xlv_unsign_list);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Class 1(1人)", ((TextView) row.findViewById(R.id.tv_s_name)).getText().toString());
        GridView kids = row.findViewById(R.id.gv_unsign_grid);
        kids.performItemClick(kids.getAdapter().getView(0, null, kids), 0, 0);
        // Passing null waits for any dialog, which here is the one opened by tapping the student
        // in the grid.
        awaitDialog(null).findViewById(R.id.signed_rl).performClick();
        TextView empty = unsigned.findViewById(R.id.tv_null);
        assertTrue(await(() -> "学生已全部签到!".equals(empty.getText().toString())));

        // the sign type: a number code
        sign.findViewById(R.id.rela_sign_type).performClick();
        SignTypeActivity types = follow(sign);
        types.findViewById(R.id.iv_signtype2).performClick();
        ((EditText) types.findViewById(R.id.et_signtype_num)).setText("12");
        types.findViewById(R.id.tv_signtype_btn_right).performClick();
        assertEquals("请设置4位签到数字", ShadowToast.getTextOfLatestToast());
        ((EditText) types.findViewById(R.id.et_signtype_num)).setText("5678");
        types.findViewById(R.id.tv_signtype_btn_right).performClick();
        // Saving the sign type leads to a new TeacherSignInActivity, which follow picks up from
        // the types screen.
        TeacherSignInActivity again = follow(types);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        TextView type2 = again.findViewById(R.id.tv_sign_type), signed2 = again.findViewById(R.id.tv_sign_num);
        // The signed count is now 2, since the student marked earlier in this test is included.
        assertTrue(await(() -> "数字签到".equals(type2.getText().toString()) && "2".equals(signed2.getText().toString())));
    }

    @Test
    public void markingTheOnlySignedStudentUnsignedEmptiesTheGrid() throws Exception {
        loginAs("2001", "teacher1");
        ModelApplication.baseUrl = "[\"5001\"]";
        ModelApplication.apiHost = "301";
        // No extras are passed, so this screen depends only on the static fields set just above.
        TeacherSignInActivity sign = Robolectric.buildActivity(TeacherSignInActivity.class).setup().get();
        GridView kids = sign.findViewById(R.id.sign_gridView);
        assertTrue(await(() -> kids.getAdapter() != null && kids.getAdapter().getCount() == 1));
        kids.performItemClick(kids.getAdapter().getView(0, null, kids), 0, 0);
        // unsign_rl in the student dialog marks the student unsigned. The count falls from 1 to 0.
        awaitDialog(null).findViewById(R.id.unsign_rl).performClick();
        TextView signed = sign.findViewById(R.id.tv_sign_num);
        assertTrue(await(() -> "0".equals(signed.getText().toString())));
        // This is asserted without waiting, because the grid's adapter has already changed by the
        // time the count label reads 0.
        assertEquals(0, kids.getAdapter().getCount()); // no avatar left to tap
    }

    @Test
    public void aResetGestureIsNotSetAsTheSignGesture() throws Exception {
        loginAs("2001", "teacher1");
        SignTypeActivity types = Robolectric.buildActivity(SignTypeActivity.class, new Intent().putExtra("syllabusID", "[\"5001\"]")).setup().get();
        types.findViewById(R.id.iv_signtype1).performClick();
        draw(types, "0124");
        // The left button resets the drawn gesture, so the right button has no gesture to save and
        // shows the prompt.
        types.findViewById(R.id.tv_signtype_btn_left).performClick();
        types.findViewById(R.id.tv_signtype_btn_right).performClick();
        assertEquals("请设置签到手势", ShadowToast.getTextOfLatestToast());
    }

    /** What a WebView shows at that address: the page the stand-in builds. */
    static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void dailyCheckInShowsOnTheCalendarWithExperience() throws Exception {
        loginAs("1001", "student1");
        StudentSignActivity days = Robolectric.buildActivity(StudentSignActivity.class).setup().get();
        TextView total = days.findViewById(R.id.tv_sign_sum_value), series = days.findViewById(R.id.tv_sign_continue),
                exp = days.findViewById(R.id.tv_sign_exp_value);
        // The totals are awaited before the button is pressed, so the later values are compared
        // against loaded data.
        assertTrue(await(() -> "2天".equals(total.getText().toString())));
        assertEquals("1天", series.getText().toString());
        assertEquals("10", exp.getText().toString());

        days.findViewById(R.id.tv_sign_btn).performClick();
        // The type check makes sure the dialog found is the reward dialog and not some other
        // dialog shown earlier.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof StudentSignDialog));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("已连续打卡2天", ((TextView) reward.findViewById(R.id.tv_time_sign)).getText().toString());
        assertEquals("3天", total.getText().toString());
        assertEquals("16", exp.getText().toString());
        assertFalse(days.findViewById(R.id.tv_sign_btn).isEnabled());
        // The private daysHasThing list is read by reflection to see which days of the month the
        // calendar marks.
        Field marked = MonthDateView.class.getDeclaredField("daysHasThing");
        marked.setAccessible(true);
        // The day of the month is compared as a boxed int. On the 17th, for example, the list must
        // contain 17.
        assertTrue(((List<?>) marked.get(days.findViewById(R.id.mdv_month_txt))).contains(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

        // the rules, and the experience page by intent
        days.findViewById(R.id.tv_right_btn).performClick();
        SignRuleActivity rules = follow(days);
        assertTrue(page(rules.findViewById(R.id.wv_rule_txt)).contains("每天签到一次得5点经验"));
        StudentExpActivity mine = Robolectric.buildActivity(StudentExpActivity.class).setup().get();
        assertTrue(page(mine.findViewById(R.id.wv_exp_txt)).contains("经验值 16，等级 Lv0"));
    }

    @Test
    public void statisticsPagesOfSignInAndOfAnInClassTest() throws Exception {
        loginAs("2001", "teacher1");
        // the sign record screen's statistics button
        StatisticsActivity signs = Robolectric.buildActivity(StatisticsActivity.class, new Intent().putExtra("courseID", "301")).setup().get();
        String page = page(signs.findViewById(R.id.wv_statistic));
        assertTrue(page, page.contains("Mathematics 签到统计") && page.contains("Quadratic functions: 1/2") && page.contains("Linear functions: 1/2"));

        // an in-class test's results, as the lesson opens them; the page's button lists who took part
        String url = new LessonRequestBuilder().getLessonTestResultUrl("601", "701", "Quiz");
        StatisticsActivity test = Robolectric.buildActivity(StatisticsActivity.class, new Intent().putExtra("title", "随堂测结果")
                .putExtra("url", url).putExtra("actionId", "601").putExtra("prepareID", "701")).setup().get();
        WebView web = test.findViewById(R.id.wv_statistic);
        // The screen loads the URL after passing it through UrlUtils.formatUrl, so that is the
        // form compared.
        assertEquals(UrlUtils.formatUrl(url), shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        // The bridge method is called by reflection because the test does not refer to the
        // bridge's class.
        bridge.getClass().getMethod("showPartaker").invoke(bridge);
        Intent partakers = shadowOf(test).getNextStartedActivity();
        assertEquals(LessonActionPartakeStudentAct.class.getName(), partakers.getComponent().getClassName());
        assertEquals("601", partakers.getStringExtra("actionId"));
    }

    @Test
    public void signRecordsOfACourseAndOneLessonsResult() throws Exception {
        loginAs("2001", "teacher1");
        // as the course menu opens it
        SignRecordActivity records = Robolectric.buildActivity(SignRecordActivity.class, new Intent().putExtra("cwName", "Mathematics")
                .putExtra("courseID", "301")).setup().get();
        // the term's current week comes from the timetable's term request
        ListView lessons = records.findViewById(R.id.sign_history_lv);
        // Header and footer rows are subtracted, so the 2 counts lesson rows only.
        assertTrue(await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() - lessons.getHeaderViewsCount()
                - lessons.getFooterViewsCount() == 2));
        // The first lesson row sits right after the header rows, at the index equal to
        // getHeaderViewsCount.
        View today = lessons.getAdapter().getView(lessons.getHeaderViewsCount(), null, lessons);
        assertTrue(texts(today).containsAll(List.of("Quadratic functions", "第1节", "1", "/2")));
        assertEquals("第3学周", ((TextView) records.findViewById(R.id.tv_curr_week)).getText().toString());

        // the lesson's result: Han Mei signed, Li Lei did not; the teacher marks him signed
        lessons.getOnItemClickListener().onItemClick(lessons, today, lessons.getHeaderViewsCount(), 0);
        SignResultActivity result = follow(records);
        GridView kids = result.findViewById(R.id.grid_view);
        assertTrue(await(() -> kids.getAdapter() != null && kids.getAdapter().getCount() == 1));
        assertEquals("Han Mei", ((SignStudent) kids.getAdapter().getItem(0)).fullname);
        result.findViewById(R.id.unsign_fl).performClick();
        assertEquals("Li Lei", ((SignStudent) kids.getAdapter().getItem(0)).fullname);
        // The view argument is null and only position 0 is passed, so the click opens the dialog
        // for the first student in the current tab.
        kids.performItemClick(null, 0, 0);
        awaitDialog(null).findViewById(R.id.signed_rl).performClick();
        // Once the only unsigned student is marked signed, the unsigned tab's grid empties.
        assertTrue(await(() -> kids.getAdapter().getCount() == 0));
        result.findViewById(R.id.signed_fl).performClick();
        // Switching back to the signed tab shows both students.
        assertEquals(2, kids.getAdapter().getCount());
    }
}
