/*
 * Checks the score management screen from start to finish. The activity's web view reports the URL
 * it loaded, and the static page helper fetches that URL over HTTP, without a proxy, to read the
 * per-student scores. The test then calls the "exam" JavaScript bridge directly, as the page's
 * link would, and waits for the title that names the tapped student. A second part hosts the coins
 * fragment in a bare FragmentActivity and checks that its views are bound once the fragment is
 * committed.
 */
package com.obdera.yucaischoolphone.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.phone.ui.SettingJobsTest;
import com.obdera.yucaischoolphone.ts.fragment.DeDouFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orphan score management page with its "exam" bridge, and the orphan teacher coins fragment. */
@RunWith(RobolectricTestRunner.class)
public class ScoreManagerJobsTest extends AppTestBase {

    /** What the page at that address holds, fetched as the web view would. */
    static String page(String url) throws Exception {
        // NO_PROXY sends the request straight to the address, whatever proxy the JVM is set up
        // with. The cast assumes an http or https URL.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void scorePageNamesTheTappedStudentInTheTitle() throws Exception {
        // The user ID given here is the one the loaded URL must carry as userID.
        loginAs("2001", "teacher1");
        ScoreMangerActivity a = Robolectric.buildActivity(ScoreMangerActivity.class).setup().get();
        WebView web = SettingJobsTest.webView(a.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/SCORE_MANGER_INTERFACE.shtm") && url.contains("userID=2001"));
        String html = page(url);
        assertTrue(html, html.contains("Li Lei: 120") && html.contains("Han Mei: 150"));
        assertTrue(html.contains("exam.click('Li Lei')"));

        // The bridge is looked up by the name the page script calls, so the test gets the same
        // object the page would. The annotation check matters because a web view only exposes
        // @JavascriptInterface methods to script.
        Object bridge = shadowOf(web).getJavascriptInterface("exam");
        assertTrue(bridge.getClass().getMethod("click", String.class).isAnnotationPresent(JavascriptInterface.class));
        ((ScoreMangerFragment.JavaScriptInterface) bridge).click("Li Lei");
        // The title is awaited rather than asserted at once, since the click's effect may be
        // posted for later.
        assertTrue(await(() -> texts(a).contains("Li Lei成绩分析")));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeDouFragment coins = new DeDouFragment();
        // commitNow runs the transaction synchronously, so the fragment's views exist by the next
        // assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coins).commitNow();
        assertNotNull(coins.bjxxText);
        assertEquals(View.VISIBLE, coins.layout1.getVisibility());
    }
}
