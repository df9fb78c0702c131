/*
 * Launches SplashActivity with Robolectric and follows it through the consent dialogs, the guide
 * and home, against the SchoolServer. It checks that a second launch skips consent and guide, and
 * that a saved student or teacher account is logged in again with that role's menu and to-do. Two
 * tests change the server's release map or the SSO key in BaseConfig to check that launch still
 * reaches home. Both put back the original value in a finally block. Waiting on dialogs, following
 * started activities and logging in come from the inherited AppTestBase helpers.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The launcher's consent, guide, key refresh and silent re-login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    @Test
    public void refusingPrivacyTwiceExits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = awaitDialog(null);
        privacy.findViewById(R.id.tv_cancel).performClick();
        // Waits for the dialog that follows once the consent dialog has been cancelled.
        Dialog tourist = awaitDialog(privacy);
        tourist.findViewById(R.id.tv_cancel).performClick();
        assertTrue(await(splash::isFinishing));
        // Two refusals finish the splash with the deny hint, and consent is not stored.
        assertEquals(splash.getString(R.string.privacy_policy_deny_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().isAgreePrivacyPrivileges());
    }

    @Test
    public void agreeingLeadsThroughGuideHomeAndNextLaunchSkipsBoth() throws Exception {
        // Permissions are granted up front, so the agree path is not interrupted before the guide
        // opens.
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = awaitDialog(null);
        // On this dialog, tv_setting is the control that agrees and leads on to the guide.
        privacy.findViewById(R.id.tv_setting).performClick();
        GuideActivity guide = follow(splash);
        passGuide(guide);
        YCMainActivity home = follow(guide);
        assertTrue(await(() -> texts(home).contains("Mathematics") && texts(home).contains("Quadratic functions, live review")));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second launch, with consent and guide already done, must start home directly.
        Activity next = follow(again);
        assertEquals(YCMainActivity.class, next.getClass());
        // The latest dialog is still the first launch's consent dialog, so the relaunch showed no
        // new one.
        assertSame(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedStudentIsLoggedInAgainAndSeesStudentMenu() throws Exception {
        relaunchWithSavedAccount("1001", "student1", "成绩", "Homework: quadratic functions");
        // PageExtra.isTeacher follows the role of the account logged in again: false for the
        // student, true for the teacher below.
        assertFalse(PageExtra.isTeacher());
    }

    @Test
    public void savedTeacherIsLoggedInAgainAndSeesTeacherMenu() throws Exception {
        relaunchWithSavedAccount("2001", "teacher1", "数据", "Question: why is the vertex at -b/2a?");
        assertTrue(PageExtra.isTeacher());
    }

    /** The upgrade check flags the installed release as forced: no dialog is shown, so the splash goes on to home. */
    @Test
    public void forcedFlagOnTheInstalledReleaseOffersNothingAndLaunchGoesOn() throws Exception {
        Map<String, Object> release = SchoolServer.startOnce().store.release;
        // A copy of the release entry is taken so it can be put back exactly afterwards.
        Map<String, Object> kept = new HashMap<>(release);
        release.put("vercode", "1"); // the installed version
        release.put("update", "2");
        try {
            loginAs("1001", "student1");
        } finally {
            // Clearing before putAll also removes any key added during the test, not only the
            // overwritten ones.
            release.clear();
            release.putAll(kept);
        }
    }

    /** The server refuses the key refresh (its code is not 1): the splash still opens home, as on a failed request. */
    @Test
    public void refusedKeyRefreshStillOpensHome() throws Exception {
        Properties config = BaseConfig.getInstance().getConfig();
        String key = config.getProperty("SSO_PRIVATE_KEY");
        // A key that does not match the server's, so the key refresh comes back refused.
        config.setProperty("SSO_PRIVATE_KEY", "not-the-server-key");
        try {
            // relaunch returns the activity the splash ends on, which must still be home.
            assertEquals(YCMainActivity.class, relaunch("1001", "student1").getClass());
        } finally {
            // Puts the original key back, so the SSO configuration is unchanged for later tests in
            // the same JVM.
            config.setProperty("SSO_PRIVATE_KEY", key);
        }
    }

    /** A consented, guided install whose last session saved the account; its category home shows the role's menu and to-do. */
    private void relaunchWithSavedAccount(String uid, String name, String menu, String todo) throws Exception {
        YCMainActivity home = loginAs(uid, name);
        // iv_zjb on home opens the category MainActivity.
        home.findViewById(R.id.iv_zjb).performClick();
        MainActivity main = follow(home);
        // Waits until the school name, the role's menu entry and the role's to-do are all shown
        // together.
        assertTrue(await(() -> texts(main).containsAll(Arrays.asList("First Middle School", menu, todo))));
    }
}
