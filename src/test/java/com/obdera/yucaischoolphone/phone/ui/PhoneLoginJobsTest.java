package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Logins other than by account and password, against the server stand-in (which makes and keeps the SMS codes). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobsTest extends AppTestBase {

    static String smsCode(String phone) throws Exception {
        return SchoolServer.startOnce().store.smsCodes.get(phone);
    }

    /** A consented, guided install with no saved account: the splash fetches a key and lands on the home screen. */
    public static void startLoggedOut() throws Exception {
        grantPermissions();
        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
        AppPreferences.getInstance().setShowGuide(false);
        ModelApplication.getInstance().initThirdParty();
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(await(() -> !AppPreferences.getInstance().getPrivateKey().isEmpty()));
    }

    /** The phone bound to teacher1 gets a code; the code typed logs the teacher in; a wrong code is refused. */
    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        startLoggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_sms).performClick();
        PhoneumberLoginActivity phone = follow(login);
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("13800000002");
        phone.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "验证码已成功发送到您的手机".equals(ShadowToast.getTextOfLatestToast())));
        String code = smsCode("13800000002");

        ((EditText) phone.findViewById(R.id.ed_identifying)).setText(code.equals("000000") ? "000001" : "000000");
        phone.findViewById(R.id.rl_btn_login).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phone).getNextStartedActivity());

        ((EditText) phone.findViewById(R.id.ed_identifying)).setText(code);
        phone.findViewById(R.id.rl_btn_login).performClick();
        YCMainActivity home = follow(phone);
        assertEquals("2001", PageExtra.getUid());
        assertTrue(PageExtra.isTeacher());
        assertTrue(PageExtra.isThird());
        assertFalse(AppPreferences.getInstance().isLogout());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    /** A phone that no account has bound gets no code. */
    @Test
    public void unboundPhoneGetsNoCode() throws Exception {
        startLoggedOut();
        PhoneumberLoginActivity phone = Robolectric.buildActivity(PhoneumberLoginActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("13900000000");
        phone.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "手机未绑定请使用其他方式".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(smsCode("13900000000"));
    }
}
