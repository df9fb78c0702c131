/*
 * Drives the login screen under Robolectric by typing into its fields and clicking submit, then
 * checks the screen it lands on, the dialog or toast it shows, and the state held in
 * AppPreferences and PageExtra. Other test classes also use sentUrls and assertPasswordInBody.
 * Call sentUrls before the requests to be checked are sent, because its listener only sees
 * requests that finish after it is added.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;
import com.obdera.yucaischoolphone.wxapi.WXEntryJobsTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account login from the login screen against the server stand-in (which first hands out a key). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    /** Starts recording the URLs of the requests that the app sends. */
    static List<String> sentUrls() {
        // The list is read by the stream asserts while the queue callback may still add to it, so
        // a copy-on-write list keeps that iteration from failing on concurrent changes.
        List<String> urls = new CopyOnWriteArrayList<>();
        // The listener stays on the shared queue, and each call adds one more.
        BaseVolleyApplication.getRequestQueue().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        return urls;
    }

    /** A request to the path was sent, and no URL sent carried a password: it goes in the body. */
    static void assertPasswordInBody(List<String> urls, String path) {
        assertTrue(urls.stream().anyMatch(u -> u.contains(path)));
        // A password sent as a query parameter named passwd would show in the URL, so its absence
        // means it went in the request body.
        assertFalse(urls.stream().anyMatch(u -> u.contains("passwd")));
    }

    private LoginActivity login(String name, String password) {
        // Consent is stored before initThirdParty runs and before the activity is built, so the
        // screen starts as it would after the privacy prompt.
        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
        ModelApplication.getInstance().initThirdParty();
        // setup() takes the activity through create, start and resume, so the views can be found
        // and clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_editText)).setText(name);
        ((EditText) login.findViewById(R.id.psw_editText)).setText(password);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    @Test
    public void rightPasswordLandsOnHomeScreen() throws Exception {
        // The recording starts before the login so that both the first try and the retry are
        // captured.
        List<String> urls = sentUrls();
        LoginActivity login = login("teacher1", "123456");
        // follow waits for the activity that the login screen starts and returns it, so the home
        // screen comes from the real transition.
        YCMainActivity home = follow(login);
        assertPasswordInBody(urls, "USER_LOGIN");
        // the first try had no key yet: the server answered 101 and the app fetched one and logged in again
        assertFalse(AppPreferences.getInstance().getPrivateKey().isEmpty());
        assertTrue(login.isFinishing());
        // The uid, role and school name come from the server's login reply for teacher1.
        assertEquals("2001", PageExtra.getUid());
        assertTrue(PageExtra.isTeacher());
        assertEquals("First Middle School", PageExtra.getSchoolName());
        assertFalse(AppPreferences.getInstance().isLogout());
        // The course list loads after the home screen opens, so the check polls for the text
        // instead of reading it once.
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    @Test
    public void wrongPasswordUnknownUserOrEmptyFieldIsRefused() {
        LoginActivity login = login("student1", "654321");
        // A one-element array lets the polling lambda keep the dialog it found for the text check
        // in the same condition.
        Dialog[] shown = new Dialog[1];
        assertTrue(await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && texts(shown[0].getWindow().getDecorView()).contains("账号或密码错误，连续错误5次后锁定")));

        ((EditText) login.findViewById(R.id.user_editText)).setText("nobody");
        login.findViewById(R.id.login_btn_submit).performClick();
        String unknown = login.getString(R.string.login_error_user);
        // An unknown account is answered with a toast, not the dialog that a wrong password gets.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(unknown)));

        ((EditText) login.findViewById(R.id.psw_editText)).setText("");
        login.findViewById(R.id.login_btn_submit).performClick();
        // The toast is read with no wait because an empty password is refused before any request
        // is sent.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(login.getString(R.string.login_input_password)));
        assertTrue(AppPreferences.getInstance().isLogout());
        // None of the three refusals opens another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** The register link opens the register page over https, which names the schools that open accounts. */
    @Test
    public void registerLinkOpensRegisterPage() throws Exception {
        // This gives a logged-out start whose key is already fetched, so the login screen opens
        // without going through a login.
        PhoneLoginJobsTest.startLoggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        X5WebActivity register = follow(login);
        assertEquals("https://portal.example/mobile/wap/register/zsxtRegister.shtm",
                shadowOf(SettingJobsTest.webView(register.getWindow().getDecorView())).getLastLoadedUrl());
        // The first URL is asserted before https is routed, so only the address the app chose is
        // checked, not the page it loads.
        WXEntryJobsTest.routeHttps();
        String page = SettingJobsTest.page(register);
        assertTrue(page.contains("<h3>Register</h3>") && page.contains("<li>First Middle School</li>"));
    }
}
