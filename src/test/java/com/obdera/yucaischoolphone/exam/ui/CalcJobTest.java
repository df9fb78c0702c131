/*
 * Checks that the calculator screen loads its bundled HTML page into its ExamView, and that a
 * value handed to the page's "demo" JavaScript bridge outlives the screen. The first instance goes
 * through its whole lifecycle, so leaving asks the page for its content. A second instance is then
 * built, and once its page reports finished it pushes the saved value back.
 */
package com.obdera.yucaischoolphone.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.widget.ExamView;

import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The calculator the question screens open (their 计算器 button starts it with no extras). */
@RunWith(RobolectricTestRunner.class)
public class CalcJobTest extends AppTestBase {

    @Test
    public void calculatorKeepsItsValueBetweenQuestions() throws Exception {
        loginAs("1001", "student1");
        ActivityController<CalcActivity> c = Robolectric.buildActivity(CalcActivity.class).setup();
        ExamView view = c.get().findViewById(R.id.ev_cals);
        // The cast only works because ExamView is a WebView, which is what lets shadowOf return a
        // ShadowWebView.
        ShadowWebView web = shadowOf((WebView) view);
        String page = "file:///android_asset/calc/calculator1.html";
        assertEquals(page, web.getLastLoadedUrl());
        try (InputStream in = c.get().getAssets().open("calc/calculator1.html")) {
            // The asset is read directly to prove the page defines the function that the screen
            // calls on leaving.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("function getContent()"));
        }
        // the page hands its display to the bridge when asked for it on leaving
        Object bridge = web.getJavascriptInterface("demo");
        // The method is found and invoked by reflection, and setAccessible lets the call go
        // through even if the bridge class is not public; "12.5" plays the page's answer.
        Method save = bridge.getClass().getMethod("saveOnAndroid", String.class);
        save.setAccessible(true);
        save.invoke(bridge, "12.5");
        c.pause().stop().destroy();
        // The last load is the getContent call, so the screen asked the page for its content
        // during teardown.
        assertEquals("javascript:getContent()", web.getLastLoadedUrl());

        CalcActivity again = Robolectric.buildActivity(CalcActivity.class).setup().get();
        WebView view2 = again.findViewById(R.id.ev_cals);
        // No page really loads here, so onPageFinished is called by hand; restoring waits for that
        // callback.
        shadowOf(view2).getWebViewClient().onPageFinished(view2, page);
        assertTrue(await(() -> "javascript:setContent('12.5')".equals(shadowOf(view2).getLastLoadedUrl())));
    }
}
