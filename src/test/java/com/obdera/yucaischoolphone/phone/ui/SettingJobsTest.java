/*
 * Drives the settings, about, consent, dynamic QR code and scan-to-login screens with Robolectric
 * by clicking views and following each started activity. Each result is checked against the
 * SchoolServer store or the pages the server returns. The helpers webView and links search view
 * trees depth-first. page finds the URL a screen's web view last loaded and fetches it again with
 * read. All tests share the server from SchoolServer.startOnce. Tests that swap its routes put the
 * originals back in finally blocks, and the QR tests clear qrCodes before relying on it.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obdera.classroom.cwarepackage.download.DownloadPreferences;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.ui.DownloadSettingActivity;
import com.obdera.yucaischoolphone.phone.entity.ScanPluger;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** Settings, about and the pages they open, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends AppTestBase {

    /**
     * Depth-first, pre-order search. The view itself is checked before its children, so the
     * outermost WebView wins. Returns null when the tree holds none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            // Children are visited in index order and the first non-null result returns at once,
            // so a WebView nested in an earlier child is found before one in a later sibling.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page the screen's web view loaded, as the server stand-in answers it. */
    static String page(Activity a) throws Exception {
        // The shadow reports the URL the web view was asked to load, but nothing is rendered. read
        // fetches that URL again, so the text is what the server answers now. The screen must hold
        // a web view.
        return read(shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl());
    }

    static String read(String url) throws Exception {
        // try-with-resources closes the connection's stream even when reading fails. The whole
        // body is decoded as UTF-8, and any I/O failure propagates and fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The download mode chosen sticks; clearing the cache forgets the cached pages; the permission page opens. */
    @Test
    public void downloadModeCacheAndPermissionPage() throws Exception {
        // openPersonal logs in and opens the personal screen. follow then turns the last started
        // intent into the next activity, and each step below relies on that.
        PersonalActivity personal = PersonalJobsTest.openPersonal("1001", "student1");
        PersonalJobsTest.tap(personal.getWindow().getDecorView(), "设置");
        SettingMainActivity settings = follow(personal);
        View root = settings.getWindow().getDecorView();

        PersonalJobsTest.tap(root, "下载设置");
        DownloadSettingActivity download = follow(settings);
        download.findViewById(R.id.download_default).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the mode list. The assertions that follow expect both the
        // label and DownloadPreferences to read back mode 1.
        shadowOf(modes).clickOnItem(1);
        assertEquals("音频", ((TextView) download.findViewById(R.id.download_setting)).getText().toString());
        assertEquals(1, DownloadPreferences.getDownloadMode());

        // Seeds a cache entry, so the clear below has something to forget and isExpired can show
        // that it went.
        CacheManager.add("login.html1001");
        PersonalJobsTest.tap(root, "清除缓存");
        // The toast's view is searched with texts rather than getTextOfLatestToast, so the text
        // only has to appear somewhere in it.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("清除缓存成功"));
        assertTrue(CacheManager.isExpired(1, "login.html1001"));

        settings.findViewById(R.id.permission_introduce_setting).performClick();
        X5WebActivity permissions = follow(settings);
        // The web activity creates its web view after startup, so the test waits until one exists
        // before page can look it up.
        assertTrue(await(() -> webView(permissions.getWindow().getDecorView()) != null));
        assertTrue(page(permissions).contains("Permissions the app asks for"));
    }

    /** About shows the version and opens the agreements; online service shows its hours. */
    @Test
    public void aboutAgreementsAndOnlineService() throws Exception {
        PersonalActivity personal = PersonalJobsTest.openPersonal("2001", "teacher1");
        View root = personal.getWindow().getDecorView();
        PersonalJobsTest.tap(root, "关于我们");
        AboutActivity about = follow(personal);
        assertTrue(texts(about).contains("关于"));
        about.findViewById(R.id.tv_privacy_policy).performClick();
        X5WebActivity policy = follow(about);
        assertTrue(page(policy).contains("Privacy policy"));
        about.findViewById(R.id.tv_terms_of_service).performClick();
        X5WebActivity terms = follow(about);
        assertTrue(page(terms).contains("User agreement"));

        PersonalJobsTest.tap(root, "在线客服");
        OnlineServiceActivity service = follow(personal);
        assertTrue(texts(service).contains("在线客服"));
        assertFalse(texts(service).isEmpty());
    }

    /**
     * Returns the clickable spans of the first TextView, in pre-order, whose text is Spanned and
     * holds at least one ClickableSpan. A Spanned text with no such span does not end the search.
     * Returns null if no view qualifies.
     */
    static ClickableSpan[] links(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
            if (spans.length > 0) return spans;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ClickableSpan[] found = links(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The privacy policy linked from the first start's consent dialog. */
    @Test
    public void privacyPolicyFromConsentDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // awaitDialog(null) waits for the first dialog of a fresh launch, which here is the
        // consent dialog.
        View dialog = awaitDialog(null).getWindow().getDecorView();
        ClickableSpan[] spans = links(dialog);
        // Clicks the last clickable span of the dialog's text. The test relies on that span being
        // the privacy policy link, and the span is passed the dialog's root view as the clicked
        // view.
        spans[spans.length - 1].onClick(dialog);
        PrivacyPolicyWebViewActivity policy = follow(splash);
        // Checks the exact URL handed to the web view, as well as the page it serves below.
        assertEquals("http://127.0.0.1:18765/mobile/agreement/privacy_policy.shtm", shadowOf(webView(policy.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(page(policy).contains("Privacy policy"));
    }

    /**
     * QRShowActivity (opened by intent) and the scanner: the dynamic code the stand-in issued for the student shows; the
     * scanner reads it, the result page names the student; the scan help leads to the system settings.
     */
    @Test
    public void dynamicCodeScannedOpensItsPage() throws Exception {
        // Camera permission is granted before the scanner opens, so it can start without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PersonalActivity personal = PersonalJobsTest.openPersonal("1001", "student1");
        Store store = SchoolServer.startOnce().store;
        // qrCodes starts empty, so the single key read below is the code issued for this screen's
        // request.
        store.qrCodes.clear();
        QRShowActivity qr = Robolectric.buildActivity(QRShowActivity.class).setup().get();
        ImageView image = qr.findViewById(R.id.iv_qr);
        // The image gets its drawable once the code's reply has arrived and been drawn.
        assertTrue(await(() -> image.getDrawable() != null));
        // Relies on exactly one code having been issued since the clear; the store maps it to the
        // requesting user's id.
        String code = store.qrCodes.keySet().iterator().next();
        assertEquals("1001", store.qrCodes.get(code));

        personal.findViewById(R.id.tv_right_btn).performClick();
        ScanMainActivity scanner = follow(personal);
        // handleDecode is called directly with a built Result, which skips the camera. The scanned
        // text carries the issued code as its qr query parameter.
        scanner.handleDecode(new Result("http://127.0.0.1:18765/mobile/qr/scan.shtm?qr=" + code, null, null, BarcodeFormat.QR_CODE), null);
        ScanWebActivity result = follow(scanner);
        assertTrue(page(result).contains("<h3>Li Lei</h3>"));

        // The scanner activity is still open after the result page starts, so its help link can be
        // clicked.
        scanner.findViewById(R.id.scan_help_txt).performClick();
        ScanHelpActivity help = follow(scanner);
        assertTrue(texts(help).contains("扫描帮助"));
        help.findViewById(R.id.tv_go_sys_setting).performClick();
        // getNextStartedActivity removes and returns the help screen's last started intent, which
        // must be the system settings action.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
    }

    /** The dynamic code answered while the screen is in the background shows when the user comes back. */
    @Test
    public void dynamicCodeAnsweredInBackgroundShows() throws Exception {
        loginAs("1001", "student1");
        Store store = SchoolServer.startOnce().store;
        store.qrCodes.clear();
        // The screen is resumed and then paused and stopped straight away, so the code request is
        // still in flight while it is in the background.
        ActivityController<QRShowActivity> qr = Robolectric.buildActivity(QRShowActivity.class).create().start().resume().pause().stop();
        // Waits until the server has stored a code, which means the reply has been sent.
        assertTrue(await(() -> !store.qrCodes.isEmpty()));
        long answered = System.currentTimeMillis();
        // Used only as a delay: about a second of wall-clock time passes while the screen stays
        // stopped, so the reply is handled in the background. The result of await is ignored.
        await(() -> System.currentTimeMillis() > answered + 1000);
        ImageView image = qr.get().findViewById(R.id.iv_qr);
        // restart and resume bring the stopped screen back, and the code must then appear on the
        // image captured before.
        qr.restart().resume();
        assertTrue(await(() -> image.getDrawable() != null));
    }

    /** The scan-to-login scanner, started as ScanPluger starts it. */
    private static ActivityController<ScanCodeActivity> scanToLogin() {
        // ScanPluger.start starts the scanner on the application context. The shadow captures that
        // intent, and the activity is built from it, so it sees the same extras a real start would
        // give.
        new ScanPluger("扫一扫", "").start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ScanCodeActivity.class, started).setup();
    }

    /** The web portal's login code, scanned and confirmed, logs the student in there; an unknown code is refused. */
    @Test
    public void scannedWebLoginCodeConfirmed() throws Exception {
        loginAs("1001", "student1");
        String web = "http://127.0.0.1:18765/mobile/web/scanLogin.shtm", portal = read(web);
        // The opening tag <p id="qr"> is 11 characters long, so adding 11 to its index skips to
        // the code. The slice ends at the first </p> on the page, which must be the one closing
        // that paragraph.
        String code = portal.substring(portal.indexOf("<p id=\"qr\">") + 11, portal.indexOf("</p>"));
        ActivityController<ScanCodeActivity> first = scanToLogin();
        ScanCodeActivity scanner = first.get();
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // The scan is handled asynchronously, and a confirmation ExitDialog appears once the
        // server has accepted the code.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
        ExitDialog confirm = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是确认登录？", confirm.getContentView().messageView.getText().toString());
        // The exit button is the confirm action in this dialog.
        confirm.getContentView().exitButton.performClick();
        assertTrue(await(scanner::isFinishing));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录成功"));
        // The server's webLogins maps the code to the uid that confirmed it, and the portal page
        // for that uuid then names the student.
        assertEquals("1001", SchoolServer.startOnce().store.webLogins.get(code));
        assertTrue(read(web + "?uuid=" + code).contains("Li Lei logged in"));
        first.destroy(); // as the system destroys the finished scanner, which stops it hearing the next scan's reply

        ScanCodeActivity again = scanToLogin().get();
        // Prefixing "not-" gives a code the server never issued, which must be refused and must
        // never be recorded in webLogins.
        again.handleDecode(new Result("not-" + code, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(await(again::isFinishing));
        assertEquals("二维码无效或已使用", ShadowToast.getTextOfLatestToast());
        assertFalse(SchoolServer.startOnce().store.webLogins.containsKey("not-" + code));
    }

    /** A new code refused with 取消 closes the scanner after one cancel; the portal logs nobody in with it. */
    @Test
    public void scannedWebLoginCodeCancelled() throws Exception {
        loginAs("1002", "student2");
        // With (?s), .* also crosses line breaks. The leading .* is greedy, so the group runs from
        // the last <p id="qr"> to the last </p>, which is just the code when the page has that one
        // paragraph.
        String web = "http://127.0.0.1:18765/mobile/web/scanLogin.shtm", code = read(web).replaceAll("(?s).*<p id=\"qr\">(.*)</p>.*", "$1");
        AtomicInteger sent = new AtomicInteger();
        // Counts finished Volley requests whose URL contains SCANCODE. The listener stays on the
        // application's shared queue.
        BaseVolleyApplication.getRequestQueue().addRequestFinishedListener(r -> sent.addAndGet(r.getUrl().contains("SCANCODE") ? 1 : 0));
        ScanCodeActivity scanner = scanToLogin().get();
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
        ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().cancelButton.performClick();
        // The deadline is one second of wall-clock time after the cancel.
        long settled = System.currentTimeMillis() + 1000;
        // Stops waiting either once the scanner is finishing and the second has passed, or as soon
        // as a third SCANCODE request completes. Either way the exact count is checked next: two
        // means the scan's own request plus a single cancel.
        assertTrue(await(() -> scanner.isFinishing() && System.currentTimeMillis() > settled || sent.get() > 2));
        assertEquals(2, sent.get());
        assertTrue(read(web + "?uuid=" + code).contains("Not logged in"));
        // getOrDefault gives an empty string for an absent code, so both "never recorded" and
        // "recorded empty" pass.
        assertTrue(SchoolServer.startOnce().store.webLogins.getOrDefault(code, "").isEmpty());
    }

    /** A scan-to-login request that fails closes the loading dialog and says so, as does the session's after a confirm. */
    @Test
    public void scanLoginRequestFailureIsShown() throws Exception {
        loginAs("1001", "student1");
        String code = read("http://127.0.0.1:18765/mobile/web/scanLogin.shtm").replaceAll("(?s).*<p id=\"qr\">(.*)</p>.*", "$1");
        // serverRoutes returns the live route map of this JVM's server, so a put takes effect on
        // the next request.
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose scan and login routes the test swaps");
        // The original handlers are kept for the finally block. down throws on every request it
        // receives.
        SchoolServer.Route scan = routes.get("/mobile/SCANCODE.shtm"), login = routes.get("/mobile/USER_LOGIN.shtm"), down = r -> {
            throw new IllegalStateException("database down");
        };
        try {
            routes.put("/mobile/SCANCODE.shtm", down);
            ScanCodeActivity scanner = scanToLogin().get();
            scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
            // Failure must both close the loading dialog, whose static field becomes null, and
            // show the network error toast.
            assertTrue(await(() -> LoadingDialog.dialog == null && "网络异常".equals(ShadowToast.getTextOfLatestToast())));
            routes.put("/mobile/SCANCODE.shtm", scan);
            routes.put("/mobile/USER_LOGIN.shtm", down);
            // Clearing toasts means the wait below can only pass on a toast raised by the
            // confirm's failing login request, not on the first failure's.
            ShadowToast.reset();
            scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
            assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
            ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().exitButton.performClick();
            assertTrue(await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            routes.put("/mobile/SCANCODE.shtm", scan);
            routes.put("/mobile/USER_LOGIN.shtm", login);
        }
    }

    /** A confirm that the portal refuses, its code used meanwhile, is told and closes the scanner instead of asking again. */
    @Test
    public void refusedConfirmIsShown() throws Exception {
        loginAs("1001", "student1");
        String code = read("http://127.0.0.1:18765/mobile/web/scanLogin.shtm").replaceAll("(?s).*<p id=\"qr\">(.*)</p>.*", "$1");
        ScanCodeActivity scanner = scanToLogin().get();
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
        // Marks the code as used by another uid between the dialog appearing and the confirm, so
        // the server refuses the confirm.
        SchoolServer.startOnce().store.webLogins.put(code, "1002");
        ((ExitDialog) ShadowDialog.getLatestDialog()).getContentView().exitButton.performClick();
        assertTrue(await(scanner::isFinishing));
        assertEquals("二维码无效或已使用", ShadowToast.getTextOfLatestToast());
    }
}
