/*
 * Exercises the account screens after login against the in-process SchoolServer: binding a phone
 * by SMS code, the per-teacher device limit, picking among schools, changing the bound phone, and
 * the silent and offline start paths. Tests change the server's Store directly. seed records each
 * touched user map once by identity, and restoreSeeds puts the contents back after every test.
 * deviceLimitReplacesABoundDevice restores its own device list. SMS codes are read from the
 * store's smsCodes map, so a test can type the real code and then check that it was consumed.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.EditText;

import com.obdera.frame.extra.BaseExtra;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.checkphone.ChangePhoneNumberActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.service.UserStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** The account after login: binding a phone, the device limit, the school of a teacher, changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * Keys are the server's live user maps, compared by identity, so two users with equal contents
     * keep separate copies. Values are shallow snapshots taken before the first change.
     */
    private final Map<Map<String, Object>, Map<String, Object>> saved = new IdentityHashMap<>();

    /** A seeded user of the stand-in, whose seed the test puts back afterwards. */
    private Map<String, Object> seed(String name) throws Exception {
        Map<String, Object> u = SchoolServer.startOnce().store.user(name);
        // putIfAbsent keeps the first snapshot, so seeding the same user twice in one test still
        // restores the state from before the test.
        saved.putIfAbsent(u, new HashMap<>(u));
        return u;
    }

    @After
    public void restoreSeeds() {
        // the app keeps these switches in static fields too, which outlive a test's fresh install
        PageExtra.setIsThird(false);
        PageExtra.setIsSchoolTea(false);
        PageExtra.setIsTeacher(false);
        // Each map is emptied and refilled in place because the server holds these same objects,
        // and a replacement would not reach it. Keys added during the test, such as unionID, go
        // away with the clear.
        saved.forEach((u, copy) -> {
            u.clear();
            u.putAll(copy);
        });
    }


    /**
     * A view of any other type fails with ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A login reply with notify 0: an account with no phone binds one by SMS code, then reaches home. */
    @Test
    public void accountWithoutPhoneBindsOne() throws Exception {
        Store store = SchoolServer.startOnce().store;
        // With no mobile left on the account, relaunch lands on NewPhoneNumberActivity instead of
        // home.
        seed("student2").remove("mobile");
        NewPhoneNumberActivity bind = (NewPhoneNumberActivity) relaunch("1002", "student2");
        type(bind, R.id.check_number, "13800000001");
        bind.findViewById(R.id.check_identifying_btn).performClick();
        // The first number is the one student1 holds (it is the old number in changeBoundPhone),
        // so the request ends in a refusal toast.
        assertTrue(await(() -> "手机号已被绑定".equals(ShadowToast.getTextOfLatestToast())));

        type(bind, R.id.check_number, "13900000002");
        bind.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        String code = store.smsCodes.get("13900000002");
        // Types a code that cannot match the real one: 000001 if the server picked 000000,
        // otherwise 000000.
        type(bind, R.id.check_identifying, code.equals("000000") ? "000001" : "000000");
        bind.findViewById(R.id.check_ok_btn).performClick();
        // Checked without await, so the wrong code must be rejected by the time the click returns.
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.check_identifying, code);
        bind.findViewById(R.id.check_ok_btn).performClick();
        // The right code completes the binding, and the login goes on to YCMainActivity.
        YCMainActivity home = follow(bind);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", store.user("student2").get("mobile"));
        assertEquals(null, store.smsCodes.get("13900000002")); // the change carried the code, which the server took
        assertEquals("1002", PageExtra.getUid());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    /**
     * Logs teacher1 in from the device, which the stand-in refuses; picks the bound device shown at the given place to
     * free, checks the SMS code, and returns the screen the login then reaches.
     */
    private static Activity replaceDevice(String deviceId, int place, String... shown) throws Exception {
        // Sets the device identity read from the secure ANDROID_ID setting. This happens before
        // the login screen is built, so the login reports deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        PhoneLoginJobsTest.startLoggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_editText, "teacher1");
        type(login, R.id.psw_editText, "123456");
        login.findViewById(R.id.login_btn_submit).performClick();
        LogoutDeviceActivity choose = follow(login);
        // The two radio buttons show the bound devices the server lists. The array lets the await
        // lambda read them.
        RadioButton[] places = {choose.findViewById(R.id.rb_selected_1), choose.findViewById(R.id.rb_selected_2)};
        assertTrue(await(() -> shown[0].equals(places[0].getText().toString())));
        assertEquals(shown[1], places[1].getText().toString());
        // Tapping next with no device chosen must only toast and stay on this screen.
        choose.findViewById(R.id.rl_btn_next).performClick();
        assertEquals("请先选择要解绑的设备", ShadowToast.getTextOfLatestToast());
        places[place].setChecked(true);
        shadowOf(Looper.getMainLooper()).idle(); // the bound click handler takes one tap a frame
        choose.findViewById(R.id.rl_btn_next).performClick();

        LogoutDeviceVerifyActivity verify = follow(choose);
        // The verify screen shows teacher1's bound number already filled in.
        assertEquals("13800000002", ((EditText) verify.findViewById(R.id.re_phone)).getText().toString());
        verify.findViewById(R.id.re_identifying_btn).performClick();
        assertTrue(await(() -> "验证码已成功发送到您的手机".equals(ShadowToast.getTextOfLatestToast())));
        type(verify, R.id.re_identifying, SchoolServer.startOnce().store.smsCodes.get("13800000002"));
        verify.findViewById(R.id.rl_okbtn).performClick();
        // Returns whatever the completed login starts, so callers check its class.
        return follow(verify);
    }

    /**
     * A third device of teacher1 is refused (-12) and replaces the tablet; the replaced tablet is refused too (-18),
     * frees the other phone's place and is taken into use again.
     */
    @Test
    public void deviceLimitReplacesABoundDevice() throws Exception {
        // This is the live list of teacher1's bound devices, which the logins below change. It is
        // copied first so the finally block can restore it.
        List<Map<String, Object>> devices = SchoolServer.startOnce().store.boundDevices.get("2001");
        List<Map<String, Object>> before = new ArrayList<>();
        for (Map<String, Object> d : devices) before.add(new HashMap<>(d));
        List<Object> inUse = new ArrayList<>();
        try {
            // First run: a new phone frees place 0. Afterwards the original phone and the new one
            // are in use, in list order.
            YCMainActivity home = (YCMainActivity) replaceDevice("new-phone-2001", 0, "MatePad 11", "Redmi Note 12");
            assertEquals("2001", PageExtra.getUid());
            // Entries whose stat is "1" are counted as in use, identified by their mid.
            for (Map<String, Object> d : devices) if ("1".equals(d.get("stat"))) inUse.add(d.get("mid"));
            assertEquals(Arrays.asList("phone-2001", "new-phone-2001"), inUse);
            assertTrue(await(() -> texts(home).contains("Mathematics")));

            // Second run: the replaced device logs in again and frees place 0. The name expected
            // in the second place is read from the third list entry.
            assertEquals(YCMainActivity.class, replaceDevice("pad-2001", 0, "Redmi Note 12", devices.get(2).get("mname").toString()).getClass());
            inUse.clear();
            for (Map<String, Object> d : devices) if ("1".equals(d.get("stat"))) inUse.add(d.get("mid"));
            assertEquals(Arrays.asList("pad-2001", "new-phone-2001"), inUse);
        } finally {
            // Restores the list in place because the server keeps this same list object. The
            // finally block runs even when an assertion fails.
            devices.clear();
            devices.addAll(before);
        }
    }

    /** A teacher of two schools: the picker lists both; the one picked is saved and becomes the home's school. */
    @Test
    public void teacherOfTwoSchoolsPicksOne() throws Exception {
        // Two school ids make relaunch land on SelectSchoolActivity.
        seed("teacher1").put("schoolIDs", Arrays.asList("1", "2"));
        SelectSchoolActivity pick = (SelectSchoolActivity) relaunch("2001", "teacher1");
        ListView schools = pick.findViewById(R.id.lv_select_school);
        assertTrue(await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2));
        assertTrue(texts(schools.getAdapter().getView(1, null, schools)).contains("Second Middle School"));
        // Clicks position 1 with id 1, the second school, passing a view built by getView.
        schools.performItemClick(schools.getAdapter().getView(1, null, schools), 1, 1);
        // The pick opens a dialog whose sure button saves the choice and continues to home.
        awaitDialog(null).findViewById(R.id.sure_tv).performClick();
        YCMainActivity home = follow(pick);
        // The choice is saved both on the server, as schoolID 2, and in PageExtra, as the school
        // name.
        assertEquals("2", SchoolServer.startOnce().store.user("teacher1").get("schoolID"));
        assertEquals("Second Middle School", PageExtra.getSchoolName());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    /** The hint's "don't show again" box shows checked once tapped. */
    @Test
    public void schoolHintBoxShowsItsState() throws Exception {
        seed("teacher1").put("schoolIDs", Arrays.asList("1", "2"));
        SelectSchoolActivity pick = (SelectSchoolActivity) relaunch("2001", "teacher1");
        ListView schools = pick.findViewById(R.id.lv_select_school);
        assertTrue(await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2));
        schools.performItemClick(schools.getAdapter().getView(1, null, schools), 1, 1);
        Dialog hint = awaitDialog(null);
        // Tapping the tip row changes the box. The resource the drawable was created from shows
        // which state it is in.
        hint.findViewById(R.id.next_click_tip_layout).performClick();
        ImageView box = hint.findViewById(R.id.selected_icon);
        assertEquals(R.drawable.list_btn_checkbox_selected, shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    /** The phone row of the profile leads to a new number, checked by SMS code, which the account then holds. */
    @Test
    public void changeBoundPhone() throws Exception {
        Map<String, Object> me = seed("student1");
        PersonalActivity personal = PersonalJobsTest.openPersonal("1001", "student1");
        personal.findViewById(R.id.real_info).performClick();
        PersonalInfoActivity info = follow(personal);
        PersonalJobsTest.tap(info.getWindow().getDecorView(), "手机号");
        ChangePhoneNumberActivity change = follow(info);
        type(change, R.id.change_older_number, "13800000001");
        // A seven-digit new number fails the format check, so the app shows the check_right_number
        // text and stays on this screen.
        type(change, R.id.change_new_number, "1390000");
        change.findViewById(R.id.change_ok_btn).performClick();
        // The text is read from the toast's view, not from its plain text.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(change.getString(R.string.check_right_number)));
        type(change, R.id.change_new_number, "13900000005");
        change.findViewById(R.id.change_ok_btn).performClick();

        // A valid pair moves on to PhoneNumberActivity, which requests the code for the new
        // number.
        PhoneNumberActivity verify = follow(change);
        verify.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        type(verify, R.id.check_identifying, SchoolServer.startOnce().store.smsCodes.get("13900000005"));
        verify.findViewById(R.id.check_ok_btn).performClick();
        assertTrue(await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // me is the live user map, so the server's change shows there directly.
        assertEquals("13900000005", me.get("mobile"));
        assertEquals(null, SchoolServer.startOnce().store.smsCodes.get("13900000005"));
    }

    /** A wrong old number is refused; no code is asked for the new one. */
    @Test
    public void changePhoneRefusesAWrongOldNumber() throws Exception {
        loginAs("1001", "student1");
        // Opened directly after login, without going through the profile.
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        type(change, R.id.change_older_number, "13800000009");
        type(change, R.id.change_new_number, "13900000005");
        change.findViewById(R.id.change_ok_btn).performClick();
        // No next activity means no verification screen, so no code was requested for the new
        // number.
        assertEquals(null, shadowOf(change).getNextStartedActivity());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(change.getString(R.string.check_error_oldnum)));
    }

    private static long sessionsOf(String uid) {
        try {
            // Counts server sessions whose value is uid. The IOException from startOnce is
            // rethrown unchecked, so await lambdas and plain calls can both use this.
            return SchoolServer.startOnce().store.sessions.values().stream().filter(uid::equals).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WeChat user (saved with no password) is logged in again silently by the union id the account has bound. */
    @Test
    public void weChatUserLoggedInAgainSilently() throws Exception {
        // The server user gets the union id that the app will send.
        seed("student1").put("unionID", "wx-union-1001");
        // These PageExtra values describe a third-party login of type "2". restoreSeeds resets the
        // static isThird afterwards.
        PageExtra.setIsThird(true);
        PageExtra.setloginType("2");
        PageExtra.setUnionID("wx-union-1001");
        PageExtra.setUid("1001");
        // The session count before the start. Exactly one more afterwards proves that the splash
        // signed in with the server.
        long before = sessionsOf("1001");
        grantPermissions();
        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
        AppPreferences.getInstance().setShowGuide(false);
        ModelApplication.getInstance().initThirdParty();
        // The saved user has an empty password, so only the union id can sign in.
        UserStore.addUser("1001", "student1", "");
        BaseExtra.setUid("1001");
        // The splash screen picks the start path and hands over to home.
        YCMainActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(before + 1, sessionsOf("1001"));
        assertEquals("1001", PageExtra.getUid());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    /** Offline, the saved user is taken as logged in without asking the server. */
    @Test
    public void offlineStartUsesTheSavedUser() throws Exception {
        long before = sessionsOf("1002");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity next = relaunch("1002", "student2");
        assertEquals(YCMainActivity.class, next.getClass());
        assertEquals("1002", PageExtra.getUid());
        assertTrue(PageExtra.isLogin());
        assertEquals("student2", PageExtra.getUserName());
        // An unchanged session count shows that the server was not asked.
        assertEquals(before, sessionsOf("1002"));
    }
}
