/*
 * Drives the privacy summary activity under Robolectric. It checks the bundled page that the
 * WebView loads and the link on that page. It then taps refuse, which must show the explanation
 * dialog and leave consent unset. Last it taps allow, which must set the consent preference,
 * return result code 2 and finish the activity. Refuse runs first so that the unset preference can
 * be checked before allow changes it.
 */
package com.obdera.yucaischoolphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.SettingJobsTest;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy summary page (an orphan, opened by intent): refusing explains, allowing records the consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyAllowTest extends AppTestBase {

    @Test
    public void refuseExplainsAllowConsents() throws Exception {
        PrivacyPolicyAllowActivity page = Robolectric.buildActivity(PrivacyPolicyAllowActivity.class).setup().get();
        WebView web = SettingJobsTest.webView(page.findViewById(R.id.privacy_privileges_webview));
        assertEquals("file:////android_asset/xxbszy.shtml", shadowOf(web).getLastLoadedUrl());
        // Reads the asset itself, so the link to the full policy page is checked in the packaged
        // file and not through the WebView.
        try (InputStream in = page.getAssets().open("xxbszy.shtml")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("newPrivacyPolicy.shtm"));
        }
        page.findViewById(R.id.privacy_privileges_refuse).performClick();
        Dialog why = awaitDialog(null);
        assertTrue(texts(why.getWindow().getDecorView()).contains(page.getString(R.string.privacy_privileges_dialog_content)));
        assertFalse(AppPreferences.getInstance().isAgreePrivacyPrivileges());
        // Closing the explanation leaves the page open for the allow tap that follows.
        why.dismiss();

        page.findViewById(R.id.privacy_privileges_allow).performClick();
        assertTrue(AppPreferences.getInstance().isAgreePrivacyPrivileges());
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
